/*
 * Starts the WindMill SDK for the plugin and runs the consent flow that gates it. SP lazily builds
 * the singleton, and its _init reads a stored consent status: with none recorded it registers for
 * the user-agreement callback, otherwise it starts the SDK at once. When the SDK reports success,
 * every ad registered through AddAds gets PermissinLoad so deferred creates can run. A splash is
 * then shown, but only if a splash ID is configured and consent was not given in this same run.
 * IsPermission exposes whether init has succeeded.
 */
package com.jalretro.ads.sxsigmob;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.jalretro.sxpluginsdk.ISXUserAgreement;
import com.jalretro.sxpluginsdk.SXInterfaceSDK;
import com.jalretro.sxpluginsdk.SXPermission;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.windmill.sdk.WMAdConfig;
import com.windmill.sdk.WMCustomController;
import com.windmill.sdk.WMNetworkInitListener;
import com.windmill.sdk.WindMillAd;

import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;
import java.util.Map;

public class SXSigmobSDK implements SXInterfaceSDK, ISXUserAgreement {
    private static final String SP_NAME = "SharedPreferences";
    private static final String SP_PROTOCOL_KEY = "user_consent_status"; //记录是否展示过隐私弹窗
    /**
     * Consent status: -1 means nothing is stored, 1 means the user agreed and the first successful
     * init is still pending, and 2 is stored once that init succeeds.
     */
    private static int status = -1;

    public  static  final int SDKID = 340;

    /**
     * Created lazily by SP and never reset; SP has no locking, and ActivityOnCreate calls it early
     * on the main thread.
     */
    public static SXSigmobSDK m_Instance = null;
    public static SXSigmobSDK SP(){
        
        if(m_Instance == null){
            m_Instance = new SXSigmobSDK();
            m_Instance._init();
        }
        return m_Instance;
    }

    private boolean m_Init;
    /**
     * Ads keyed by name; a second AddAds with the same name replaces the first, which then never
     * gets PermissinLoad.
     */
    private Map<String, SXPermission> m_ADSMap;
    private Activity m_Activity;
    private Splash m_Splash;

    private SXSigmobSDK(){
    }

    private void _init(){

        regsiterSXInterfaceSDK();
        m_ADSMap = new HashMap<>();

        // The host activity must already exist, since both the shared preferences and the SDK
        // start use it.
        m_Activity = SXPluginSDK.GetActivity();
        status = m_Activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(SP_PROTOCOL_KEY, -1);
        if(status == -1){
            Log.d("SXADS", "Sigmob waits for the user agreement");
            SXPluginSDK.RegisterISXUserAgreement(this);
        }else{
            initSDK();
        }
    }

    private void initSDK(){
        if(m_Init){ return; }

        ApplicationInfo appInfo = SXPluginSDK.GetAppInfo();
        // Every "key" substring is removed from both IDs; a missing splash ID becomes an empty
        // string, which later skips the splash.
        String appId = appInfo.metaData.getString("SigmobADS_App_ID").replace("key","");
        String splashID =  appInfo.metaData.getString("SigmobADS_Splash_ID", "").replace("key","");
        String channel =  appInfo.metaData.getString("SigmobADS_Channel");
        boolean isDebug = false;

        WindMillAd windMillAd = WindMillAd.sharedAds();
        windMillAd.setNetworkInitListener(new WMNetworkInitListener() {
            @Override
            public void onNetworkInitBefore(int networkId, Object configBuilder) {
                Log.d("SXADS", "----------onNetworkInitBefore----------" + networkId);
                // Adjusts the config builder for network id 13 or 21 before that network starts,
                // but only when the builder has the expected class.
                if (networkId == 13) {
                    if (configBuilder instanceof TTAdConfig.Builder) {
                        ((TTAdConfig.Builder) configBuilder).customController(new TTCustomController() {

                            @Override
                            public Map<String, Object> userPrivacyConfig() {
                                Map<String ,Object > userPrivacyConfig = new HashMap<>();
                                userPrivacyConfig.put("mcod","0");
                                return userPrivacyConfig;
                            }
                        });

                    }
                } else if (networkId == 21) {
                    if (configBuilder instanceof BDAdConfig.Builder) {
                        ((BDAdConfig.Builder) configBuilder).putExtraParam("pk_change_rc","false");
                        ((BDAdConfig.Builder) configBuilder).putExtraParam("mi_market_rc","false");
                    }
                }
            }

            @Override
            public void onNetworkInitSuccess(int networkId) {

            }

            @Override
            public void onNetworkInitFailed(int networkId, int code, String message) {

            }
        });
        windMillAd.setDebugEnable(isDebug); // 日志输出
        Log.d("SXADS", "Sigmob init id: " + appId + "   " + splashID + " channel: " + channel + "isDebug:" + isDebug);
        // The channel goes to the SDK as a custom map entry only when the manifest supplies a
        // non-empty value.
        if (!TextUtils.isEmpty(channel)) {
            Map<String, String > customMap = new HashMap<>();
            customMap.put("channel",channel);
            windMillAd.initCustomMap(customMap);
        }
        // The controller tells the SDK it may not read the installed app list or the Android ID.
        WMAdConfig adConfig = new WMAdConfig.Builder()
                .customController(new WMCustomController(){
                    @Override
                    public boolean isCanUseAppList() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }
                }).build();


        windMillAd.startWithAppId(m_Activity, appId, adConfig, new WindMillAd.WindMillAdInitListener() {
            @Override
            public void onInitSuccess() {
                m_Init = true;
                Log.d("SXADS", "----------WindMill onInitSuccess----------");

                // 由于初始化需要时间, 广告权限相关的许多操作只能在初始化成功后才能进行。
                for(Map.Entry<String, SXPermission> entry : m_ADSMap.entrySet()){
                    // An ad registered after this loop misses PermissinLoad, but its Create then
                    // sees IsPermission true and builds directly.
                    entry.getValue().PermissinLoad();
                }

                // Example: on first launch the user agrees, so status becomes 1; init succeeds, 2
                // is saved and no splash appears. On the next launch 2 is read, init runs at once
                // and the splash is shown if an ID exists.
                if(status == 1){
                    SharedPreferences.Editor edit = m_Activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
                    edit.putInt(SP_PROTOCOL_KEY,2);
                    edit.commit();
                }else{
                    // 这里需要判断配置, 以决定是否初始化开屏广告.
                    if(!TextUtils.isEmpty(splashID)){
                        m_Splash = new Splash();
                        m_Splash.Show(splashID);
                    }
                }
            }
            @Override
            public void onInitFailed(int code, String message) {
                // Failure only logs: m_Init stays false, deferred ads stay deferred, and a stored
                // status of 1 makes the next launch start the SDK without waiting for agreement
                // again.
                Log.d("SXADS", "----------WindMill onInitFailed----------:" + code + ":"+ message );
            }
        });

    }

    public void AddAds(String name, SXPermission obj){
        m_ADSMap.put(name, obj);
    }

    @Override
    public Integer GetSDKID() {
        return SDKID;
    }

    @Override
    public void regsiterSXInterfaceSDK() {
        SXPluginSDK.RegisterSXInterfaceSDK(this);
    }

    @Override
    public void removeSXInterfaceSDK() {
        SXPluginSDK.RemoveSXInterfaceSDK(SDKID);
    }

    @Override
    public boolean IsPermission() {
        return m_Init;
    }

    @Override
    public void onAgreeUserAgreement() {
        // Only the first agreement is acted on; once a status is stored, repeated callbacks do
        // nothing.
        if(status == -1){
            status = 1;
            SharedPreferences.Editor edit = m_Activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
            edit.putInt(SP_PROTOCOL_KEY,1); // 1 同意
            // commit writes synchronously, so the status is on disk before initSDK starts.
            edit.commit();
            initSDK();
        }
    }

    // 在主线程中提前初始化
    public static void ActivityOnCreate() {
        // With a no-op handler, RxJava errors that cannot reach a subscriber are dropped instead
        // of going to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(Functions.emptyConsumer()); // 去掉RxJavaPlugins: UndeliverableException异常
        // Builds the singleton now, so the consent check and the SDK start happen before any ad
        // calls SP.
        SXSigmobSDK.SP();
    }
}
