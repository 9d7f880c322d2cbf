package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentAnalyticsAlertTest {

    @Test
    public void gdprConsentIsStoredAndSentAtTheNextStart() {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        assertTrue(activity.IsRequestLocationInEeaOrUnknown());
        // No choice made yet is no consent.
        assertEquals(List.of("SetGDPR(False)"), Game.heard());
        Game.clear();
        activity.SetGDPRConsent(true);
        assertEquals(List.of("SetGDPR(True)"), Game.heard());
        assertEquals(List.of("setConsent(true)"), Game.ironSource());

        Game.clear();
        // A second activity in the same test shares the app's SharedPreferences, so the stored
        // consent is read back.
        Robolectric.setupActivity(UnityPlayerActivity.class);
        assertEquals(List.of("SetGDPR(True)"), Game.heard());
    }

    @Test
    public void ccpaConsentSetsDoNotSell() {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        Game.clear();
        activity.SetCCPAConsent(true);
        activity.SetCCPAConsent(false);
        assertEquals(List.of("setMetaData(do_not_sell, true)", "setMetaData(do_not_sell, false)"),
                Game.ironSource());
    }

    /**
     * The Flurry package has to be instrumented before Robolectric can apply the shadow to its
     * classes.
     */
    @Test
    @Config(shadows = ShadowFlurryAgent.class, instrumentedPackages = "com.flurry.android")
    public void flurryEventsAreLoggedWithTheirParametersInsideTheSession() {
        ShadowFlurryAgent.calls.clear();
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class);
        UnityPlayerActivity activity = controller.setup().get();
        activity.flurryAnalytics("level_end|level|3|stars|2");
        activity.flurryAnalytics("menu");
        controller.pause().stop();
        // A pipe-separated string is split into the event name followed by key and value pairs,
        // and a string with no pipes becomes a plain event. The session has ended by the time the
        // activity is paused and stopped.
        assertEquals(List.of("start", "level_end {level=3, stars=2}", "menu", "end"), ShadowFlurryAgent.calls);
    }

    @Test
    public void showAlertShowsTheToast() {
        Robolectric.setupActivity(UnityPlayerActivity.class).ShowAlert("Level up!");
        Game.heard();
        assertEquals("Level up!", ShadowToast.getTextOfLatestToast());
    }
}
