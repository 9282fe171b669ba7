/*
 * Base class for the tests: it runs AppActivity under Robolectric and gives them helpers to read
 * what the game leaves behind. clearStatics runs before every test, ahead of any startGame call.
 * So each test begins with no Sigmob instance, no WindMill app id and empty fields on the TapTap
 * classes. Results are read back from ShadowLog by tag and from the game's SharedPreferences, and
 * delayed work can be run by draining the main looper.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalretro.ads.sxsigmob.SXSigmobSDK;
import com.taptap.sdk.achievement.TapTapAchievement;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.moment.TapTapMoment;
import com.taptap.sdk.review.TapTapReview;
import com.windmill.sdk.WindMillAd;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as a player does: AppActivity under Robolectric. Static state that outlives a
 * test in Robolectric's class loader (singletons, the stand-ins' records) is cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    /**
     * Set by startGame; tests use it to drive later lifecycle steps such as pause and resume.
     */
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void clearStatics() {
        SXSigmobSDK.m_Instance = null;
        WindMillAd.sharedAds().appId = null;
        TapTapSdk.options = null;
        TapTapLogin.currentAccount = null;
        TapTapLogin.loginCallback = null;
        TapTapCompliance.callback = null;
        TapTapCompliance.startedUserId = null;
        TapTapMoment.isOpen = false;
        TapTapReview.opened = 0;
        // asked is final, so it is emptied in place rather than replaced.
        TapTapAchievement.asked.clear();
        TapTapAchievement.callback = null;
    }

    /** A consent answer stored by an earlier run of the game. */
    protected static void storeConsent() {
        // The file name and key must be the ones the game reads for consent. commit writes the
        // value before returning, so it is in place before startGame.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                .edit().putInt("user_consent_status", 2).commit();
    }

    /**
     * Gives -1 when no answer has been stored under the key.
     */
    protected static int storedConsent() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                .getInt("user_consent_status", -1);
    }

    protected void startGame() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // game is fully started when this returns.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    protected static void idle() {
        // Runs every task already queued on the main looper, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the main looper's clock forward by millis and runs the tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static List<String> logs(String tag) {
        // Returns only the messages logged with exactly this tag, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The lines that reached the game's script. */
    protected static List<String> scriptLines() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }
}
