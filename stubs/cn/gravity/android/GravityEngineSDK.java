// Stand-in for GravityEngine, an analytics service that can't be reached here: initialize answers
// through its callback, and track logs each event with its properties.
package cn.gravity.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GravityEngineSDK {
    public static final String TAG = "GravityEngine";

    public static GravityEngineSDK setupAndStart(GEConfig config) {
        return new GravityEngineSDK();
    }

    public void initialize(String accessToken, String clientId, String clientName, String channel, InitializeCallback callback, boolean isAsync) {
        try {
            callback.onSuccess(new JSONObject().put("channel", channel), new JSONObject());
        } catch (JSONException e) {
            callback.onFailed(e.getMessage(), new JSONObject());
        }
    }

    public void track(String eventName) {
        Log.d(TAG, "track " + eventName);
    }

    public void track(String eventName, JSONObject properties) {
        Log.d(TAG, "track " + eventName + " " + properties);
    }
}
