// Stand-in for TapTap SDK's shared state: the application context set by TapTapSdk.init.
package com.taptap.sdk.kit.internal;

import android.content.Context;

public class TapTapKit {
    public static Context context;
}
