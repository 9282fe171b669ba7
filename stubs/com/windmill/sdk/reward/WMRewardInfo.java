// Stand-in for WindMill's reward description: whether the reward was earned.
package com.windmill.sdk.reward;

public class WMRewardInfo {
    private final boolean mReward;

    public WMRewardInfo(boolean reward) {
        mReward = reward;
    }

    @Override
    public String toString() {
        return "WMRewardInfo{isReward=" + mReward + "}";
    }
}
