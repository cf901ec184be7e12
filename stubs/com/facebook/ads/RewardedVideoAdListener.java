// Stand-in for Facebook Audience Network's RewardedVideoAdListener: load callbacks plus reward/closed.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
