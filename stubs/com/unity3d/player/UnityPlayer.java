// Stand-in for the Unity engine's UnityPlayer. The engine is not rebuilt here: this view renders nothing, logs
// each call the activity makes into it (tag "UnityPlayer") and logs each message sent to the game as
// "gameObject.method(message)" with tag "Unity", which is what the game hears. See README.md.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.Surface;
import android.widget.FrameLayout;

/**
 * Keeps the creating activity in the static currentActivity; every other member only logs and
 * returns.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public static Activity currentActivity;

    /**
     * The lifecycleEvents listener is ignored here, so unlike Unity's player it never gets unload
     * or quit callbacks.
     */
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }

    public boolean displayChanged(int display, Surface surface) {
        Log.i(TAG, "displayChanged(" + display + ", " + surface + ")");
        return true;
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void newIntent(Intent intent) {
        Log.i(TAG, "newIntent(" + intent + ")");
    }

    public void quit() {
        Log.i(TAG, "quit");
    }

    public void configurationChanged(Configuration configuration) {
        Log.i(TAG, "configurationChanged(" + configuration + ")");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged(" + hasFocus + ")");
    }

    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent(" + event + ")");
        return true;
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }
}
