/*
 * An analytics back end: InitAnalysis creates and initialises it, and CustomEvent sends each event
 * to all of them.
 */
package com.jalretro.sxpluginsdk;

import java.util.Map;

import org.json.JSONObject;

public interface SXInterfaceAnalysis {
    void Init(JSONObject jsonObj);
    void CustomEvent(String sID, Map mapParam);
    void onBegin(String sID);
    void onCompleted(String sID);
    void onFailed(String sID, String sError);
}
