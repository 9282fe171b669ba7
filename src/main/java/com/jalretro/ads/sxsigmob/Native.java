/*
 * Runs one WindMill native ad as a plugin ad slot inside a FrameLayout that it adds to the host's
 * plugin layer. Init must run first to store the slot name, unit id and host objects. Create then
 * builds the ad object and container on the UI thread and starts a one-second timer. LoadAds,
 * ShowAds and HideAds post their work to the UI thread, where load fetches ad data and show turns
 * the first item into a view, either directly or through the SDK render callback. The flags
 * mLogicShow, mTimeFull and mTiming are shared by the public calls, the SDK callbacks and the
 * timer thread. Together they decide whether a fresh load may start and whether a loaded or
 * rendered ad is put on screen.
 */
package com.jalretro.ads.sxsigmob;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXInterfaceADS;
import com.jalretro.sxpluginsdk.SXPermission;
import com.jalretro.sxpluginsdk.SXPluginAdsUtils;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdLoadListener;
import com.windmill.sdk.natives.WMNativeAdRequest;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * One instance per ad slot; Init registers it with SXSigmobSDK under its slot name, so permission
 * handling can later reach it through PermissinLoad.
 */
public class Native implements SXInterfaceADS, SXPermission {

    public Integer GetSDKID() {
        return SXSigmobSDK.SDKID;
    }

    private WMNativeAd mNativeAd;
    private List<WMNativeAdData> mNativeAdDataList;
    private View mNativeView;
    private Timer mTimer;
    private TimerTask mTimerTask;

    private SXADSListener mListener;
    private FrameLayout mNativeParent;
    private Activity mActivity;
    private JSONObject mOtherParm;
    private String mAdsName;
    private String mAdsUnitID;
    private FrameLayout mNativeFrameLayout;

    private FrameLayout.LayoutParams mlayoutParams;
    /**
     * Create state: -1 means Create has not run yet, 1 means Create was put off for lack of
     * permission, and 0 means it went ahead. PermissinLoad uses the value 1 to retry.
     */
    private int m_LogicCreate = -1;
    /**
     * Load throttle length in timer ticks; with the one-second schedule in Create, 10 means about
     * ten seconds must pass before another load may start.
     */
    private int mFullTime = 10;
    private int mCurTime = 0;
    /**
     * Written by the timer thread and read on the UI thread, hence volatile; true while the
     * throttle countdown runs.
     */
    private volatile boolean mTiming;
    /**
     * Starts true so the first load after Create is not held back.
     */
    private volatile boolean mTimeFull = true;

    private int mPosX;
    private int mPosY;
    /**
     * -1 selects pixel mode using mPosX/mPosY; any other value is mapped to a gravity by
     * SXPluginAdsUtils.
     */
    private int mPositionCode;
    /**
     * Set by the position setters and cleared by updatePosition, so a new position is applied only
     * once, at the next show, render or forced update.
     */
    private boolean mPosDirty;
    private int mWidth;
    private int mHeight;
    private int mSizeType;
    private boolean mIsCreated;
    private boolean mLogicShow = false;

    /**
     * Runs on the UI thread because it creates and attaches a view. The frame is added without
     * layout params of its own, so it keeps default sizing until updatePosition assigns
     * mlayoutParams.
     */
    private void create() {

        WMNativeAdRequest wmNativeAdRequest = new WMNativeAdRequest(this.mAdsUnitID, "", null);
        mNativeAd = new WMNativeAd(mActivity, wmNativeAdRequest);
        mNativeFrameLayout = new FrameLayout(mActivity);
        mNativeParent.addView(mNativeFrameLayout);
    }

    public void Create() {

        if ( this.mAdsUnitID.isEmpty() ) {
            return;
        }

        // A second call after a deferral finds m_LogicCreate at 1, not -1, so it proceeds even
        // when IsPermission is still false.
        if ( SXSigmobSDK.SP().IsPermission() || m_LogicCreate != -1 ) {
            m_LogicCreate = 0;
        }
        else {
            m_LogicCreate = 1;
            return;
        }

        // Set before the posted create runs. LoadAds also goes through runOnUiThread, so create is
        // queued, or already run, ahead of any load.
        mIsCreated = true;
        this.mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        create();
                    }
                }
        );

        // Each Create makes a new Timer; Destory cancels it.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Counts only while a load window is open. For example, load sets mTiming, and ten
                // ticks later mCurTime reaches 10. The counter then resets and mTimeFull reopens
                // loading.
                if ( mTiming ) {
                    ++mCurTime;
                    if ( mCurTime >= mFullTime ) {
                        mCurTime = 0;
                        mTiming = false;
                        mTimeFull = true;
                    }
                }
            }
        };

        // First tick after one second, then every second on the Timer's own thread.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    public void Init(String adsName, String adsUnitID) {

        mAdsName = adsName;
        mAdsUnitID = adsUnitID;
        mActivity = SXPluginSDK.GetActivity();
        mNativeParent = SXPluginSDK.GetFrameLayer();
        mListener = SXPluginSDK.GetADSListener();
        SXSigmobSDK.SP().AddAds(mAdsName, this);
    }

    public void SetOtherParam(JSONObject otherParam) {
        mOtherParm = otherParam;
    }

    /**
     * sizeType is ignored, and every call asks for 500 by 400. changeSize then overwrites mWidth
     * and mHeight with the scaled values.
     */
    public void SetBannerSize(int sizeType) {
        mWidth = 500;
        mHeight = 400;
        this.changeSize(500, 400);
    }
    public void SetBannerSize(int width, int height) {
        this.changeSize( width, height );
    }
    /**
     * Only records the centre point; the view moves at the next updatePosition call.
     */
    public void SetBannerPos(int xPixel, int yPixel) {

        mPositionCode = -1;
        mPosX = xPixel;
        mPosY = yPixel;
        mPosDirty = true;
    }
    public void SetBannerPos(int positionCode) {

        mPositionCode = positionCode;
        mPosDirty = true;
    }
    /**
     * Like SetBannerPos, but also posts updatePosition so the frame moves right away instead of
     * waiting for the next show.
     */
    public void ForceUpdatePosition(int xPixel, int yPixel) {

        mPositionCode = -1;
        mPosX = xPixel;
        mPosY = yPixel;
        mPosDirty = true;

        forceUpdatePostion();
    }

    /**
     * Values are scaled by the host's factor and truncated by the int cast. For example, 500 at a
     * factor of 1.5 gives 750. A new LayoutParams replaces the old one, so earlier margins and
     * gravity are dropped until the next updatePosition.
     */
    private void changeSize(int width, int height) {

        mWidth = (int)(width * SXPluginSDK.GetScaleFactor());
        mHeight = (int)(height * SXPluginSDK.GetScaleFactor());
        mlayoutParams = new FrameLayout.LayoutParams(mWidth, mHeight);
    }

    /**
     * Must run on the UI thread. When a position is pending it edits mlayoutParams, so a size must
     * have been set first.
     */
    private void updatePosition() {

        if (mPosDirty && mNativeFrameLayout != null) {
            mPosDirty = false;

            if (mPositionCode != -1) {
                mlayoutParams.leftMargin = 0;
                mlayoutParams.topMargin = 0;
                mlayoutParams.gravity = SXPluginAdsUtils.getLayoutGravityForPositionCode(mPositionCode);
            } else {
                // The given pixel is treated as the ad's centre. For example, mPosX 400 with a
                // width of 300 gives leftMargin 400 - 150 = 250.
                mlayoutParams.leftMargin = (mPosX - Math.round(mlayoutParams.width * 0.5f));
                mlayoutParams.topMargin = (mPosY - Math.round(mlayoutParams.height * 0.5f));
                mlayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            }

            mNativeFrameLayout.setLayoutParams(mlayoutParams);
        }
    }

    private void forceUpdatePostion() {

        mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        updatePosition();
                    }
                }
        );
    }

    private void load() {

        // Skipped while the throttle runs or after Destory has nulled mNativeAd, so calls inside
        // the window are dropped, not queued.
        if ( mTimeFull && mNativeAd != null ) {
            mTimeFull = false;
            mTiming = true;
            // Clearing the cached view makes the next show build from the new data instead of
            // re-adding the old ad.
            mNativeView = null;

            // The listener is replaced on every load, so only the latest request's callbacks reach
            // this object.
            mNativeAd.setNativeAdLoadListener(new WMNativeAdLoadListener() {
                @Override
                public void onError(WindMillError error, String info) {
                    Log.i("SXADS", "NativeAd Load Fail: "+ error.toString());
                    if ( mListener != null )
                        mListener.onAdFailedToLoad(mAdsName, "NativeAd Load Fail");
                }

                @Override
                public void onFeedAdLoad(List<WMNativeAdData> ads, String info) {
                    if (ads == null || ads.size() <= 0) {
                        Log.i("SXADS", "NativeAd Fail: Data List is Empty!");
                        if ( mListener != null )
                            mListener.onAdFailedToLoad(mAdsName, "NativeAd Load Fail");
                        return;
                    }

                    mNativeAdDataList = ads;
                    Log.i("SXADS", "NativeAd Loaded");
                    if ( mListener != null )
                        mListener.onAdLoaded(mAdsName);

                    // Covers ShowAds arriving before the data did: show runs once the data is in,
                    // but only while the slot is still meant to be visible.
                    if ( mLogicShow && mNativeView == null )
                        show();
                }
            });

            mNativeAd.loadAd(1);
        }
    }

    /**
     * Does nothing before Create or after Destory, since both leave mIsCreated false.
     */
    public void LoadAds() {
        if ( mIsCreated ) {
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            load();
                        }
                    }
            );
        }
    }

    /**
     * Tries three cases in order: re-add a cached view, or build a view from the first loaded
     * item, or do nothing when there is no data yet. The load callback calls it again once data
     * arrives.
     */
    private void show() {

        if ( mNativeView != null && mNativeFrameLayout != null ) {
            updatePosition();
            mNativeFrameLayout.removeAllViews();
            mNativeFrameLayout.addView(mNativeView);
        }
        else if ( mNativeAdDataList != null && mNativeAdDataList.size() > 0 ) {
            WMNativeAdData nativeAdData = mNativeAdDataList.get(0);

            // Listeners are bound before render so the render-success callback can deliver the
            // express view.
            bindListener( nativeAdData );

            Log.i("SXADS", "Show NativeAd isExpressAd: "+ nativeAdData.isExpressAd() );
            if (nativeAdData.isExpressAd()) {
                // No view is returned here; it arrives through onADRenderSuccess, which also
                // checks mLogicShow.
                nativeAdData.render();
            } else {
                NativeAdRender adRender = new NativeAdRender();
                View adView = adRender.createView(mActivity, nativeAdData.getAdPatternType());
                if (adView == null) {
                    Log.i("SXADS", "NativeAd Fail: self render view is null!");
                    // A null view from NativeAdRender leaves mNativeView null and reports nothing
                    // to mListener.
                    return;
                }

                adRender.renderAdView(adView, nativeAdData);
                // Cached so later ShowAds calls reuse this view without rendering again.
                mNativeView = adView;

                if ( mNativeFrameLayout != null ) {
                    updatePosition();
                    mNativeFrameLayout.removeAllViews();
                    mNativeFrameLayout.addView(adView);
                }
            }
        }
    }

    /**
     * Among these callbacks, only render success and a dislike selection change the layout; the
     * rest log. The video and download listeners are added only for the pattern and interaction
     * types checked below.
     */
    private void bindListener(final WMNativeAdData data) {

        data.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {

            @Override
            public void onADExposed(AdInfo adInfo) {
                Log.d("SXADS", "----------onADExposed----------");
                data.startVideo();
            }

            @Override
            public void onADClicked(AdInfo adInfo) {
                Log.d("SXADS", "----------onADClicked----------");
            }

            @Override
            public void onADRenderSuccess(AdInfo info, View adView, float adWidth, float adHeight) {
                Log.d("SXADS", "----------onADRenderSuccess----------:"+adWidth+":"+adHeight+ " Logic Show:"+ mLogicShow);
                // When HideAds ran during rendering, the rendered view is thrown away and
                // mNativeView stays null, so the next show renders again.
                if ( mLogicShow ) {
                    mNativeView = adView;
                    // Gives the ad a partly transparent white background, with alpha 150 out of
                    // 255.
                    mNativeView.setBackgroundColor(Color.argb(150, 255, 255, 255));

                    if ( mNativeFrameLayout != null ) {
                        updatePosition();
                        mNativeFrameLayout.removeAllViews();
                        mNativeFrameLayout.addView(adView);
                    }
                }
            }

            @Override
            public void onADError(AdInfo info, WindMillError windMillError) {
                Log.d("SXADS", "----------onADError----------:" + windMillError.toString() );
            }
        });

        // pattern type 4: video ad
        if (data.getAdPatternType() == 4) {
            data.setMediaListener(new WMNativeAdData.WMNativeADMediaListener() {
                @Override
                public void onVideoLoad() {
                    Log.d("SXADS", "----------onVideoLoad----------");
                }

                @Override
                public void onVideoError(WindMillError error) {
                    Log.d("SXADS", "----------onVideoError----------:" + error.toString());
                }

                @Override
                public void onVideoStart() {
                    Log.d("SXADS", "----------onVideoStart----------");
                }

                @Override
                public void onVideoPause() {
                    Log.d("SXADS", "----------onVideoPause----------");
                }

                @Override
                public void onVideoResume() {
                    Log.d("SXADS", "----------onVideoResume----------");
                }

                @Override
                public void onVideoCompleted() {
                    Log.d("SXADS", "----------onVideoCompleted----------");
                }
            });

        }

        // interaction type 1: app download
        if (data.getInteractionType() == 1) {
            data.setDownloadListener(new WMNativeAdData.AppDownloadListener() {
                @Override
                public void onIdle() {
                    Log.d("SXADS", "----------onIdle----------");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("SXADS", "----------onDownloadActive----------");
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("SXADS", "----------onDownloadPaused----------");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("SXADS", "----------onDownloadFailed----------");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log.d("SXADS", "----------onDownloadFinished----------");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log.d("SXADS", "----------onInstalled----------");
                }
            });
        }

        data.setDislikeInteractionCallback(mActivity, new WMNativeAdData.WMDislikeInteractionCallback() {
            @Override
            public void onShow() {
                Log.d("SXADS", "----------onShow----------");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.d("SXADS", "----------onSelected----------:" + position + ":" + value + ":" + enforce);
                // Empties the frame but leaves mNativeView set, so a later show without a new load
                // puts the same ad back.
                if ( mNativeFrameLayout != null ) {
                    mNativeFrameLayout.removeAllViews();
                }
            }

            @Override
            public void onCancel() {
                Log.d("SXADS", "----------onCancel----------");
            }
        });

    }

    /**
     * Repeated calls are ignored until HideAds clears mLogicShow.
     */
    public void ShowAds() {
        if ( mLogicShow ) {
            return ;
        }

        mLogicShow = true;
        mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                }
        );
    }
    /**
     * Hides the ad and at once asks for a new one. If the throttle is still running, no load
     * happens and the cached view is shown again by the next ShowAds.
     */
    public void HideAds() {

        mLogicShow = false;
        mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if ( mNativeFrameLayout != null ) {
                            mNativeFrameLayout.removeAllViews();
                        }
                    }
                }
        );

        this.LoadAds();
    }

    /**
     * After this, mIsCreated is false, so LoadAds does nothing and load() sees a null mNativeAd.
     * The throttle timer stops and the frame leaves the plugin layer; Create makes new ones.
     */
    public void Destory() {

        if ( mTimer != null ) {
            mTimer.cancel();
            mTimer = null;
        }

        mActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // 主动销毁
                        if ( mNativeAdDataList != null && mNativeAdDataList.size() > 0 ) {
                            // Each loaded item is destroyed, but the list and mNativeView keep
                            // their references.
                            for(WMNativeAdData ad : mNativeAdDataList) {
                                if (ad != null) {
                                    ad.destroy();
                                }
                            }
                        }
                        if ( mNativeAd != null ) {
                            mNativeAd.destroy();
                            mNativeAd = null;
                        }
                        if ( mNativeFrameLayout != null ) {
                            // The frame leaves the plugin layer; a later Create adds a new one.
                            mNativeParent.removeView(mNativeFrameLayout);
                            mNativeFrameLayout = null;
                        }
                        mIsCreated = false;
                    }
                }
        );
    }

    public boolean IsCreated() {
        return this.mIsCreated;
    }

    /**
     * Acts only when Create was put off for lack of permission, and then runs Create and LoadAds
     * together.
     */
    public void PermissinLoad() {
        if ( 1 == m_LogicCreate ) {
            Create();
            LoadAds();
        }
    }

    /**
     * Returns true whatever the load state, so callers cannot use it to tell if an ad has loaded.
     */
    public boolean AdsIsReady() {
        return true;
    }
}
