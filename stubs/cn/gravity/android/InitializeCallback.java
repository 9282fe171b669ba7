// Stand-in for GravityEngine's initialize callback.
package cn.gravity.android;

import org.json.JSONObject;

public interface InitializeCallback {
    void onSuccess(JSONObject properties, JSONObject extraParams);

    void onFailed(String errMsg, JSONObject extraParams);
}
