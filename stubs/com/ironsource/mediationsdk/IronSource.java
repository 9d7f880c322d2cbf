// Stand-in for the IronSource ad mediation SDK and its ad networks, which are not served here. It keeps and
// logs the consent and metadata it gets (tag "IronSource"); an interstitial is ready as soon as it is loaded and
// a rewarded video is available once a listener is set. Showing an ad posts its open and close callbacks to
// the main looper, as if the user watched it and closed it. See README.md.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    private static final String TAG = "IronSource";

    private static boolean consent;
    private static final Map<String, String> metaData = new HashMap<>();
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;

    private IronSource() {
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
        Log.i(TAG, "setConsent(" + consent + ")");
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
        Log.i(TAG, "setMetaData(" + key + ", " + value + ")");
    }

    /**
     * Only logs here, while the real SDK uses onPause and onResume to follow the activity's
     * lifecycle.
     */
    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        interstitialReady = true;
        InterstitialListener listener = interstitialListener;
        if (listener != null) {
            post(listener::onInterstitialAdReady);
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placement) {
        InterstitialListener listener = interstitialListener;
        // Returns with no callback when no interstitial is ready, unlike the real SDK, which
        // reports the failed show to the listener.
        if (!interstitialReady || listener == null) {
            return;
        }
        interstitialReady = false;
        Log.i(TAG, "showInterstitial(" + placement + ")");
        post(listener::onInterstitialAdOpened);
        post(listener::onInterstitialAdClosed);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoListener != null;
    }

    public static void showRewardedVideo(String placement) {
        RewardedVideoListener listener = rewardedVideoListener;
        if (listener == null) {
            return;
        }
        Log.i(TAG, "showRewardedVideo(" + placement + ")");
        post(listener::onRewardedVideoAdOpened);
        post(listener::onRewardedVideoAdClosed);
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
