// Stand-in for WindMill's native ad loader, an ad service that can't run here. loadAd hands back,
// on the main looper, that many self-render ads carrying a title, a description and button text.
// The last loader and its ads stay where a test can reach them.
package com.windmill.sdk.natives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class WMNativeAd {
    public static WMNativeAd last;

    private final Context mContext;
    private final WMNativeAdRequest mRequest;
    private WMNativeAdLoadListener mListener;
    public List<WMNativeAdData> ads;

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        mContext = context;
        mRequest = request;
        last = this;
    }

    public void setNativeAdLoadListener(WMNativeAdLoadListener listener) {
        mListener = listener;
    }

    public void loadAd(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new WMNativeAdData(mContext, mRequest.placementId, "Native AD " + (i + 1),
                        "An ad from placement " + mRequest.placementId, "Open"));
            }
            mListener.onFeedAdLoad(ads, mRequest.placementId);
        });
    }

    public void destroy() {
        ads = null;
    }
}
