// Stand-in for WindMill's splash ad request: the placement to load.
package com.windmill.sdk.splash;

import java.util.Map;

public class WMSplashAdRequest {
    public final String placementId;

    /**
     * userId and options are dropped here, while the real request keeps them to go with the load.
     */
    public WMSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
