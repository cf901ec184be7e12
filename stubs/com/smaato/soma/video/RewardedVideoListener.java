// Stand-in for Smaato's RewardedVideoListener: the video ad callbacks plus progress and reward.
package com.smaato.soma.video;

public interface RewardedVideoListener extends VASTAdListener {
    void onFirstQuartileCompleted();

    void onSecondQuartileCompleted();

    void onThirdQuartileCompleted();

    void onRewardedVideoCompleted();

    void onRewardedVideoStarted();
}
