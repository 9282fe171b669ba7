/*
 * Connects a host plugin framework to the TapTap SDK so that a game can gate play on TapTap's
 * real-name compliance check. Once consent is stored or reported, it starts TapTap. A second later
 * it registers the compliance callback and begins the check. The check uses either the TapTap
 * OpenID from a login or a UUID that the host passes in. Boolean fields shared across UI-thread
 * runnables and SDK callbacks stop a second login or check while one is pending. One reusable
 * quit/retry dialog reports failures, and results go back through the host listener's onCallFunc.
 * It also forwards moment, achievement, review and update calls to TapTap.
 */
package com.jalretro.channel.sxtap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jalretro.sxpluginsdk.ISXActivity;
import com.jalretro.sxpluginsdk.ISXUserAgreement;
import com.jalretro.sxpluginsdk.SXInterfaceOtherSDK;
import com.jalretro.sxpluginsdk.SXPluginListener;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.taptap.sdk.achievement.TapAchievementCallback;
import com.taptap.sdk.achievement.TapTapAchievement;
import com.taptap.sdk.achievement.TapTapAchievementResult;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.moment.TapTapMoment;
import com.taptap.sdk.review.TapTapReview;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * The three interfaces let the host deliver consent events and activity lifecycle events to this
 * object.
 */
public class TapSDK implements SXInterfaceOtherSDK, ISXUserAgreement, ISXActivity {

    private static String TAG = "SXADS";
    private Activity m_Activity;
    private String m_SDKName;
    /**
     * Set once by init(), so TapTap is started at most once per instance.
     */
    private boolean m_Init = false;
    /**
     * True from the moment a check is requested until the compliance callback arrives; it blocks
     * duplicate startup calls.
     */
    private boolean m_RealNaming = false;
    private boolean m_ComplianceReady = false;
    /**
     * Becomes true only on compliance result 500, and the retry button reads it to decide whether
     * to rerun the check.
     */
    private boolean m_RealNameSuccess = false;

    /**
     * Read from NeedLogin in Init. When true, the check uses the TapTap OpenID; otherwise it uses
     * the host-supplied UUID.
     */
    private boolean m_Login = false;
    /**
     * True while an interactive login awaits its callback, so a second login() call returns
     * instead of opening another login.
     */
    private boolean m_Logining = false;
    /**
     * Set on login cancel or failure and cleared by loginSuccess. Retry and onActivityResume both
     * read it.
     */
    private boolean m_LoginFailed = false;
    private String m_ClientID;
    private String m_ClientToken;
    /**
     * Preferred over m_UserIdentifier when starting the check, and returned to the host by
     * GetOpenID.
     */
    private String m_OpenID;
    /**
     * Only touched on the UI thread. While it is true, further alert requests are dropped, so only
     * the first message is shown.
     */
    private boolean m_DialogIsShow = false;
    /**
     * Static, so it is shared by every instance. The only value tested is -1.
     */
    private static int status = -1;

    // 保存在手机里面的文件名
    private static final String SP_NAME = "SharedPreferences";
    private static final String SP_PROTOCOL_KEY = "user_consent_status";
    private SXPluginListener m_Listener;
    private AlertDialog dialog;
    private ProgressDialog waitDialog;
    /**
     * Set by CheckRealNameInfoByUUID. It is used for the check only when no OpenID exists.
     */
    private String m_UserIdentifier;

    @Override
    public String GetSDKName() {
        return m_SDKName;
    }

    @Override
    public void Init(JSONObject data) {
        // Registered first, so onActivityResume reaches this object from Init onward.
        registerSXPluginActivity();
        m_SDKName = data.optString("SDKName");
        m_ClientID = data.optString("ClientID");
        m_ClientToken = data.optString("Token");
        m_Login = data.optBoolean("NeedLogin");
        m_Activity = SXPluginSDK.GetActivity();
        m_Listener = SXPluginSDK.GetPluginListener();
        Log.d(TAG, "Tap Tap Init");

        // Both dialogs must be built on the UI thread. They are built once here and then reused by
        // showAlertDialog and showWaitDialog.
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitDialog = new ProgressDialog(m_Activity);
                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                waitDialog.setCancelable(false);
                waitDialog.setCanceledOnTouchOutside(false);
                dialog = new AlertDialog.Builder(m_Activity)
                        .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // finish() closes the activity, and System.exit then ends the
                                // whole process.
                                m_Activity.finish();
                                System.exit(0);
                            }
                        })
                        .setNegativeButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Retry logs in again if login mode is on and the last login
                                // failed; otherwise it reruns a check that has not passed.
                                // Example: in login mode, login succeeded but the check returned
                                // an unknown code, so m_LoginFailed is false and m_RealNameSuccess
                                // is false, and realName() runs.
                                if(m_Login && m_LoginFailed) {
                                    login();
                                }else if(!m_RealNameSuccess) {
                                    realName();
                                }
                                // Clearing the flag after dismissing lets the next failure show
                                // the dialog again.
                                dialog.dismiss();
                                m_DialogIsShow = false;
                            }
                        })
                        .create();
            }
        });

        SharedPreferences sp = m_Activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // -1：尚未记录隐私协议状态
        status = sp.getInt(SP_PROTOCOL_KEY, -1);
        // With -1, setup waits for the host's agreement callback. Any other stored value counts as
        // prior consent, and setup proceeds at once.
        if(status == -1) {
            SXPluginSDK.RegisterISXUserAgreement(this);
        }else{
            onAgreeUserAgreement();
        }
    }

    /**
     * Both the TapTap init runnable and the delayed step run on the main thread, and the delayed
     * post comes after it. So initDelay always sees TapTapSdk.init already called.
     */
    private void init() {
        if (m_Init) {
            return;
        }
        // Set before any work, so a repeated call from Init or the agreement callback returns
        // early.
        m_Init = true;
        initTapTapSDK();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                initDelay();
            }
        }, 1000);
    }

    private void initDelay()
    {
        // Every result first hides the spinner and clears both check flags. Only code 500 leaves
        // m_RealNameSuccess true, and because the pending flag is cleared, later cases can call
        // realName() again straight away.
        TapTapCompliance.registerComplianceCallback(new TapTapComplianceCallback() {
            @Override
            public void onComplianceResult(int result, Map<String, ?> extra) {
                showWaitDialog(false);
                m_RealNameSuccess = false;
                m_RealNaming = false;
                switch (result) {
                    case 500: //认证完成
                        Log.i(TAG, "玩家登录后判断当前玩家可以进行游戏");
                        m_RealNameSuccess = true;
                        if(m_Listener != null) {
                            m_Listener.onCallFunc(TapCallFunc.RealNameSuccess, "");
                        }
                        break;
                    case 1001: //切换账号
                        Log.i(TAG, "切换账号");
                        // In login mode, a logout followed by login() forces a fresh account. Its
                        // loginSuccess then restarts the check with the new OpenID.
                        if(m_Login) {
                            TapTapLogin.logout();
                            login();
                        }else{
                            // Without login, no identifier is replaced here; the host only gets a
                            // ChangeUserUUID call.
                            if(m_Listener != null) {
                                m_Listener.onCallFunc(TapCallFunc.ChangeUserUUID, "");
                            }
                        }
                        break;
                    case 1000: //退出账号
                        Log.i(TAG, "退出账号");
                        // If TapTap still reports a current account, login() goes straight to
                        // loginSuccess and restarts the check.
                        if(m_Login) {
                            login();
                        }
                        break;
                    case 1030:
                    case 1050:
                        Log.i(TAG, "未成年玩家当前无法进行游戏");
                        break;
                    case 9002: //点击了关闭实名窗
                        Log.i(TAG, "点击了关闭实名窗");
                        // Reopens the check right away, which works because m_RealNaming was
                        // cleared above.
                        realName();
                        break;
                    default:
                        // 实名认证失败
                        Log.e(TAG, "实名认证失败");
                        // The retry button on this dialog reruns the check, since
                        // m_RealNameSuccess is false.
                        showAlertDialog("提示", "实名认证失败，请重试");
                }
            }
        });
        // The check starts only now that its result has a callback to reach.
        m_ComplianceReady = true;
        // Login mode reaches the check through loginSuccess; otherwise the check starts directly,
        // once a UUID is present.
        if (m_Login) {
            login();
        } else {
            realName();
        }

        TapTapMoment.setCallback(new TapTapMoment.TapTapMomentCallback() {
            @Override
            public void onCallback(int code, String message) {
                Log.i(TAG, "TapTapMoment: " + message);
            }
        });
        InitAchievement();
    }

    private void initTapTapSDK() {
        // With an empty ClientID, TapTapSdk.init is never called.
        if(TextUtils.isEmpty(m_ClientID)) {
            Log.e(TAG, "TapTapSdk ClientID isEmpty");
            return;
        }
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(
                        m_ClientID, //Client ID
                        m_ClientToken,   //Client Token
                        0  //游戏所在区域
                );
                // Turns off TapTap's internal logging.
                tapTapSdkOptions.setEnableLog(false);
                TapTapComplianceOptions complianceOptions = new TapTapComplianceOptions(true, true);
                Log.i(TAG, "TapTapSdk init");
                TapTapSdk.init(m_Activity, tapTapSdkOptions, complianceOptions);
            }
        });
    }

    private void showAlertDialog(String title, String message) {
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked on the UI thread, so two calls made close together still
                // open only one dialog.
                if (!m_DialogIsShow) {
                    m_DialogIsShow = true;
                    dialog.setTitle(title);
                    dialog.setMessage(message);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Paired calls: realName shows the spinner, and the compliance callback hides it.
     */
    private void showWaitDialog(boolean show) {
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    waitDialog.show();
                } else {
                    waitDialog.dismiss();
                }
            }
        });
    }

    /**
     * An account TapTap already knows about skips the login UI and goes straight to success. Only
     * the interactive path sets m_Logining.
     */
    private void login() {
        Log.i(TAG, "TapTap login start.");
        TapTapAccount currentAccount = TapTapLogin.getCurrentTapAccount();
        if (currentAccount != null) {
            /* 已经登录 */
            AccessToken currentUserToken = currentAccount.getAccessToken();//获取当前用户的Token
            // Logs only whether a token exists, never its value.
            Log.i(TAG, "TapTap currentUserToken available: " + (currentUserToken != null));
            m_OpenID = currentAccount.getOpenId();
            loginSuccess();
        } else {
            /* 尚未登录 */
            if (m_Logining) {
                return;
            }
            m_Logining = true;
            Log.i(TAG, "TapTap login...");
            // Only the public_profile scope is requested.
            String[] scopes = {"public_profile"};
            TapTapLogin.loginWithScopes(m_Activity, scopes, new TapTapCallback<TapTapAccount>() {
                @Override
                public void onSuccess(TapTapAccount tapTapAccount) {
                    Log.i(TAG, "TapTap login succeed");
                    // m_Logining is cleared by loginSuccess, not here.
                    m_OpenID = tapTapAccount.getOpenId();
                    loginSuccess();
                }

                @Override
                public void onCancel() {
                    // Clearing the pending flag lets retry or onActivityResume start a new login.
                    m_Logining = false;
                    m_LoginFailed = true;
                    Log.e(TAG, "TapTap login Cancel");
                    showAlertDialog("提示", "用户取消登录");
                }

                @Override
                public void onFail(TapTapException e) {
                    m_Logining = false;
                    m_LoginFailed = true;
                    Log.e(TAG, "TapTap login failed. cause: " + e.getMessage());
                    showAlertDialog("提示", "登录失败，请重试");
                }
            });
        }
    }

    /**
     * Clears the login flags, then starts the check, which will use the OpenID just stored.
     */
    private void loginSuccess() {
        Log.i(TAG, "Tap loginSuccess");
        m_Logining = false;
        m_LoginFailed = false;
        realName();
    }

    private void realName() {
        // Does nothing before setup and its compliance callback, or while a check is pending.
        // m_RealNaming is cleared only by the compliance callback.
        if (!m_Init || !m_ComplianceReady || m_RealNaming) {
            return;
        }
        // With no identifier it returns before setting m_RealNaming, so a later call can still
        // proceed.
        if(m_UserIdentifier == null && m_OpenID == null) {
            return;
        }
        // Set before posting, so calls made between here and the compliance callback return early.
        m_RealNaming = true;
        Log.i(TAG, "tap startup realName: openID:" + m_OpenID);
        showWaitDialog(true);
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // OpenID wins when both exist. Example: in login mode after a UUID arrived, the
                // OpenID is still used.
                if(m_OpenID != null) {
                    TapTapCompliance.startup(m_Activity, m_OpenID);
                }else{
                    TapTapCompliance.startup(m_Activity, m_UserIdentifier);
                }
            }
        });
    }

    @Override
    public void onAgreeUserAgreement() {
        Log.i(TAG, "onAgreeUserAgreement");
        init();
        // Without login, verification uses the host UUID. Whichever arrives second, the delayed
        // setup or CheckRealNameInfoByUUID, actually starts the check.
        if(!m_Login) {
            realName();
        }
    }

    /**
     * A null or empty array is ignored, and only the first element is kept.
     */
    public void CheckRealNameInfoByUUID(String[] args) {
        if (args == null || args.length < 1)
            return;
        m_UserIdentifier = args[0];
        Log.i(TAG, "User UUID: " + args[0]);
        // In login mode the UUID is only stored, because the OpenID path starts the check.
        if(!m_Login) {
            realName();
        }
    }

    @Override
    public void registerSXPluginActivity() {
        SXPluginSDK.RegisterISXActivity(this);
    }

    @Override
    public void removeSXPluginActivity() {
        SXPluginSDK.RemoveISXActivity(this);
    }

    @Override
    public void onActivityStop() {}

    @Override
    public void onActivityStart() {}

    @Override
    public void onActivityResume() {
        // A login is restarted on resume only when login mode is on, no failure or dialog is
        // pending, and no OpenID exists yet. If a login is already in progress, m_Logining makes
        // login() return.
        if (m_Init) {
            if (m_Login && !m_LoginFailed && !m_DialogIsShow && m_OpenID == null) {
                login();
            }
        }
    }

    @Override
    public void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public boolean onActivityBackPressed() {
        return false;
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void OpenMoment() {
        TapTapMoment.open();
    }

    public void CloseMoment() {
        TapTapMoment.close();
    }

    /**
     * The callback registered here only logs achievement results.
     */
    private void InitAchievement() {
        registerAchievementCallBack();
    }

    private void registerAchievementCallBack() {
        TapTapAchievement.registerCallback(new TapAchievementCallback() {
            @Override
            public void onAchievementSuccess(int code, TapTapAchievementResult result) {
                Log.d(TAG, "数据加载成功！");
            }

            @Override
            public void onAchievementFailure(String id, int code, String message) {
                Log.d(TAG, "数据加载失败： " + id + " code: " + code + " " + message);
            }
        });
    }

    public void AchievementReach(String[] args) {
        // args[0] is the achievement id to unlock.
        TapTapAchievement.unlock(args[0]);
    }

    public void AchievementGrowSteps(String[] args) {
        // args[1] must be a decimal integer, or Integer.parseInt throws NumberFormatException.
        TapTapAchievement.increment(args[0], Integer.parseInt(args[1]));
    }

    public void ShowAchievementPage() {
        TapTapAchievement.showAchievements();
    }

    /**
     * Replies synchronously through the listener, with an empty string before any login. With no
     * listener, nothing is sent.
     */
    public void GetOpenID() {
        if(m_Listener != null) {
            if(m_OpenID != null) {
                m_Listener.onCallFunc(TapCallFunc.GetOpenID, m_OpenID);
            }else{
                m_Listener.onCallFunc(TapCallFunc.GetOpenID, "");
            }
        }
    }

    public void OpenReview(String[] args) {
        TapTapReview.openReview();
    }

    public void UpdateGame(String[] args) {
        Log.d(TAG,"TapTap Update Game");
        // Only a cancel from the update flow is logged.
        TapTapUpdate.updateGame(m_Activity, new TapTapUpdateCallback() {
            @Override
            public void onCancel() {
                Log.d(TAG,"TapTap Update Game Cancel");
            }
        });
    }


    /**
     * These three methods do nothing.
     */
    public void updateStatistic(String[] args) {}
    public void getResults(String[] args) {}
    public void getAroundResults(String[] args) {}
}
