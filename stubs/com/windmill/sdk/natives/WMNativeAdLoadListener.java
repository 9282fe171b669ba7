// Stand-in for WindMill's native ad load listener.
package com.windmill.sdk.natives;

import com.windmill.sdk.WindMillError;

import java.util.List;

public interface WMNativeAdLoadListener {
    void onError(WindMillError error, String placementId);

    void onFeedAdLoad(List<WMNativeAdData> ads, String placementId);
}
