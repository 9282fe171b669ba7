// Stand-in for WindMill's reward video request: the placement to load.
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {
    public final String placementId;

    /**
     * userId and options are dropped here, while the real request keeps them to go with the load.
     */
    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
