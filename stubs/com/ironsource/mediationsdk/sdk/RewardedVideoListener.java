// Stand-in for IronSource's rewarded video listener: only the callbacks the stand-in SDK makes. See README.md.
package com.ironsource.mediationsdk.sdk;

public interface RewardedVideoListener {
    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();
}
