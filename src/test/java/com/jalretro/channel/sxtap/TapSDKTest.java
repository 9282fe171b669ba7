/*
 * Drives the TapTap plug-in through SXPluginSDK's other-SDK calls, using TapTap classes whose
 * static fields record what they were asked. The plug-in sets up the SDK once on consent and
 * registers its callbacks about a second later. It then either logs in or checks real-name status,
 * and reports to the script as onCallFunc lines. Dialogs are read through Robolectric's shadows.
 */
package com.jalretro.channel.sxtap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.taptap.sdk.achievement.TapTapAchievement;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TapSDKTest extends GameHost {

    /**
     * Entries sit under the same key as AppActivity's channel. NeedLogin true makes the plug-in
     * log in, while the false cases drive the real-name check and achievements by script call.
     */
    private static void initTap(String clientId, boolean needLogin) {
        SXPluginSDK.InitOtherSDK("{\"taptap\":[{\"ClassName\":\"com.jalretro.channel.sxtap.TapSDK\",\"SDKName\":\"tap\","
                + "\"ClientID\":\"" + clientId + "\",\"Token\":\"token\",\"NeedLogin\":" + needLogin + "}]}");
    }

    private static TapTapAccount account(String openId) {
        return new TapTapAccount(openId, new AccessToken("kid"));
    }

    /**
     * Matches only values that need no escaping, because SXPluginListenerCreator quotes them with
     * JSONObject.quote.
     */
    private static String callFunc(int id, String value) {
        return "SXPluginSDKMgr.PluginListener.onCallFunc(" + id + ", \"" + value + "\");";
    }

    /**
     * Clears startedUserId first, so if it is set again after this call, the result restarted the
     * check.
     */
    private static void result(int code) {
        TapTapCompliance.startedUserId = null;
        TapTapCompliance.callback.onComplianceResult(code, Collections.emptyMap());
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * In these dialogs the negative button is the retry action.
     */
    private static void retry() {
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    @Test
    public void setUpRunsOnceAfterConsentThenLogsIn() {
        startGame();
        initTap("cid", true);
        assertNull(TapTapSdk.options);
        SXPluginSDK.AgreeUserAgreement();
        // Agreeing twice still logs init only once, under the SXADS tag.
        SXPluginSDK.AgreeUserAgreement();
        assertEquals("cid", TapTapSdk.options.clientId);
        assertEquals(1, Collections.frequency(logs("SXADS"), "TapTapSdk init"));
        assertNull(TapTapLogin.loginCallback);
        // The callbacks are registered only after the 1,000 ms delay.
        idleFor(1000);
        assertNotNull(TapTapCompliance.callback);
        assertNotNull(TapTapLogin.loginCallback);
    }

    @Test
    public void noSetUpWithoutClientID() {
        storeConsent();
        startGame();
        // An empty ClientID stops set-up even with consent stored.
        initTap("", true);
        assertNull(TapTapSdk.options);
        assertTrue(logs("SXADS").contains("TapTapSdk ClientID isEmpty"));
    }

    @Test
    public void keptSessionGoesStraightToTheRealNameCheck() {
        storeConsent();
        // An account kept from before the start lets the plug-in skip the login.
        TapTapLogin.currentAccount = account("open1");
        startGame();
        initTap("cid", true);
        idleFor(1000);
        assertNull(TapTapLogin.loginCallback);
        // The check runs with the kept account's open id, behind a progress dialog.
        assertEquals("open1", TapTapCompliance.startedUserId);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Result 500 closes the progress dialog and sends RealNameSuccess with an empty value.
        result(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SXPluginSDK.CustomMethod("tap", "GetOpenID");
        assertEquals(List.of(callFunc(TapCallFunc.RealNameSuccess, ""), callFunc(TapCallFunc.GetOpenID, "open1")), scriptLines());
    }

    @Test
    public void loginAnswersStartTheCheckOrOfferTheRetryDialog() {
        storeConsent();
        startGame();
        initTap("cid", true);
        // Asked before any login, GetOpenID answers with an empty value, which is the first line
        // asserted below.
        SXPluginSDK.CustomMethod("tap", "GetOpenID");
        idleFor(1000);
        TapTapCallback<TapTapAccount> first = TapTapLogin.loginCallback;
        // A cancel shows a retry dialog with its own message.
        first.onCancel();
        assertTrue(latestDialog().isShowing());
        assertEquals("用户取消登录", shadowOf(latestDialog()).getMessage().toString());
        // A failed login is not retried on resume: the dialog waits for the player.
        controller.pause().resume();
        assertSame(first, TapTapLogin.loginCallback);

        // Retry closes the dialog and starts a new login, so the callback object changes.
        retry();
        assertFalse(latestDialog().isShowing());
        assertNotSame(first, TapTapLogin.loginCallback);
        // A failure shows the same kind of dialog with a different message.
        TapTapLogin.loginCallback.onFail(new TapTapException("offline"));
        assertEquals("登录失败，请重试", shadowOf(latestDialog()).getMessage().toString());

        retry();
        // Success starts the real-name check for the new account's open id.
        TapTapLogin.loginCallback.onSuccess(account("open2"));
        assertEquals("open2", TapTapCompliance.startedUserId);
        SXPluginSDK.CustomMethod("tap", "GetOpenID");
        assertEquals(List.of(callFunc(TapCallFunc.GetOpenID, ""), callFunc(TapCallFunc.GetOpenID, "open2")), scriptLines());
    }

    @Test
    public void resumeRetriesALoginThatHasNotStarted() {
        storeConsent();
        startGame();
        initTap("cid", true);
        // Without waiting for the delayed set-up, a pause and a resume are enough to start the
        // login.
        controller.pause().resume();
        assertNotNull(TapTapLogin.loginCallback);
    }

    @Test
    public void realNameByTheScriptsUUIDHandlesEachResult() {
        storeConsent();
        startGame();
        initTap("cid", false);
        SXPluginSDK.CustomMethod("tap", "CheckRealNameInfoByUUID", new String[]{"uuid1"});
        // The check waits for its callback, registered with the rest of the delayed set-up.
        assertNull(TapTapCompliance.startedUserId);
        idleFor(1000);
        assertEquals("uuid1", TapTapCompliance.startedUserId);

        // After 9002 the check starts again for the same UUID. After 1030 it is not restarted and
        // no dialog shows.
        result(9002);
        assertEquals("uuid1", TapTapCompliance.startedUserId);
        result(1030);
        assertNull(TapTapCompliance.startedUserId);
        assertFalse(latestDialog().isShowing());
        // After 1001 and then 7, the latest dialog asks for a retry, which runs the check for
        // uuid1 again, and 500 then succeeds.
        result(1001);
        result(7);
        assertEquals("实名认证失败，请重试", shadowOf(latestDialog()).getMessage().toString());
        retry();
        assertEquals("uuid1", TapTapCompliance.startedUserId);
        result(500);
        // ChangeUserUUID, sent by one of the earlier results, comes before the final
        // RealNameSuccess.
        assertEquals(List.of(callFunc(TapCallFunc.ChangeUserUUID, ""), callFunc(TapCallFunc.RealNameSuccess, "")), scriptLines());
    }

    @Test
    public void realNameResultsWithLoginLogInAgain() {
        storeConsent();
        TapTapLogin.currentAccount = account("open1");
        startGame();
        initTap("cid", true);
        idleFor(1000);
        // In login mode, 1000 restarts the check for open1, while 1001 clears the account and
        // starts a fresh login without sending anything to the script.
        result(1000);
        assertEquals("open1", TapTapCompliance.startedUserId);
        result(1001);
        assertNull(TapTapLogin.currentAccount);
        assertNotNull(TapTapLogin.loginCallback);
        assertTrue(scriptLines().isEmpty());
    }

    @Test
    public void achievementsAreUnlockedGrownAndShownAfterSetUp() {
        storeConsent();
        startGame();
        initTap("cid", false);
        // Like the other callbacks, the achievement callback waits for the delayed set-up.
        assertNull(TapTapAchievement.callback);
        idleFor(1000);
        assertNotNull(TapTapAchievement.callback);
        SXPluginSDK.CustomMethod("tap", "AchievementReach", new String[]{"first_win"});
        SXPluginSDK.CustomMethod("tap", "AchievementGrowSteps", new String[]{"collector", "4"});
        SXPluginSDK.CustomMethod("tap", "ShowAchievementPage");
        // Each call is recorded in the order the script made it.
        assertEquals(List.of("unlock first_win", "increment collector 4", "page"), TapTapAchievement.asked);
    }

    @Test
    public void updateGameOpensTheUpdateLinkWithItsSession() {
        storeConsent();
        startGame();
        initTap("cid", true);
        // The link must carry the package name and a 36-character session id made of hex digits
        // and dashes.
        SXPluginSDK.CustomMethod("tap", "UpdateGame", new String[]{"now"});
        String link = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(link, link.matches("https://www\\.taptap\\.cn/update\\?package=org\\.cocos2dx\\.javascript&utm_sid=[0-9a-f-]{36}"));
    }
}
