// Stand-in for WindMill's banner ad request: the placement to load.
package com.windmill.sdk.banner;

import java.util.Map;

public class WMBannerAdRequest {
    public final String placementId;

    /**
     * userId and options are dropped here, while the real request keeps them to go with the load.
     */
    public WMBannerAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
