/*
 * Bridges the plugin SDK's analytics interface to the GravityEngine SDK. Init reads the app key
 * and channel from the plugin config and checks for a stored consent status. When none is stored
 * it registers itself for the user-agreement callback; otherwise it starts at once. Both paths end
 * in setupAndStart, which runs at most once per instance because of m_IsStart, requests the OAID,
 * then builds and initializes the GravityEngine instance that CustomEvent forwards events to.
 */
package com.jalretro.sxgravity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.InitializeCallback;
import cn.gravity.android.oaid.OaidHelper;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.jalretro.sxpluginsdk.ISXUserAgreement;
import com.jalretro.sxpluginsdk.SXInterfaceAnalysis;
import com.jalretro.sxpluginsdk.SXPluginSDK;

import java.util.Map;

import org.json.JSONObject;

public class SXGravityEngineSDK implements SXInterfaceAnalysis, ISXUserAgreement {
    /**
     * Null until setupAndStart runs; CustomEvent checks it and drops events sent before consent or
     * after a skipped init.
     */
    private GravityEngineSDK m_Instance;
    private String m_AccessToken = "";
    private String m_Channel = "";
    /**
     * Set at the start of setupAndStart, so a second call from Init or onAgreeUserAgreement
     * returns early; it stays set even if later setup throws.
     */
    private boolean m_IsStart = false;

    private static final String TAG = "SXADS GravityEngine";
    private static final String SP_NAME = "SharedPreferences";
    /**
     * Read with -1 as the missing value; any stored value at all counts as a decision and lets
     * Init start immediately.
     */
    private static final String SP_PROTOCOL_KEY = "user_consent_status";

    @Override
    public void Init(JSONObject jsonObj) {
        // optString returns an empty string for a missing key, so an absent AppKey hits the empty
        // check below and init stops with nothing registered.
        m_AccessToken = jsonObj.optString("AppKey");
        m_Channel = jsonObj.optString("ChannelID");

        if (m_AccessToken == null || m_AccessToken.isEmpty()) {
            Log.e(TAG, "GravityEngine AccessToken is empty, skip init");
            return;
        }

        // Prefers the current activity and falls back to the application; only its application
        // context is handed on to setup.
        Context context = SXPluginSDK.GetActivity();
        if (context == null) {
            context = SXPluginSDK.GetApplication();
        }
        if (context == null) {
            Log.e(TAG, "context is null, skip init");
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int consentStatus = sp.getInt(SP_PROTOCOL_KEY, -1);

        // No stored status, so tracking waits until the plugin SDK calls onAgreeUserAgreement.
        if (consentStatus == -1) {
            SXPluginSDK.RegisterISXUserAgreement(this);
        } else {
            setupAndStart(context.getApplicationContext());
        }
    }

    @Override
    public void onAgreeUserAgreement() {
        // Repeats Init's context lookup; if neither context is available the agreement is ignored
        // and tracking does not start for this instance.
        Context context = SXPluginSDK.GetActivity();
        if (context == null) {
            context = SXPluginSDK.GetApplication();
        }
        if (context == null)
            return;

        setupAndStart(context.getApplicationContext());
    }

    private void setupAndStart(Context context) {
        if (m_IsStart) {
            return;
        }
        m_IsStart = true;

        // Runs before GravityEngine is set up; the OAID is handed to OaidHelper from the callback
        // whenever the lookup completes.
        requestOAID(context);

        // An empty or null ChannelID from config falls back to the plugin SDK's channel name.
        String channel = (m_Channel != null && !m_Channel.isEmpty())
                ? m_Channel
                : SXPluginSDK.GetChannelName();

        GEConfig config = GEConfig.getInstance(context, m_AccessToken);
        m_Instance = GravityEngineSDK.setupAndStart(config);

        Log.d(TAG, "initialize channel:" + channel);
        m_Instance.initialize(m_AccessToken, "", "", channel, new InitializeCallback() {
            @Override
            public void onSuccess(JSONObject properties, JSONObject extraParams) {
                Log.d(TAG, "initialize success");
            }

            @Override
            public void onFailed(String errMsg, JSONObject extraParams) {
                Log.e(TAG, "initialize failed: " + errMsg);
            }
        }, false);
    }

    private void requestOAID(Context context) {
        // Throwable is caught so any failure from the OAID library, errors included, is logged
        // instead of escaping setupAndStart.
        try {
            // Registration with the OAID library needs an Application; any other context type
            // skips the request without logging.
            if (!(context instanceof Application)) {
                return;
            }
            Application app = (Application) context;
            DeviceIdentifier.register(app);
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    // Null or empty OAIDs are not injected.
                    if (!TextUtils.isEmpty(oaid)) {
                        OaidHelper.setOaid(context, oaid);
                        Log.d(TAG, "OAID injected to GravityEngine:" + oaid);
                    }
                }

                @Override
                public void onOAIDGetError(Exception e) {
                    String msg = (e != null) ? e.getMessage() : "unknown";
                    Log.w(TAG, "OAID get error: " + msg);
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "OAID request error", t);
        }
    }

    @Override
    public void CustomEvent(String sID, Map mapParam) {
        if (m_Instance == null)
            return;

        try {
            Log.d(TAG, "CustomEvent: " + sID);
            // A null or empty map sends a bare event; otherwise the raw map goes through the
            // JSONObject(Map) constructor. Any exception is logged and that event is dropped.
            if (mapParam == null || mapParam.isEmpty()) {
                m_Instance.track(sID);
            } else {
                m_Instance.track(sID, new JSONObject(mapParam));
            }
        } catch (Exception e) {
            Log.e(TAG, "CustomEvent error: " + e.getMessage());
        }
    }

    /**
     * This bridge records only custom events, so the begin, completed and failed stages do
     * nothing.
     */
    @Override
    public void onBegin(String sID) {
    }

    @Override
    public void onCompleted(String sID) {
    }

    @Override
    public void onFailed(String sID, String sError) {
    }
}
