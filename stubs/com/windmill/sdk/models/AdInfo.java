// Stand-in for WindMill's description of a shown ad: the placement it belongs to.
package com.windmill.sdk.models;

public class AdInfo {
    public final String placementId;

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }
}
