/*
 * A Robolectric shadow that turns the FlurryAgent session and event calls into entries in one
 * static list. The list outlives each test, so tests read it and must clear it themselves.
 */
package com.unity3d.player;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Records the sessions and events that reach the real FlurryAgent. */
@Implements(FlurryAgent.class)
public class ShadowFlurryAgent {
    static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void onStartSession(Context context) {
        calls.add("start");
    }

    @Implementation
    protected static void onEndSession(Context context) {
        calls.add("end");
    }

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String name) {
        calls.add(name);
        // Always reports the event as recorded.
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String name, Map<String, String> parameters) {
        // The TreeMap sorts the keys so the entry is stable, as in level_end {level=3, stars=2}.
        calls.add(name + " " + new TreeMap<>(parameters));
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }
}
