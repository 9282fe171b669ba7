/*
 * Wraps a WindMill interstitial ad as a plugin ad unit for the SX plugin host. Init takes the host
 * activity and listener. Create either defers for missing permission, to be replayed by
 * PermissinLoad, or builds the ad object, whose listener reports loads, failures and closes to the
 * host. The banner-only methods do nothing. A positive "Time" parameter enforces a minimum gap: a
 * one-second timer counts from creation and again after each close, and ShowAds shows an ad only
 * once mTimeFull reports that the count has finished.
 */
package com.jalretro.ads.sxsigmob;

import android.app.Activity;
import android.util.Log;

import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXInterfaceADS;
import com.jalretro.sxpluginsdk.SXPermission;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Interstitial implements SXInterfaceADS, SXPermission {
    /**
     * -1 means Create has not run, 1 means it was deferred for missing permission and
     * PermissinLoad must replay it, and 0 means creation went ahead.
     */
    private int m_LogicCreate = -1;

    private String mAdsName;
    private String mAdsUnitID ;
    private Activity activity;
    private SXADSListener adListener;
    private boolean              mIsCreated;
    private JSONObject           mOtherParm;
    private int                  mFullTime;
    private int                  mCurTime;
    private Timer                mTimer;
    private volatile boolean     mTiming;
    private TimerTask            mTimerTask;
    /**
     * Set by the Timer thread when the countdown ends, and consumed by the next close, which
     * restarts counting.
     */
    private volatile boolean     mTimeFull;
    private WMInterstitialAd     mInterstitial;



    @Override
    public Integer GetSDKID() {
        return SXSigmobSDK.SDKID;
    }

    @Override
    public void Init(String adsName, String adsUnitID) {
        mAdsName = adsName;
        mAdsUnitID = adsUnitID;
        activity = SXPluginSDK.GetActivity();
        adListener = SXPluginSDK.GetADSListener();

        SXSigmobSDK.SP().AddAds(mAdsName, this);
    }

    @Override
    public void SetBannerSize(int sizeType) {
        //not applicable
    }

    @Override
    public void SetBannerSize(int width, int height) {
        //not applicable
    }


    @Override
    public void SetOtherParam(JSONObject otherParam) {
        mOtherParm = otherParam;
    }

    @Override
    public void Create() {

        // With an empty unit ID, nothing is built, mIsCreated stays false, and LoadAds does
        // nothing.
        if (mAdsUnitID.isEmpty()) {
            return;
        }

        //检查权限，延迟初始化
        if(!SXSigmobSDK.SP().IsPermission() && m_LogicCreate == -1){
            // Only the first call defers; with m_LogicCreate at 1, the Create from PermissinLoad
            // goes ahead without permission.
            m_LogicCreate = 1;
            return;
        }

        m_LogicCreate = 0;

        // Unlike the banner, the ad object is built at once on the calling thread.
        mIsCreated = true;
        // The request is fixed here with the unit ID, and every later LoadAds reuses it.
        WMInterstitialAdRequest request = new WMInterstitialAdRequest(mAdsUnitID, "", null);
        mInterstitial = new WMInterstitialAd(activity, request);
        mInterstitial.setInterstitialAdListener(new WMInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                Log.i("SXADS", "InterstitialAd Loaded");
                if (adListener != null) {
                    adListener.onAdLoaded(mAdsName);
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindMillError error, String placementId) {
                Log.i("SXADS", "InterstitialAd LoadFail: " + error.toString());
                if (adListener != null) {
                    adListener.onAdFailedToLoad(mAdsName, error.toString());
                }
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                Log.i("SXADS", "InterstitialAd PlayStart");
            }

            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                Log.i("SXADS", "InterstitialAd PlayEnd");
            }

            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {
                Log.i("SXADS", "InterstitialAd Clicked");
            }

            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {
                Log.i("SXADS", "InterstitialAd Close");
                if (adListener != null) {
                    adListener.onAdClosed(mAdsName);
                }

                //开启计时
                if (mTimeFull) {
                    // The close restarts the countdown only if the gap had finished; with no Time,
                    // mTimeFull is never set and closes leave the timer alone.
                    mTimeFull = false;
                    mTiming = true;
                }
            }

            @Override
            public void onInterstitialAdPlayError(WindMillError error, String placementId) {
                Log.i("SXADS", "InterstitialAd PlayError: " + error.toString());
            }
        });






        mFullTime = 0;

        // isNull covers both a missing key and a JSON null; a value that isn't numeric gives 0
        // through optInt and disables the gap.
        if (mOtherParm != null && !mOtherParm.isNull("Time")) {
            mFullTime = mOtherParm.optInt("Time");
        }
        if (mFullTime > 0) {
            // Counting starts at creation, so the first show is also delayed by mFullTime seconds.
            // A repeated Create replaces the earlier timer.
            mTiming = true;
            mCurTime = 0;
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mTiming) {
                        mCurTime++;
                        Log.i("SXADS", String.format("curTime: %d", mCurTime));
                        if (mCurTime >= mFullTime) {
                            mCurTime = 0;
                            mTiming = false;
                            // Opens the show gate; the count stops until a close sets mTiming
                            // again.
                            mTimeFull = true;
                        }
                    }
                }
            };
            // With Time 60, the first show is allowed about 60 seconds after Create, and each
            // later show about 60 seconds after the previous close.
            mTimer.schedule(mTimerTask, 1000, 1000);
        }
    }




    @Override
    public void LoadAds() {

        // Does nothing before Create has gone ahead or after Destory.
        if (!mIsCreated) {
            return;
        }

        if (mInterstitial != null) {
            mInterstitial.loadAd();
        }
    }

    @Override
    public void ShowAds() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitial != null && mInterstitial.isReady()) {
                    // Passes when no gap is configured or the countdown has finished; otherwise
                    // the show is skipped and the host is not told.
                    if ((mFullTime > 0 && mTimeFull) || mFullTime <= 0) {
                        // The ad is shown with an empty options map.
                        mInterstitial.showAd(activity, new HashMap<String, Object>());
                    }
                }
            }
        });

    }

    @Override
    public void HideAds() {
        //not applicable

    }


    @Override
    public void SetBannerPos(int xPixel, int yPixel) {
        //not applicable

    }

    @Override
    public void SetBannerPos(int positionCode) {
        //not applicable

    }


    @Override
    public void Destory() {
        // IsCreated is false afterwards, and later Load and Show calls do nothing until Create runs
        // again.
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mInterstitial = null;
        mIsCreated = false;
    }

    @Override
    public void ForceUpdatePosition(int xPixel, int yPixel) {
        //not applicable

    }

    @Override
    public boolean AdsIsReady() {

        if(mInterstitial != null){
           // Reports the ad object's own readiness; it is false before Create and after Destory.
           return mInterstitial.isReady();
        }

        return false;
    }

    @Override
    public boolean IsCreated(){
        return mIsCreated;
    }

    @Override
    public void PermissinLoad() {

        // Only a deferred Create is replayed, then a load is started; Create resets m_LogicCreate
        // to 0, so this runs once.
        if (1 == m_LogicCreate) {
            Create();
            LoadAds();
        }
    }
}
