// Stand-in for TapTap moments, a sign-in service's page that can't run here: it records whether
// the game opened or closed it.
package com.taptap.sdk.moment;

public class TapTapMoment {
    public static TapTapMomentCallback callback;
    public static boolean isOpen;

    public static void setCallback(TapTapMomentCallback momentCallback) {
        callback = momentCallback;
    }

    public static void open() {
        isOpen = true;
    }

    public static void close() {
        isOpen = false;
    }

    public interface TapTapMomentCallback {
        void onCallback(int code, String message);
    }
}
