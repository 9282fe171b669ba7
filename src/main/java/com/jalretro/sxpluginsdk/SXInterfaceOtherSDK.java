/*
 * Another SDK, identified by a name and started with a JSON object.
 */
package com.jalretro.sxpluginsdk;

import org.json.JSONObject;

public interface SXInterfaceOtherSDK {
    String GetSDKName();
    void Init(JSONObject data);
}
