package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final ActivityController<UnityPlayerActivity> controller =
            Robolectric.buildActivity(UnityPlayerActivity.class);
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        // setup runs the activity up to resumed, and the clear drops the launch messages so each
        // test sees only its own.
        activity = controller.setup().get();
        Game.clear();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void enabledAdsShowTheStartAdAndTheGameActions() {
        activity.enableAds("enable");
        // Only runs what enableAds posted to the main looper. The log is not cleared, so anything
        // logged here still counts in the next check.
        Game.heard();
        activity.startAd("");
        assertEquals(List.of("TurnOffUserInteraction()", "OnStartAdCallback()", "TurnOnUserInteraction()"),
                Game.heard());

        Game.clear();
        activity.startAction("Ad");
        activity.startAction("reward");
        assertEquals(List.of("TurnOffUserInteraction()", "TurnOnUserInteraction()",
                "TurnOffUserInteraction()", "RewardFinished(1)", "TurnOnUserInteraction()"), Game.heard());

        Game.clear();
        activity.startAction("Video");
        assertEquals(List.of("TurnOffUserInteraction()", "TurnOnUserInteraction()"), Game.heard());
        assertFalse(activity.isFinishing());

        Game.clear();
        activity.getNativeId();
        assertEquals(List.of("NativeAdsResults(NATIVE_AD_ID)"), Game.heard());
    }

    @Test
    public void withoutAManagerTheStartAdCallbackComesAtOnceAndNothingIsLoaded() {
        activity.enableAds("disable");
        activity.startAd("");
        activity.isActionLoaded("Ad");
        assertEquals(List.of("OnStartAdCallback()", "isActionLoadedResult(NotReady#Ad)"), Game.heard());
        assertNull(WebelinxAdManager.getInstance());
    }

    @Test
    public void theFirstActionOnlyCreatesTheManagerWhichShowsTheStartAdWhenReady() {
        // Only the start ad's messages are expected, and no Exit finish. The default constructor
        // leaves the start ad pending, and the first ready callback shows it.
        activity.startAction("Exit");
        assertFalse(activity.isFinishing());
        assertEquals(List.of("TurnOffUserInteraction()", "OnStartAdCallback()", "TurnOnUserInteraction()"),
                Game.heard());
    }

    @Test
    public void theExitAdFinishesTheActivityWhenItCloses() {
        activity.enableAds("enable");
        Game.heard();
        activity.startAction("Exit");
        assertFalse(activity.isFinishing());
        // heard runs the queued open and close. The close finishes the activity, so no
        // TurnOnUserInteraction follows.
        assertEquals(List.of("TurnOffUserInteraction()"), Game.heard());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoReadyAdVideoShowsNothingAndExitFinishesAtOnce() {
        activity.enableAds("enable");
        Game.heard();
        // Showing uses up the only ready interstitial, and its reload waits for the close callback
        // that is still queued. So Video is not ready and Exit finishes at once, while the
        // rewarded video counts as ready whenever a listener is set.
        activity.startAction("Ad");
        activity.isActionLoaded("Video");
        activity.isActionLoaded("reward");
        activity.startAction("Video");
        activity.startAction("Exit");
        assertTrue(activity.isFinishing());
        assertEquals(List.of("isActionLoadedResult(NotReady#Video)", "isActionLoadedResult(Ready#reward)",
                "TurnOffUserInteraction()", "TurnOnUserInteraction()"), Game.heard());

        Game.clear();
        activity.isActionLoaded("Video");
        // The queued close has now run and loaded the next interstitial.
        assertEquals(List.of("isActionLoadedResult(Ready#Video)"), Game.heard());
    }

    @Test
    public void noAdShowsWhileTheActivityIsPaused() {
        activity.enableAds("enable");
        Game.heard();
        controller.pause();
        // Pausing cleared inApp, so every show is refused, and only the start ad callback still
        // comes.
        activity.startAd("");
        activity.startAction("Video");
        activity.startAction("reward");
        assertEquals(List.of("OnStartAdCallback()"), Game.heard());
    }
}
