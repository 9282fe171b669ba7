// Stand-in for TapTap's achievements, a sign-in service that can't run here: it records what the
// game asked for (unlocks, steps, the achievements page) where a test can read it.
package com.taptap.sdk.achievement;

import java.util.ArrayList;
import java.util.List;

public class TapTapAchievement {
    public static TapAchievementCallback callback;
    public static final List<String> asked = new ArrayList<>();

    public static void registerCallback(TapAchievementCallback achievementCallback) {
        callback = achievementCallback;
    }

    public static void unlock(String achievementId) {
        asked.add("unlock " + achievementId);
    }

    public static void increment(String achievementId, int step) {
        asked.add("increment " + achievementId + " " + step);
    }

    public static void showAchievements() {
        asked.add("page");
    }
}
