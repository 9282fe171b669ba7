// Stand-in for WindMill's reward video, an ad service that can't run here. Loads and shows as
// WMFullScreenAd does; the play reports start, reward, end and closed.
package com.windmill.sdk.reward;

import android.app.Activity;

import com.windmill.sdk.base.WMFullScreenAd;
import com.windmill.sdk.models.AdInfo;

public class WMRewardAd extends WMFullScreenAd {
    public WMRewardAdListener listener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        super(request.placementId);
    }

    public void setRewardAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void onPlay(AdInfo adInfo) {
        listener.onVideoAdPlayStart(adInfo);
        listener.onVideoRewarded(adInfo, new WMRewardInfo(true));
        listener.onVideoAdPlayEnd(adInfo);
        listener.onVideoAdClosed(adInfo);
    }
}
