// Stand-in for TapTap's achievement callback.
package com.taptap.sdk.achievement;

/**
 * The stub TapTapAchievement never calls this, unlike TapTap, which reports results here.
 */
public interface TapAchievementCallback {
    void onAchievementSuccess(int code, TapTapAchievementResult result);

    void onAchievementFailure(String achievementId, int code, String message);
}
