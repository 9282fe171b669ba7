/*
 * Lets a plug-in follow the game activity's callbacks once it is added through
 * SXPluginSDK.RegisterISXActivity. SXPluginSDK calls onActivityResume and onActivityPause from its
 * own onResume and onPause, in registration order.
 */
package com.jalretro.sxpluginsdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * A plug-in that follows the game activity's lifecycle.
 */
public interface ISXActivity {
    void registerSXPluginActivity();
    void removeSXPluginActivity();
    void onActivityConfigurationChanged(Configuration newConfig);
    void onActivityStart();
    void onActivityStop();
    void onActivityPause();
    void onActivityResume();
    void onActivityDestroy();
    void onActivityNewIntent(Intent intent);
    boolean onActivityBackPressed();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
