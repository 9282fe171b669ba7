// Stand-in for WindMill's interstitial ad, an ad service that can't run here. Loads and shows as
// WMFullScreenAd does; the play reports start, end and closed.
package com.windmill.sdk.interstitial;

import android.app.Activity;

import com.windmill.sdk.base.WMFullScreenAd;
import com.windmill.sdk.models.AdInfo;

public class WMInterstitialAd extends WMFullScreenAd {
    public WMInterstitialAdListener listener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        super(request.placementId);
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    protected void onPlay(AdInfo adInfo) {
        listener.onInterstitialAdPlayStart(adInfo);
        listener.onInterstitialAdPlayEnd(adInfo);
        listener.onInterstitialAdClosed(adInfo);
    }
}
