// Stand-in for what WindMill's full-screen ads (interstitial, reward video) share, an ad service
// that can't run here: loadAd answers loaded on the main looper and the ad becomes ready; showAd
// plays it through on the main looper and the ad is used up, as it is by destroy.
package com.windmill.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public abstract class WMFullScreenAd {
    protected final String placementId;
    private boolean mReady;

    protected WMFullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            mReady = true;
            onLoaded();
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void showAd(Activity activity, HashMap<String, Object> options) {
        mReady = false;
        AdInfo adInfo = new AdInfo(placementId);
        new Handler(Looper.getMainLooper()).post(() -> onPlay(adInfo));
    }

    public void destroy() {
        mReady = false;
    }

    protected abstract void onLoaded();

    protected abstract void onPlay(AdInfo adInfo);
}
