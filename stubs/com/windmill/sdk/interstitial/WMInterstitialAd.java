// Stand-in for WindMill's interstitial ad, an ad service that can't run here. loadAd answers
// loaded on the main looper and the ad becomes ready; showAd plays it through: start, end, closed.
package com.windmill.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WMInterstitialAd {
    private final WMInterstitialAdRequest mRequest;
    private boolean mReady;
    public WMInterstitialAdListener listener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        mRequest = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            mReady = true;
            listener.onInterstitialAdLoadSuccess(mRequest.placementId);
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void showAd(Activity activity, HashMap<String, Object> options) {
        mReady = false;
        AdInfo adInfo = new AdInfo(mRequest.placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onInterstitialAdPlayStart(adInfo);
            listener.onInterstitialAdPlayEnd(adInfo);
            listener.onInterstitialAdClosed(adInfo);
        });
    }
}
