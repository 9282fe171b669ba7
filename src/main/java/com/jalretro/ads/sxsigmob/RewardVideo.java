/*
 * Wraps one WindMill rewarded-video placement for the plugin host's ad interface and forwards its
 * load, close and reward events to the host's SXADSListener. Init must run first: it captures the
 * unit ID, activity and listener and registers the ad with SXSigmobSDK. Create then builds the ad
 * on the UI thread, or, if the SDK has not finished starting, marks itself deferred so SXSigmobSDK
 * can call PermissinLoad later. LoadAds blocks overlapping loads with the mLoading flag, which
 * either load callback or a 10-second timer clears. Destory tears the ad down, so Create is needed
 * again before loading.
 */
package com.jalretro.ads.sxsigmob;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.jalretro.sxpluginsdk.ISXActivity;
import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXInterfaceADS;
import com.jalretro.sxpluginsdk.SXPermission;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RewardVideo implements SXInterfaceADS, ISXActivity, SXPermission {

    private boolean mIsCreated;
    private String mAdsName;
    private String mAdsUnitID;
    private JSONObject mOtherParm;
    private Activity activity;
    private SXADSListener adListener;

    /**
     * Pause and resume state: 1 becomes 2 on pause, and 2 becomes -1 on resume, which then reports
     * onAdClosed.
     */
    private int mIsOpened = -1;
    private volatile boolean mLoading = false;
    /**
     * -1 means Create has not run, 1 means Create was deferred until the SDK starts, and 0 means
     * Create went ahead.
     */
    private int m_LogicCreate = -1; // 需要create

    private Timer mTimer;
    private TimerTask mTimerTask;
    private int mLoadOutTime = 10000; // 广告超时时间10秒

    private WMRewardAd mRewardVideoAd;

    @Override
    public Integer GetSDKID() {
        return SXSigmobSDK.SDKID;
    }

    private void create(){
        WMRewardAdRequest request = new WMRewardAdRequest (mAdsUnitID, "" , null);
        mRewardVideoAd = new WMRewardAd (activity, request);
        // Only load success or failure, close and reward reach adListener; play start, end, error
        // and click are only logged.
        mRewardVideoAd.setRewardAdListener(new WMRewardAdListener () {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                Log.i("SXADS", "RewardedVideoAd Loaded: isReady:" + mRewardVideoAd.isReady());
                if(adListener != null) {
                    adListener.onAdLoaded(mAdsName);
                }
                // Clearing the loading state lets the next LoadAds or AdsIsReady call start a
                // fresh load.
                endLoadingTime();
            }


            @Override
            public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                Log.i("SXADS", "RewardedVideoAd Failed:" + windMillError.toString());
                if(adListener != null) {
                    adListener.onAdFailedToLoad(mAdsName, windMillError.toString());
                }
                endLoadingTime();
            }

            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {
                Log.i("SXADS", "RewardedVideoAd PlayStart");
            }

            @Override
            public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
                Log.i("SXADS", "RewardedVideoAd PlayError:" + windMillError.toString());
            }

            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {
                Log.i("SXADS", "RewardedVideoAd PlayEnd");
            }

            @Override
            public void onVideoAdClicked(AdInfo adInfo) {
                Log.i("SXADS", "RewardedVideoAd Clicked");
            }

            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                Log.i("SXADS", "RewardedVideoAd Closed");
                if(adListener != null) {
                    adListener.onAdClosed(mAdsName);
                }
            }

            @Override
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                Log.i("SXADS", "RewardedVideoAd Reward:" + wmRewardInfo.toString());
                if(adListener != null){
                    // The host always gets "complete" with amount 0, whatever reward info the SDK
                    // supplied.
                    adListener.onAdRewarded(mAdsName, "complete", 0.0F);
                }
            }

        });

        // Registering makes this object receive the activity lifecycle callbacks below; Destory
        // removes it again.
        registerSXPluginActivity();
    }

    // 激励视频需要延时create初始化
    @Override
    public void Create(){
        // With an empty unit ID nothing is built and mIsCreated stays false, so LoadAds does
        // nothing.
        if(mAdsUnitID.isEmpty()){ return;}
        // Only the first call made while the SDK is not started is deferred, and PermissinLoad
        // replays it once init succeeds; a second call in that state gets past this check and
        // creates the ad.
        if(!SXSigmobSDK.SP().IsPermission() && m_LogicCreate == -1){
            m_LogicCreate = 1;
            return;
        }
        m_LogicCreate = 0;
        mIsCreated = true;
        // The ad is built later on the UI thread, so mIsCreated is already true while
        // mRewardVideoAd may still be null; LoadAds checks both.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                create();
            }
        });
    }

    @Override
    public void Init(String adsName, String adsUnitID) {
        mAdsName = adsName;
        mAdsUnitID = adsUnitID;
        activity = SXPluginSDK.GetActivity();
        adListener = SXPluginSDK.GetADSListener();
        SXSigmobSDK.SP().AddAds(mAdsName, this);
    }

    /**
     * Sets the loading flag and arms a timer whose task ends loading after mLoadOutTime; that
     * first run cancels the timer, so the repeat period never fires.
     */
    private synchronized void startLoadingTime(){
        mLoading = true;
        if(mTimer == null){
            mTimer = new Timer();
        }

        if(mTimerTask == null){
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    endLoadingTime();
                }
            };
        }

        // With 10000 ms, the task runs 10 s after the load starts unless a load callback has
        // already cancelled it.
        mTimer.schedule(mTimerTask,mLoadOutTime, mLoadOutTime);
    }

    /**
     * Called from the ad listener callbacks and from the Timer thread, so it holds the same lock as
     * startLoadingTime.
     */
    private synchronized void endLoadingTime(){
        // Both are cancelled and nulled so the next startLoadingTime builds a fresh Timer, because
        // a cancelled java.util.Timer cannot schedule again.
        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        mLoading = false;
    }

    @Override
    public void SetOtherParam(JSONObject otherParam) {
        mOtherParm = otherParam;
    }

    @Override
    public void LoadAds() {
        if(!mIsCreated){return;}
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the request if a load is still pending or the UI-thread create has not run
                // yet.
                if(mLoading == false && mRewardVideoAd != null){
                    startLoadingTime();
                    mRewardVideoAd.loadAd();
                }
            }
        });
    }

    @Override
    public void ShowAds() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An ad that is not ready is silently not shown, and the host gets no callback
                // from this call.
                if(mRewardVideoAd != null && mRewardVideoAd.isReady()){
                    mRewardVideoAd.showAd(activity, null);
                }
            }
        });
    }

    @Override
    public void HideAds() {

    }

    @Override
    public void Destory() {
        // Runs on the UI thread, so it is ordered after any create or load runnables queued
        // earlier.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mRewardVideoAd != null){
                    mRewardVideoAd.destroy();
                }
                endLoadingTime();
                mRewardVideoAd = null;
                mIsCreated = false;
                removeSXPluginActivity();
            }
        });
    }

    /**
     * Returns false when no ad exists; when an ad exists but is not ready it also starts a load,
     * which LoadAds ignores while one is pending.
     */
    @Override
    public boolean AdsIsReady() {
        if(mRewardVideoAd != null){
            if(mRewardVideoAd.isReady()){
                return true;
            }
            LoadAds();
        }
        return false;
    }

    @Override
    public boolean IsCreated() {
        return mIsCreated;
    }

    @Override
    public void SetBannerPos(int positionCode) {

    }

    @Override
    public void SetBannerSize(int sizeType) {

    }

    @Override
    public void SetBannerPos(int xPixel, int yPixel) {

    }

    @Override
    public void SetBannerSize(int width, int height) {

    }

    @Override
    public void ForceUpdatePosition(int xPixel, int yPixel) {

    }

    @Override
    public void registerSXPluginActivity() {
        SXPluginSDK.RegisterISXActivity(this);
    }

    @Override
    public void removeSXPluginActivity() {
        SXPluginSDK.RemoveISXActivity(this);
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityNewIntent(Intent intent) {

    }

    @Override
    public boolean onActivityBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * A pause while the flag is 1 followed by a resume counts as the ad being dismissed and
     * reports onAdClosed once.
     */
    @Override
    public void onActivityPause() {
        if(mIsOpened == 1){
            mIsOpened = 2;
        }
    }

    @Override
    public void onActivityResume() {
        if(mIsOpened == 2){
            mIsOpened = -1;
            if(adListener != null) {
                adListener.onAdClosed(mAdsName);
            }
        }
    }

    @Override
    public void PermissinLoad() {
        // Acts only when Create was deferred; Create now sees the SDK started and builds the ad,
        // and LoadAds queues its load behind that create runnable on the UI thread.
        if(1 == m_LogicCreate) {
            Create();
            LoadAds();
        }
    }
}
