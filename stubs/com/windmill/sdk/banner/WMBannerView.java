// Stand-in for WindMill's banner view, an ad service that can't run here. loadAd puts a plain
// placeholder child into the view on the main looper, and the banner becomes ready and loaded.
package com.windmill.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class WMBannerView extends FrameLayout {
    private boolean mReady;
    public WMBannerAdListener listener;

    public WMBannerView(Context context) {
        super(context);
    }

    public void setBannerAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WMBannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Banner AD");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.BLACK);
            placeholder.setBackgroundColor(Color.rgb(255, 200, 0));
            addView(placeholder);
            mReady = true;
            listener.onAdLoadSuccess(request.placementId);
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void destroy() {
        removeAllViews();
        mReady = false;
    }
}
