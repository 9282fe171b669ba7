// Stand-in for the WindMill (Sigmob) ad SDK's entry point, an ad service that can't run here.
// start hands networks 13 and 21 their config builders, then answers on the main looper: success,
// or failure for an empty app id. It keeps the builders where a test can read them.
package com.windmill.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConfig;

import java.util.Map;

public class WindMillAd {
    private static WindMillAd sInstance;

    private WMNetworkInitListener mNetworkInitListener;
    public TTAdConfig.Builder ttAdConfigBuilder;
    public BDAdConfig.Builder bdAdConfigBuilder;
    public String appId;

    public static WindMillAd sharedAds() {
        if (sInstance == null) {
            sInstance = new WindMillAd();
        }
        return sInstance;
    }

    public void setNetworkInitListener(WMNetworkInitListener listener) {
        mNetworkInitListener = listener;
    }

    /**
     * Empty here, so debug mode is never switched on; in the real SDK this call turns on the SDK's
     * debug logging.
     */
    public void setDebugEnable(boolean debug) {
    }

    public void initCustomMap(Map<String, String> customMap) {
    }

    public void startWithAppId(Activity activity, String appId, WMAdConfig config, WindMillAdInitListener listener) {
        this.appId = appId;
        ttAdConfigBuilder = new TTAdConfig.Builder();
        bdAdConfigBuilder = new BDAdConfig.Builder();
        if (mNetworkInitListener != null) {
            mNetworkInitListener.onNetworkInitBefore(13, ttAdConfigBuilder);
            mNetworkInitListener.onNetworkInitBefore(21, bdAdConfigBuilder);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onInitFailed(600000, "appId is empty");
            } else {
                listener.onInitSuccess();
            }
        });
    }

    public interface WindMillAdInitListener {
        void onInitSuccess();

        void onInitFailed(int code, String message);
    }
}
