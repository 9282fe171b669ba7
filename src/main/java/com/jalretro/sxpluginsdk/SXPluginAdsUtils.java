/*
 * Maps the script's position codes to FrameLayout gravity values for views placed in the frame
 * layer. SigmobAdsTest expects code 1 to give bottom centre for a banner and code 0 to give top
 * centre for a native holder.
 */
package com.jalretro.sxpluginsdk;

import android.view.Gravity;

public class SXPluginAdsUtils {
    /**
     * 0 top centre, 1 bottom centre, 2 top left, 3 top right, 4 bottom left, 5 bottom right; any
     * other code centres the view.
     */
    public static int getLayoutGravityForPositionCode(int positionCode) {
        switch (positionCode) {
            case 0: return Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            case 1: return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            case 2: return Gravity.LEFT | Gravity.TOP;
            case 3: return Gravity.RIGHT | Gravity.TOP;
            case 4: return Gravity.LEFT | Gravity.BOTTOM;
            case 5: return Gravity.RIGHT | Gravity.BOTTOM;
            default: return Gravity.CENTER;
        }
    }
}
