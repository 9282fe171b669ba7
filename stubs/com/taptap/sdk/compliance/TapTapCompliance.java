// Stand-in for TapTap's real-name check, a sign-in service that can't run here. It decides no
// result: it keeps the callback and the user the check was started for, and only a test's own
// call on the callback answers.
package com.taptap.sdk.compliance;

import android.app.Activity;

public class TapTapCompliance {
    public static TapTapComplianceCallback callback;
    public static String startedUserId;

    public static void registerComplianceCallback(TapTapComplianceCallback complianceCallback) {
        callback = complianceCallback;
    }

    public static void startup(Activity activity, String userId) {
        startedUserId = userId;
    }
}
