/*
 * Wraps a WindMill banner view as a plugin ad unit driven by the SX plugin host. Init takes the
 * host's activity, frame layer and listener. Create either defers until permission arrives,
 * recorded in m_LogicCreate for PermissinLoad, or builds the view on the UI thread. LoadAds,
 * ShowAds and HideAds then post their view work to the UI thread. isLogicShow holds the caller's
 * wish to show: load success, auto-refresh and each inserted ad child put the view back to GONE
 * unless it is set. A positive "Time" parameter starts a one-second timer after the user closes
 * the banner, and ShowAds is ignored until that many seconds pass.
 */
package com.jalretro.ads.sxsigmob;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXInterfaceADS;
import com.jalretro.sxpluginsdk.SXPermission;
import com.jalretro.sxpluginsdk.SXPluginAdsUtils;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerAdListener;
import com.windmill.sdk.banner.WMBannerAdRequest;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Banner implements SXInterfaceADS, SXPermission {

    private String mAdsName;
    private String mAdsUnitID;

    /**
     * -1 means Create has not run yet, 1 means Create was deferred for missing permission and
     * PermissinLoad must replay it, and 0 means creation went ahead.
     */
    private int m_LogicCreate = -1;

    private FrameLayout                 mBannerParent;
    private WMBannerView                mBannerView;
    /**
     * Replaced by each size call; updatePosition writes margins and gravity onto it, and create()
     * falls back to full width with wrap-content height when no size was set.
     */
    private FrameLayout.LayoutParams    mlayoutParams;
    private boolean                     mIsCreated;
    private Activity                    mActivity;
    private SXADSListener               mListener;
    /**
     * -1 selects the pixel position in mPosX/mPosY; any other value is turned into a gravity by
     * SXPluginAdsUtils.
     */
    private int                         mPositionCode;
    /**
     * Set by every position setter and cleared only once updatePosition applies it to a live view,
     * so a position set before Create survives until the first show.
     */
    private boolean                     mPosDirty;
    private int                         mWidth;
    private int                         mHeight;
    private int                         mSizeType;
    private int                         mPosX;
    private int                         mPosY;
    private JSONObject                  mOtherParm;
    /**
     * Seconds from the "Time" parameter that ShowAds stays blocked after a close; 0 turns the
     * countdown off.
     */
    private int                         mFullTime;
    private int                         mCurTime;
    private Timer                       mTimer;
    /**
     * Volatile because ad callbacks write it and the Timer thread reads and clears it.
     */
    private volatile boolean            mTiming;
    private TimerTask                   mTimerTask;

    /**
     * Set by ShowAds and cleared by HideAds, including the HideAds call made when the user closes
     * the banner.
     */
    private boolean     isLogicShow = false;
    /**
     * Guards against a second request while one is in flight; cleared on load success, load error
     * and Destory.
     */
    private boolean     isLoading = false;


    @Override
    public Integer GetSDKID() {
        return SXSigmobSDK.SDKID;
    }

    @Override
    public void Init(String adsName, String adsUnitID){

        mAdsName = adsName;
        mAdsUnitID = adsUnitID;
        mActivity = SXPluginSDK.GetActivity();
        mBannerParent = SXPluginSDK.GetFrameLayer();
        mListener = SXPluginSDK.GetADSListener();

        SXSigmobSDK.SP().AddAds(mAdsName, this);
    }


    @Override
    public void SetOtherParam(JSONObject otherParam) {
        mOtherParm = otherParam;
    }

    @Override
    public void SetBannerSize(int width, int height){
        mWidth = width;
        mHeight = height;
        changeSize(width, height);
    }


    /**
     * sizeType is not read: every type yields 720 by 100 before scaling.
     */
    @Override
    public void SetBannerSize(int sizeType) {
        mWidth = 720;
        mHeight = 100;
        changeSize(720,100);
    }

    private void changeSize(int width, int height) {
        // Only the height is scaled, while the width always fills the parent; for example a height
        // of 100 with a scale factor of 1.5 gives 150 pixels.
        int scaledHeight = (int)(height*SXPluginSDK.GetScaleFactor());
        mlayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, scaledHeight);
     }



    @Override
    public void SetBannerPos(int xPixel, int yPixel) {
        mPositionCode = -1;
        mPosX = xPixel;
        mPosY = yPixel;
        mPosDirty =true;
    }

    @Override
    public void SetBannerPos(int positionCode) {
        mPositionCode = positionCode;
        mPosDirty =true;
    }

    @Override
    public void ForceUpdatePosition(int xPixel, int yPixel) {
        mPositionCode = -1;
        mPosX = xPixel;
        mPosY = yPixel;
        mPosDirty =true;

        forceUpdatePostion();

    }

    private void forceUpdatePostion() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePosition();
            }
        });
    }


    /**
     * Runs on the UI thread because it changes view layout. Before Create or after Destory there is
     * no view, and the position stays pending for the next show.
     */
    private void updatePosition() {
        if (!mPosDirty || mBannerView == null) {
            return;
        }
        mPosDirty = false;

        // mlayoutParams is never null here, because a non-null mBannerView means create() has
        // already run, and create() fills in default params.
        if (mPositionCode == -1) {
            // The pixel position is the banner's centre. With a scaled height of 150, y 600 gives
            // topMargin 525. The width is MATCH_PARENT (-1), and Math.round(-0.5f) is 0, so
            // leftMargin equals mPosX.
            mlayoutParams.leftMargin = mPosX- Math.round(mlayoutParams.width*0.5f);
            mlayoutParams.topMargin = mPosY - Math.round(mlayoutParams.height*0.5f);
            mlayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        }
        else {

            // Margins are zeroed so that an earlier pixel position does not shift the
            // gravity-based placement.
            mlayoutParams.leftMargin = 0;
            mlayoutParams.topMargin = 0;
            mlayoutParams.gravity = SXPluginAdsUtils.getLayoutGravityForPositionCode(mPositionCode);
        }

        mBannerView.setLayoutParams(mlayoutParams);
    }





    @Override
    public void Create() {

        // With an empty unit ID, mIsCreated stays false, so LoadAds and ShowAds have no view to
        // act on.
        if (mAdsUnitID.isEmpty()) {
            return;
        }

        //检查权限，延迟初始化
        if(!SXSigmobSDK.SP().IsPermission() && m_LogicCreate == -1){
            // Deferral happens only on the first call: once m_LogicCreate is 1, the next Create,
            // the one from PermissinLoad, skips this check and builds the view.
            m_LogicCreate = 1;
            return;
        }

        m_LogicCreate = 0;

        // Set before the posted create() runs, so a LoadAds made right after Create is not
        // dropped; its loadAd is posted behind create() and finds mBannerView.
        mIsCreated = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                create();
            }
        });

    }


    /**
     * Runs on the UI thread. It builds the view and its listener, attaches it hidden to the host
     * layer, and sets up the close countdown.
     */
    private void create() {


        mBannerView = new WMBannerView(mActivity);
        mBannerView.setBannerAdListener(new WMBannerAdListener() {
            @Override
            public void onAdLoadSuccess(String placementId) {
                Log.i("SXADS", "Banner Loaded");
                if (mListener != null) {
                    mListener.onAdLoaded(mAdsName);
                }
                isLoading = false;
                // Covers a ShowAds that arrived before the ad was ready: show() asked for a load,
                // and the success now completes the show.
                if (isLogicShow) {
                    // 假如加载成功的时候正好轮到展示了，那么这里就应该展示Banner
                    show();
                } else {
                    // 加载完成时候，必须马上强制隐藏Banner下次再展示
                    forceHiddenIfNotShow();
                }
            }

            @Override
            public void onAdLoadError(WindMillError error, String placementId) {
                Log.i("SXADS", "Banner Load Failed: " + error.toString());
                if (mListener != null) {
                    mListener.onAdFailedToLoad(mAdsName, error.toString());
                }
                // Clearing the flag lets the next LoadAds, or a show of a view that isn't ready,
                // issue a fresh request.
                isLoading = false;
            }

            @Override
            public void onAdShown(AdInfo adInfo) {
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                Log.i("SXADS", "Banner Clicked");
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                Log.i("SXADS", "Banner Close");
                // HideAds clears isLogicShow, so auto-refreshes stay hidden until the next
                // ShowAds.
                HideAds();

                //开启计时
                if (mFullTime > 0) {
                    // The Timer thread now counts mCurTime up from 0, and ShowAds returns early
                    // until mCurTime reaches mFullTime.
                    mTiming = true;
                }
            }

            @Override
            public void onAdAutoRefreshed(AdInfo adInfo) {
                Log.i("SXADS", "Banner AutoRefreshed");
                if (!isLogicShow) {
                    forceHiddenIfNotShow();
                }
            }

            @Override
            public void onAdAutoRefreshFail(WindMillError error, String placementId) {
                Log.i("SXADS", "Banner AutoRefreshFail: " + error.toString());
            }
        });

        // With no size set, the banner fills the width and takes its height from its content.
        if(mlayoutParams == null){
            mlayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        mBannerView.setLayoutParams(mlayoutParams);

        mBannerParent.addView(mBannerView);

        // Hooked before any load, so every ad child the view inserts is stretched to the banner
        // and hidden again unless a show is wanted.
        hookBannerChild();

        // 关闭banner自动展开的效果
        mBannerView.setVisibility(View.GONE);




        mFullTime = 0;
        // isNull covers both a missing key and a JSON null; optInt gives 0 for a value that isn't
        // numeric, which leaves the countdown off.
        if (mOtherParm != null && !mOtherParm.isNull("Time")) {
            mFullTime = mOtherParm.optInt("Time");
        }
        // 计时
        if (mFullTime > 0 && mTimer == null) {
            // Unlike the interstitial, no countdown runs before the first show; counting starts
            // only at onAdClosed.
            mTiming = false;
            // The timer is built once per creation, until Destory cancels it. A later create()
            // only refreshes mFullTime.
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mTiming) {
                        mCurTime++;
                        Log.i("SXADS", String.format("banner curTime: %d", mCurTime));
                        if (mCurTime >= mFullTime) {
                            mCurTime = 0;
                            mTiming = false;
                        }
                    }
                }
            };
            // Ticks once a second after a one-second delay, on the Timer's own thread; with Time
            // 30, ShowAds is ignored for about 30 seconds after a close.
            mTimer.schedule(mTimerTask, 1000, 1000);
        }
    }


    private void hookBannerChild() {
        mBannerView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child == null) {
                    return;
                }
                ViewGroup.LayoutParams params = child.getLayoutParams();

                FrameLayout.LayoutParams adLp = null;

                if (params instanceof FrameLayout.LayoutParams) {
                    adLp = (FrameLayout.LayoutParams) params;
                } else {
                    // Used when the child's params are not FrameLayout params, so gravity can
                    // still be set.
                    adLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }

                adLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                adLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                adLp.gravity = Gravity.CENTER;

                child.setLayoutParams(adLp);

                forceHiddenIfNotShow();

            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
    }

    private void forceHiddenIfNotShow() {
        if (!isLogicShow) {
            if (mBannerView != null && mBannerView.getVisibility() != View.GONE) {
                Log.i("SXADS", "Banner auto shown without ShowAds, force hide");
                mBannerView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean AdsIsReady() {
        // Always true, whether or not an ad has loaded; show() checks real readiness and requests
        // a load when needed.
        return  true;
    }

    @Override
    public void LoadAds() {

        // Does nothing until Create has gone ahead, including while creation is deferred for
        // permission.
        if (!mIsCreated) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });

    }

    private void loadAd() {
        // A null view, before create() or after Destory, or a request already in flight skips the
        // load.
        if (mBannerView != null && !isLoading) {
            isLoading = true;
            WMBannerAdRequest request = new WMBannerAdRequest(mAdsUnitID, "", null);
            mBannerView.loadAd(request);
        }
    }



    @Override
    public void ShowAds() {
        // Ignored while the close countdown runs or while the banner is already meant to be shown,
        // so repeated calls do not post extra work.
        if (mTiming || isLogicShow) {
            return;
        }
        isLogicShow = true;
        show();
    }

    /**
     * Shared by ShowAds and load success. A view that isn't ready triggers LoadAds, and
     * isLogicShow stays set so the later success callback shows it.
     */
    void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerView != null) {
                    if (mBannerView.isReady()) {
                        // Any position change made while the banner was hidden is applied before
                        // the banner becomes visible.
                        updatePosition();
                        mBannerView.setVisibility(View.VISIBLE);
                    } else {
                        Log.d("SXADS", "Banner is Not Ready!");
                        LoadAds();
                    }
                }
            }
        });
    }

    @Override
    public void HideAds()
    {
        // Returns early when no show was requested, so the flag and the posted work change only on
        // a real hide.
        if (!isLogicShow) {
            return;
        }
        isLogicShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerView != null) {
                    mBannerView.setVisibility(View.GONE);
                }
            }
        });
    }



    @Override
    public void Destory() {

        // The cleanup is posted, so mIsCreated and mBannerView change only once the UI thread runs
        // it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mBannerView!=null){
                    if (mBannerView.getParent() != null) {
                        // The view is detached only if it is attached, and its own destroy is
                        // called before the reference is dropped.
                        mBannerParent.removeView(mBannerView);
                    }
                    mBannerView.destroy();
                    mBannerView = null;
                }
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                // The destroyed view never answers a request still in flight.
                isLoading = false;

                mIsCreated = false;
            }
        });

    }





    @Override
    public boolean IsCreated(){
        return mIsCreated;
    }

    @Override
    public void PermissinLoad() {
        // Only a Create deferred for permission is replayed. Create then sets m_LogicCreate to 0,
        // so further calls do nothing.
        if(1 == m_LogicCreate){
            Create();
            LoadAds();
        }
    }

}
