// Stand-in for IronSource's interstitial listener: only the callbacks the stand-in SDK makes. See README.md.
package com.ironsource.mediationsdk.sdk;

public interface InterstitialListener {
    void onInterstitialAdReady();

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();
}
