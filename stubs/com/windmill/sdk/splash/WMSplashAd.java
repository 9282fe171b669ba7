// Stand-in for WindMill's splash ad, an ad service that can't run here. loadAdAndShow puts a plain
// placeholder into the container on the main looper and reports it loaded and shown; tapping the
// placeholder is the user's skip, reported as closed.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.windmill.sdk.models.AdInfo;

public class WMSplashAd {
    private final Activity mActivity;
    private final WMSplashAdRequest mRequest;
    public WMSplashAdListener listener;

    public WMSplashAd(Activity activity, WMSplashAdRequest request) {
        mActivity = activity;
        mRequest = request;
    }

    public void setSplashAdListener(WMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAdAndShow(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView placeholder = new TextView(mActivity);
            placeholder.setText("Splash AD - tap to skip");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.rgb(40, 40, 120));
            AdInfo adInfo = new AdInfo(mRequest.placementId);
            placeholder.setOnClickListener(v -> listener.onSplashClosed(adInfo));
            container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSplashAdSuccessLoad(mRequest.placementId);
            listener.onSplashAdSuccessPresent(adInfo);
        });
    }

    public void destroy() {
    }
}
