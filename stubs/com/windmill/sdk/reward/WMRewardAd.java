// Stand-in for WindMill's reward video, an ad service that can't run here. loadAd answers loaded
// on the main looper and the ad becomes ready; showAd plays it through: start, reward, end, closed.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WMRewardAd {
    private final WMRewardAdRequest mRequest;
    private boolean mReady;
    public WMRewardAdListener listener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        mRequest = request;
    }

    public void setRewardAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            mReady = true;
            listener.onVideoAdLoadSuccess(mRequest.placementId);
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void showAd(Activity activity, HashMap<String, Object> options) {
        mReady = false;
        AdInfo adInfo = new AdInfo(mRequest.placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoAdPlayStart(adInfo);
            listener.onVideoRewarded(adInfo, new WMRewardInfo(true));
            listener.onVideoAdPlayEnd(adInfo);
            listener.onVideoAdClosed(adInfo);
        });
    }
}
