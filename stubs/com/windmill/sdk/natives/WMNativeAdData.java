// Stand-in for WindMill's native ad data, an ad service that can't run here. Self-render data
// (big image, pattern type 2) fills the views it is bound to with plain placeholders; express data
// (set by a test through express) renders a plain placeholder view. Listeners stay public.
package com.windmill.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.List;

public class WMNativeAdData {
    private final Context mContext;
    private final AdInfo mAdInfo;
    private final String mTitle;
    private final String mDesc;
    private final String mCTAText;
    public boolean express;
    public NativeAdInteractionListener interactionListener;
    public WMDislikeInteractionCallback dislikeCallback;

    public WMNativeAdData(Context context, String placementId, String title, String desc, String ctaText) {
        mContext = context;
        mAdInfo = new AdInfo(placementId);
        mTitle = title;
        mDesc = desc;
        mCTAText = ctaText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getCTAText() {
        return mCTAText;
    }

    public int getAdPatternType() {
        return 2;
    }

    /**
     * Always 0 here, whatever the ad; the real data reports each ad's own interaction type.
     */
    public int getInteractionType() {
        return 0;
    }

    public boolean isExpressAd() {
        return express;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView view = new TextView(mContext);
            view.setText(mTitle);
            view.setTextColor(Color.BLACK);
            interactionListener.onADRenderSuccess(mAdInfo, view, 500, 400);
        });
    }

    public void bindViewForInteraction(Context context, View adView, List<View> clickViews, List<View> creativeViews, View dislikeView) {
        for (List<View> views : List.of(clickViews, creativeViews)) {
            for (View view : views) {
                view.setOnClickListener(v -> interactionListener.onADClicked(mAdInfo));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> interactionListener.onADExposed(mAdInfo));
    }

    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
        for (ImageView imageView : imageViews) {
            imageView.setImageDrawable(new ColorDrawable(Color.rgb(0, 150, 136)));
        }
    }

    /**
     * Does nothing here, so no video ever appears in mediaLayout; the real data places the ad's
     * video there.
     */
    public void bindMediaView(Context context, ViewGroup mediaLayout) {
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * The listener is dropped, so no video event ever arrives, while the real data reports video
     * load, start and end through it.
     */
    public void setMediaListener(WMNativeADMediaListener listener) {
    }

    /**
     * The listener is dropped, so no download progress is ever reported, unlike the real data for
     * download ads.
     */
    public void setDownloadListener(AppDownloadListener listener) {
    }

    public void setDislikeInteractionCallback(Activity activity, WMDislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void startVideo() {
    }

    public void destroy() {
    }

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface WMNativeADMediaListener {
        void onVideoLoad();

        void onVideoError(WindMillError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    public interface AppDownloadListener {
        void onIdle();

        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    public interface WMDislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
