// Stand-in for TapTap's achievement result: the achievement it is about.
package com.taptap.sdk.achievement;

public class TapTapAchievementResult {
    public final String achievementId;

    public TapTapAchievementResult(String achievementId) {
        this.achievementId = achievementId;
    }
}
