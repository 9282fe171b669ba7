/*
 * One ad placement, made by reflection in SXPluginSDK.InitADS, which calls Init and SetOtherParam
 * before storing it. Every other method is reached through script calls that name the ad.
 */
package com.jalretro.sxpluginsdk;

import org.json.JSONObject;

public interface SXInterfaceADS {
    Integer GetSDKID();
    void Init(String adsName, String adsUnitID);
    void SetOtherParam(JSONObject otherParam);
    void Create();
    void LoadAds();
    void ShowAds();
    void HideAds();
    void Destory();
    void SetBannerPos(int positionCode);
    void SetBannerPos(int xPixel, int yPixel);
    void SetBannerSize(int sizeType);
    void SetBannerSize(int width, int height);
    void ForceUpdatePosition(int xPixel, int yPixel);
    boolean AdsIsReady();
    boolean IsCreated();
}
