// Stand-in for GravityEngine's OAID holder: keeps the device's advertising id once known.
package cn.gravity.android.oaid;

import android.content.Context;

public class OaidHelper {
    public static String oaid;

    public static void setOaid(Context context, String value) {
        oaid = value;
    }
}
