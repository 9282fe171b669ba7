/*
 * Holds all shared state of the plug-in layer in static fields and routes calls between the game,
 * the script and the plug-ins. Init must run before anything else, because it creates the
 * registries, the overlay and both listeners, and the other methods use them without null checks.
 * Ad and analytics classes are built by reflection from names the script passes, and ads are
 * looked up later by name. Lifecycle and agreement calls go to registered plug-ins in registration
 * order. Because everything is static, a second Init replaces the registries and drops everything
 * registered before.
 */
package com.jalretro.sxpluginsdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plug-in layer's entry point. The game's activity calls Init and forwards its lifecycle;
 * the script (SXPluginSDKMgr) calls the other static methods; the plug-ins read the activity and
 * listeners from here and register themselves.
 */
public class SXPluginSDK {
    private static final String TAG = "SXPluginSDK";

    private static Activity m_Activity;
    private static String m_ChannelName;
    /**
     * Holds the manifest meta-data, requested with GET_META_DATA. If the lookup fails it stays
     * null on a first Init.
     */
    private static ApplicationInfo m_AppInfo;
    /**
     * The overlay that Init adds over the activity's content; the tests find banners, native
     * holders and splash layers as its children.
     */
    private static FrameLayout m_FrameLayer;
    private static SXADSListener m_ADSListener;
    private static SXPluginListener m_PluginListener;
    private static SXOtherSDKWrapper m_OtherSDKWrapper;

    /**
     * Never emptied, so every listener is told again on each later AgreeUserAgreement, and one
     * added twice is told twice.
     */
    private static List<ISXUserAgreement> m_UserAgreementList;
    /**
     * A plug-in registered twice is told twice, and RemoveISXActivity takes out only its first
     * entry, as List.remove does.
     */
    private static List<ISXActivity> m_ActivityList;
    /**
     * Keyed by GetSDKID at registration, so an SDK with an equal id replaces the earlier one.
     */
    private static Map<Integer, SXInterfaceSDK> m_SDKMap;
    /**
     * Only analytics whose Init got valid JSON are added here.
     */
    private static List<SXInterfaceAnalysis> m_AnalysisList;
    /**
     * Keyed by the ad name from InitADS. A later InitADS with the same name replaces the stored
     * object without calling its Destory.
     */
    private static Map<String, SXInterfaceADS> m_ADSMap;

    /**
     * Called once from the game activity's onCreate. The registries start empty, and the ad and
     * plugin listeners are made after the activity is kept, as they capture it.
     */
    public static void Init(Activity activity, String channelName) {
        m_Activity = activity;
        m_ChannelName = channelName;
        m_UserAgreementList = new ArrayList<>();
        m_ActivityList = new ArrayList<>();
        m_SDKMap = new HashMap<>();
        m_AnalysisList = new ArrayList<>();
        m_ADSMap = new HashMap<>();
        m_OtherSDKWrapper = new SXOtherSDKWrapper();
        // A lookup failure is only printed, and m_AppInfo then keeps its earlier value.
        try {
            m_AppInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The layer lies over the game view, so ads added to it show above the game.
        m_FrameLayer = new FrameLayout(activity);
        // MATCH_PARENT in both directions, so gravity and margins set on ads are measured against
        // the whole content area.
        activity.addContentView(m_FrameLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        m_ADSListener = new SXADSListenerCreator();
        m_PluginListener = new SXPluginListenerCreator();
        Log.d(TAG, "SXPluginSDK Init channel: " + channelName);
    }

    public static Activity GetActivity() {
        return m_Activity;
    }

    public static Application GetApplication() {
        // Returns null before Init instead of throwing, unlike GetScaleFactor, which dereferences
        // the activity.
        return m_Activity == null ? null : m_Activity.getApplication();
    }

    public static String GetChannelName() {
        return m_ChannelName;
    }

    public static ApplicationInfo GetAppInfo() {
        return m_AppInfo;
    }

    public static FrameLayout GetFrameLayer() {
        return m_FrameLayer;
    }

    public static float GetScaleFactor() {
        // Display density in pixels per dp; the tests size ads as dp times this value, so 100 dp
        // at density 2.0 gives 200 pixels.
        return m_Activity.getResources().getDisplayMetrics().density;
    }

    public static SXADSListener GetADSListener() {
        return m_ADSListener;
    }

    public static SXPluginListener GetPluginListener() {
        return m_PluginListener;
    }

    public static void RegisterISXUserAgreement(ISXUserAgreement iAgreement) {
        // Like the other register and remove calls, this throws NullPointerException before Init,
        // because the collections are created there.
        m_UserAgreementList.add(iAgreement);
    }

    public static void RegisterISXActivity(ISXActivity iActivity) {
        m_ActivityList.add(iActivity);
    }

    public static void RemoveISXActivity(ISXActivity iActivity) {
        m_ActivityList.remove(iActivity);
    }

    public static void RegisterSXInterfaceSDK(SXInterfaceSDK iSDK) {
        m_SDKMap.put(iSDK.GetSDKID(), iSDK);
    }

    public static void RemoveSXInterfaceSDK(Integer nSDKID) {
        // Removal goes by id, so whichever SDK currently holds that id is the one removed.
        m_SDKMap.remove(nSDKID);
    }

    // ---- host side: the game activity's lifecycle ----

    /**
     * Iterates over a copy, so a plug-in may remove itself while being told.
     */
    public static void onResume() {
        // A plug-in that registers during this loop is first told on the next resume.
        for (ISXActivity iActivity : new ArrayList<>(m_ActivityList)) {
            iActivity.onActivityResume();
        }
    }

    /**
     * The tests' pause-then-resume reaches the Tap plug-in through this pair, and a resume is
     * enough to start a pending login.
     */
    public static void onPause() {
        for (ISXActivity iActivity : new ArrayList<>(m_ActivityList)) {
            iActivity.onActivityPause();
        }
    }

    // ---- script side ----

    public static void AgreeUserAgreement() {
        // Iterating a copy lets a listener register another one during the call. The tests call
        // this twice and expect set-up only once, so listeners keep that guard themselves.
        for (ISXUserAgreement iAgreement : new ArrayList<>(m_UserAgreementList)) {
            iAgreement.onAgreeUserAgreement();
        }
    }

    public static void InitOtherSDK(String sJson) {
        // The text goes to the wrapper unparsed. TapSDKTest shows its shape: a key holding a list
        // of entries, each naming a ClassName and an SDKName.
        m_OtherSDKWrapper.Init(sJson);
    }

    public static void CustomMethod(String sSDKName, String sMethodName) {
        // The wrapper finds the SDK and the method from these names; TapSDKTest reaches GetOpenID
        // and ShowAchievementPage this way.
        m_OtherSDKWrapper.CustomMethod(sSDKName, sMethodName);
    }

    public static void CustomMethod(String sSDKName, String sMethodName, String[] sParameters) {
        // Parameters travel as strings, for example the step count "4" for AchievementGrowSteps.
        m_OtherSDKWrapper.CustomMethod(sSDKName, sMethodName, sParameters);
    }

    public static void InitAnalysis(String sClassName, String sJson) {
        // A class that exists but does not implement SXInterfaceAnalysis makes this cast throw
        // ClassCastException, which is not caught here.
        SXInterfaceAnalysis iAnalysis = (SXInterfaceAnalysis)NewInstance(sClassName);
        if (iAnalysis == null) {
            return;
        }
        try {
            // If sJson is not a JSON object, the back end is dropped before being added and never
            // receives events.
            iAnalysis.Init(new JSONObject(sJson));
            m_AnalysisList.add(iAnalysis);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON object's keys become the event's properties; text that is not a JSON object gives
     * an event without properties.
     */
    public static void CustomEvent(String sID, String sJson) {
        Map<String, Object> mapParam = new HashMap<>();
        try {
            JSONObject jsonObj = new JSONObject(sJson);
            for (Iterator<String> it = jsonObj.keys(); it.hasNext(); ) {
                String sKey = it.next();
                // Values keep their parsed JSON types, so {"level":3} stores the Integer 3 and a
                // nested object stays a JSONObject.
                mapParam.put(sKey, jsonObj.get(sKey));
            }
        } catch (JSONException e) {
            Log.w(TAG, "CustomEvent without properties: " + e.getMessage());
        }
        // The same map object goes to every back end in turn. With none initialised, the event
        // goes nowhere.
        for (SXInterfaceAnalysis iAnalysis : m_AnalysisList) {
            iAnalysis.CustomEvent(sID, mapParam);
        }
    }

    public static void InitADS(String sClassName, String sAdsName, String sUnitID, String sOtherParamJson) {
        // As in InitAnalysis, a class of the wrong type makes this cast throw.
        SXInterfaceADS iADS = (SXInterfaceADS)NewInstance(sClassName);
        if (iADS == null) {
            return;
        }
        // Init runs before SetOtherParam. Invalid JSON skips only SetOtherParam, and the ad is
        // still stored under its name, where the script can reach it from then on.
        iADS.Init(sAdsName, sUnitID);
        try {
            iADS.SetOtherParam(new JSONObject(sOtherParamJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        m_ADSMap.put(sAdsName, iADS);
    }

    public static void CreateADS(String sAdsName) {
        // This and every ad call below look the name up through GetADS. For an unknown name,
        // including one whose InitADS failed, nothing happens beyond the log line.
        SXInterfaceADS iADS = GetADS(sAdsName);
        if (iADS != null) iADS.Create();
    }

    public static void LoadADS(String sAdsName) {
        SXInterfaceADS iADS = GetADS(sAdsName);
        if (iADS != null) iADS.LoadAds();
    }

    public static void ShowADS(String sAdsName) {
        SXInterfaceADS iADS = GetADS(sAdsName);
        if (iADS != null) iADS.ShowAds();
    }

    public static void HideADS(String sAdsName) {
        SXInterfaceADS iADS = GetADS(sAdsName);
        if (iADS != null) iADS.HideAds();
    }

    public static void DestoryADS(String sAdsName) {
        // The object stays in the map after Destory, so IsCreated and later calls still reach it,
        // as the tests check.
        SXInterfaceADS iADS = GetADS(sAdsName);
        if (iADS != null) iADS.Destory();
    }

    public static void SetBannerPos(String sAdsName, int nPositionCode) {
        SXInterfaceADS iADS = GetADS(sAdsName);
        // Codes follow SXPluginAdsUtils.getLayoutGravityForPositionCode, so 1 puts a banner at
        // bottom centre.
        if (iADS != null) iADS.SetBannerPos(nPositionCode);
    }

    public static void SetBannerPos(String sAdsName, int xPixel, int yPixel) {
        SXInterfaceADS iADS = GetADS(sAdsName);
        if (iADS != null) iADS.SetBannerPos(xPixel, yPixel);
    }

    public static void SetBannerSize(String sAdsName, int nSizeType) {
        SXInterfaceADS iADS = GetADS(sAdsName);
        if (iADS != null) iADS.SetBannerSize(nSizeType);
    }

    public static void SetBannerSize(String sAdsName, int nWidth, int nHeight) {
        SXInterfaceADS iADS = GetADS(sAdsName);
        if (iADS != null) iADS.SetBannerSize(nWidth, nHeight);
    }

    /**
     * In the banner test, y is the banner's vertical centre: a 100 px tall banner with y 500 gets
     * a top margin of 450.
     */
    public static void ForceUpdatePosition(String sAdsName, int xPixel, int yPixel) {
        SXInterfaceADS iADS = GetADS(sAdsName);
        if (iADS != null) iADS.ForceUpdatePosition(xPixel, yPixel);
    }

    public static boolean AdsIsReady(String sAdsName) {
        SXInterfaceADS iADS = GetADS(sAdsName);
        // An unknown name gives false instead of an exception, and the short-circuit keeps the
        // null object from being called.
        return iADS != null && iADS.AdsIsReady();
    }

    public static boolean IsCreated(String sAdsName) {
        SXInterfaceADS iADS = GetADS(sAdsName);
        return iADS != null && iADS.IsCreated();
    }

    /**
     * An unknown name is logged and the call does nothing.
     */
    private static SXInterfaceADS GetADS(String sAdsName) {
        // HashMap accepts a null key, so a null name simply misses and is logged as [null].
        SXInterfaceADS iADS = m_ADSMap.get(sAdsName);
        if (iADS == null) {
            Log.e(TAG, "Don't Have [" + sAdsName + "] ADS");
        }
        return iADS;
    }

    /**
     * The class needs a public no-argument constructor; a failure is logged and gives null.
     */
    private static Object NewInstance(String sClassName) {
        try {
            // Only the three caught exceptions turn into null. An error from the class's static
            // initializer or constructor reaches the caller.
            return Class.forName(sClassName).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            Log.e(TAG, "Don't Have [" + sClassName + "] Class: " + e);
        }
        return null;
    }
}
