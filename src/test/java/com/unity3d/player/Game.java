/*
 * Reads the Robolectric log to see what the activity sent to the game, the engine and IronSource.
 * Only lines with the given tag and prefix are kept, and the prefix is cut off.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the game hears and what the engine is told, read from the Unity stand-in's log. */
final class Game {
    private Game() {
    }

    /** Messages sent to the game, as "method(message)", after the main looper has run what is posted. */
    static List<String> heard() {
        return logged("Unity", "WebelinxCMS.");
    }

    /** Calls made into the engine, such as "resume" or "lowMemory". */
    static List<String> engineCalls() {
        return logged("UnityPlayer", "");
    }

    /** Lines logged by the IronSource stand-in. */
    static List<String> ironSource() {
        return logged("IronSource", "");
    }

    private static List<String> logged(String tag, String prefix) {
        // Runs posted callbacks first, so messages from ads and other queued work are logged
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                lines.add(item.msg.substring(prefix.length()));
            }
        }
        return lines;
    }

    static void clear() {
        // Clears every tag, not just one.
        ShadowLog.clear();
    }
}
