// Stand-in for TapTap's update callback.
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}
