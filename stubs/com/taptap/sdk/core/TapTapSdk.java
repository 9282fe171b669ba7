// Stand-in for TapTap SDK's start: keeps the application context for the modules, and the options.
package com.taptap.sdk.core;

import android.content.Context;

import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.kit.internal.TapTapKit;

public class TapTapSdk {
    public static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions, TapTapComplianceOptions complianceOptions) {
        TapTapKit.context = context.getApplicationContext();
        options = sdkOptions;
    }
}
