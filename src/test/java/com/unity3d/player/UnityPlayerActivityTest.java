/*
 * Checks what launching tells the game, how the surface's lifetime reaches the engine, and which
 * trim levels are passed on as low memory. Engine calls are read through Game.engineCalls.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.view.SurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private final ActivityController<UnityPlayerActivity> controller =
            Robolectric.buildActivity(UnityPlayerActivity.class);

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void launchTellsTheGameItsConsentAndHandsTheSurfaceToThePlayer() {
        UnityPlayerActivity activity = controller.setup().get();
        assertEquals(List.of("SetGDPR(False)"), Game.heard());
        assertTrue(activity.flurryId.length() > 0);
        // Launch also records this activity in UnityPlayer's static field.
        assertEquals(activity, UnityPlayer.currentActivity);

        Game.clear();
        // The view's shadow is the custom one, so its fake holder carries the activity's surface
        // callbacks.
        ShadowSurfaceViewWithSurface surfaceView = Shadow.extract((SurfaceView) activity.view);
        surfaceView.getFakeSurfaceHolder().emitSurfaceChanged(1, 640, 480);
        surfaceView.getFakeSurfaceHolder().getCallbacks().forEach(callback ->
                callback.surfaceDestroyed(surfaceView.getFakeSurfaceHolder()));
        List<String> calls = Game.engineCalls();
        // A new Surface is handed over, so only the start of its text is checked.
        assertTrue(calls.get(0), calls.get(0).startsWith("displayChanged(0, Surface"));
        // A changed surface resumes the engine after handing it over. A destroyed one pauses the
        // engine and then takes the surface away with null.
        assertEquals(List.of("resume", "pause", "displayChanged(0, null)"), calls.subList(1, calls.size()));
    }

    @Test
    public void onlyCriticalTrimMemoryReachesThePlayer() {
        UnityPlayerActivity activity = controller.setup().get();
        Game.clear();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(List.of(), Game.engineCalls());
        // Only RUNNING_CRITICAL is passed on, as lowMemory.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(List.of("lowMemory"), Game.engineCalls());
    }
}
