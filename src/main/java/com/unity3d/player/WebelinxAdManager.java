/*
 * Wraps IronSource interstitials and rewarded videos for the game and relays their open and close
 * events to one AdManagerListener. The constructor makes itself the static instance, registers as
 * both IronSource listeners and loads the first interstitial, whose ready callback shows the start
 * ad once if it was asked for. Every show is refused while inApp is false or nothing is ready, and
 * each interstitial close loads the next one.
 */
package com.unity3d.player;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * The game's ad manager over IronSource. Each shown ad is reported to the listener by its type: the
 * StartAd, ExitAd or RewardVideoAction string, or the placement given to showAd.
 */
public class WebelinxAdManager implements InterstitialListener, RewardedVideoListener {

    public interface AdManagerListener {
        void onInterstitialShow(String type);

        void onInterstitialClose(String type);
    }

    // False while the activity is paused. No ad is shown then.
    public static boolean inApp;

    /**
     * The most recently constructed manager. Each constructor overwrites it, and exitApp clears it
     * only if it still points at the manager that is exiting.
     */
    private static WebelinxAdManager instance;

    private final Activity activity;
    private AdManagerListener adManagerListener;
    // The start ad is shown once, when the first interstitial is ready.
    private boolean startAdPending;
    /**
     * Set by each successful interstitial show and read by both interstitial callbacks. It holds a
     * single type, the one from the latest show.
     */
    private String interstitialType;

    public WebelinxAdManager(Activity activity) {
        this(activity, true);
    }

    public WebelinxAdManager(Activity activity, boolean showStartAd) {
        this.activity = activity;
        startAdPending = showStartAd;
        instance = this;
        IronSource.setInterstitialListener(this);
        IronSource.setRewardedVideoListener(this);
        IronSource.loadInterstitial();
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener adManagerListener) {
        this.adManagerListener = adManagerListener;
    }

    public boolean showStartAd() {
        return showInterstitial(activity.getString(R.string.StartAd));
    }

    public boolean showUnityAd() {
        return showInterstitial(activity.getString(R.string.ExitAd));
    }

    public void showAd(String placement) {
        showInterstitial(placement);
    }

    public boolean showUnityAdReward() {
        if (!inApp || !IronSource.isRewardedVideoAvailable()) {
            return false;
        }
        IronSource.showRewardedVideo(activity.getString(R.string.RewardVideo));
        return true;
    }

    /**
     * Only the exact RewardVideo string asks about the rewarded video, and every other placement
     * asks about the interstitial. A null placement throws NullPointerException from equals.
     */
    public boolean isUnityAdReady(String placement) {
        if (placement.equals(activity.getString(R.string.RewardVideo))) {
            return IronSource.isRewardedVideoAvailable();
        }
        return IronSource.isInterstitialReady();
    }

    public boolean isAdReady(String placement) {
        return IronSource.isInterstitialReady();
    }

    /**
     * Clearing the pending flag keeps a later ready callback from showing the start ad, and
     * dropping the listener stops the reports.
     */
    public void exitApp() {
        if (instance == this) {
            instance = null;
        }
        startAdPending = false;
        adManagerListener = null;
    }

    private boolean showInterstitial(String type) {
        if (!inApp || !IronSource.isInterstitialReady()) {
            return false;
        }
        // Recorded before the show call, so it is already set when the open callback reports it.
        interstitialType = type;
        IronSource.showInterstitial(type);
        return true;
    }

    @Override
    public void onInterstitialAdReady() {
        if (startAdPending) {
            // Cleared before showing, so later ready callbacks do nothing. If this show is
            // refused, for instance while paused, the start ad is never tried again.
            startAdPending = false;
            showStartAd();
        }
    }

    @Override
    public void onInterstitialAdOpened() {
        if (adManagerListener != null) {
            adManagerListener.onInterstitialShow(interstitialType);
        }
    }

    @Override
    public void onInterstitialAdClosed() {
        if (adManagerListener != null) {
            adManagerListener.onInterstitialClose(interstitialType);
        }
        IronSource.loadInterstitial();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (adManagerListener != null) {
            adManagerListener.onInterstitialShow(activity.getString(R.string.RewardVideoAction));
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (adManagerListener != null) {
            adManagerListener.onInterstitialClose(activity.getString(R.string.RewardVideoAction));
        }
    }
}
