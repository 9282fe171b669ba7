// Stand-in for WindMill's native ad request: the placement to load.
package com.windmill.sdk.natives;

import java.util.Map;

public class WMNativeAdRequest {
    public final String placementId;

    /**
     * userId and options are dropped here, while the real request keeps them to go with the load.
     */
    public WMNativeAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
