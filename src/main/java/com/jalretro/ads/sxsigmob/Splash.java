/*
 * Shows a WindMill splash ad in a full-size layer over the host's FrameLayout and removes it
 * again. Show saves the window attributes and system UI flags, adds the layer, and lets the SDK
 * load and show into it, with a 10-second timer that forces a close. Load failure, present
 * failure, the close callback and that timer all lead to closeSplash. On the main thread,
 * closeSplash destroys the ad, removes the layer, restores the saved window state and wakes any
 * SurfaceView in the activity's view tree.
 */
package com.jalretro.ads.sxsigmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;

import java.lang.reflect.Method;

public class Splash implements WMSplashAdListener {
    private Activity mActivity;
    private WMSplashAd mSplashAD;

    private FrameLayout mContainer;
    private FrameLayout mSplashLayer;
    /**
     * Snapshot taken before the ad is added, so closeSplash can put the window back as it was
     * before Show.
     */
    private WindowManager.LayoutParams mSavedAttrs;
    private int mSavedSystemUiVisibility;

    public void Show(String splashID){
        if(TextUtils.isEmpty(splashID)){
            Log.i("SXADS", "SplashAd Show Fail: splashID is empty!");
            return;
        }
        Activity activity = SXPluginSDK.GetActivity();
        FrameLayout container = SXPluginSDK.GetFrameLayer();

        if(activity == null || container == null){
            Log.i("SXADS", "SplashAd Show Fail: activity or container is null!");
            return;
        }
        mActivity = activity;
        // All view work runs on the UI thread, so Show may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mContainer = container;
                saveWindowState();

                WMSplashAdRequest request = new WMSplashAdRequest(splashID, "", null);
                mSplashAD = new WMSplashAd(activity, request);
                mSplashAD.setSplashAdListener(Splash.this);
                mSplashLayer = new FrameLayout(activity);

                container.addView(mSplashLayer, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

                mSplashAD.loadAdAndShow(mSplashLayer);
                // Captured so the timeout below can tell whether this same ad is still the current
                // one.
                final WMSplashAd shownAD = mSplashAD;

                // 设置超时时间为 10 秒
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the splash this timeout was set for; a later Show has its own.
                        if (mSplashAD == shownAD) {
                            Log.i("SXADS", "SplashAd close timeout, force close!");
                            closeSplash();
                        }
                    }
                }, 10 * 1000);
            }
        });
    }

    private void saveWindowState() {
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }

        try {
            Window window = activity.getWindow();
            // Copies into a new object, so later edits to the window's own attributes do not alter
            // the snapshot.
            mSavedAttrs = new WindowManager.LayoutParams();
            mSavedAttrs.copyFrom(window.getAttributes());
            mSavedSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
        } catch (Exception e) {
            Log.i("SXADS", "SplashAd saveWindowState error: " + e.getMessage());
        }
    }

    private void restoreWindowState() {
        Activity activity = mActivity;
        if (activity == null || mSavedAttrs == null) {
            return;
        }

        try {
            Window window = activity.getWindow();
            window.setAttributes(mSavedAttrs);
            window.getDecorView().setSystemUiVisibility(mSavedSystemUiVisibility);
        } catch (Exception e) {
            Log.i("SXADS", "SplashAd restoreWindowState error: " + e.getMessage());
        }
        // Cleared so a second restore without a new save does nothing.
        mSavedAttrs = null;
    }

    private void wakeUpGL() {
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }

        View contentView = activity.getWindow().getDecorView();
        wakeUpGLInternal(contentView);
    }

    private void wakeUpGLInternal(View view) {
        // Calls a public no-argument onResume if the view's class has one and swallows any failure
        // from the lookup or the call.
        if (view instanceof SurfaceView) {
            try {
                Method method = view.getClass().getMethod("onResume");
                method.invoke(view);
            } catch (Throwable ignored) {
            }
            // The view is forced visible and re-laid out even when no onResume was found; a
            // SurfaceView is not searched further.
            view.setVisibility(View.VISIBLE);
            view.requestLayout();
            return;
        }
        // Depth-first walk over every child of each ViewGroup, starting from the decor view.
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                wakeUpGLInternal(vg.getChildAt(i));
            }
        }
    }

    private void closeSplash(){
        // 确保广告的销毁在主线程进行, 以避免潜在的线程问题
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Each field is nulled after use, so a second closeSplash finds nothing to
                // destroy, remove or restore and only repeats the wake-up walk.
                if (mSplashAD != null) {
                    mSplashAD.destroy();
                    mSplashAD = null;
                }

                if (mContainer != null) {
                    if (mSplashLayer != null) {
                        mContainer.removeView(mSplashLayer);
                        mSplashLayer = null;
                    }
                    mContainer = null;
                }

                restoreWindowState();
                wakeUpGL();
            }
        });

    }

    @Override
    public void onSplashAdSuccessPresent(AdInfo adInfo) {
        // Success only logs; the layer stays until the close callback or the timeout.
        Log.i("SXADS", "SplashAd Show");
    }

    @Override
    public void onSplashAdFailToPresent(WindMillError windMillError, String placementId) {
        Log.i("SXADS", "SplashAd FailToPresent: " + windMillError.toString());
        closeSplash();
    }

    @Override
    public void onSplashAdSuccessLoad(String placementId) {
        Log.i("SXADS", "SplashAd Loaded");
    }

    @Override
    public void onSplashAdFailToLoad(WindMillError windMillError, String placementId) {
        Log.i("SXADS", "SplashAd Load Fail: " + windMillError.toString());
        closeSplash();
    }

    @Override
    public void onSplashAdClicked(AdInfo adInfo) {
        Log.i("SXADS", "SplashAd Click");
    }

    @Override
    public void onSplashClosed(AdInfo adInfo) {
        Log.i("SXADS", "SplashAd Close");
        closeSplash();
    }
}
