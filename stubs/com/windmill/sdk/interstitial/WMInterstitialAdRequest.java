// Stand-in for WindMill's interstitial ad request: the placement to load.
package com.windmill.sdk.interstitial;

import java.util.Map;

public class WMInterstitialAdRequest {
    public final String placementId;

    /**
     * userId and options are dropped here, while the real request keeps them to go with the load.
     */
    public WMInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
