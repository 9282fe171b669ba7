/*
 * Receives an ad's events, each tagged with the ad name given to InitADS. Plug-ins get the single
 * instance from SXPluginSDK.GetADSListener, and Init sets that instance to an
 * SXADSListenerCreator.
 */
package com.jalretro.sxpluginsdk;

import org.json.JSONObject;

public interface SXADSListener {
    void onAdLoaded(String sID);
    void onAdFailedToLoad(String sID, String sError);
    void onAdStarted(String sID);
    void onAdOpened(String sID);
    void onAdClosed(String sID);
    void onAdLeftApplication(String sID);
    void onAdRewarded(String sID, String sRewardType, float fReward);
    void onAdCompleted(String sID);
    void onAdClicked(String sID);
    void onAdRequest(String sID);
    void onAdShow(String sID);
    void onAdOpenFailed(String sID, String sError);
    void onAdRevenuePaid(String sID, JSONObject jsonValue);
}
