// Stand-in for TapTap SDK's device helpers: the app's version code, read from PackageManager.
package com.taptap.sdk.kit.internal.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {
    public static long getPackageVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
    }
}
