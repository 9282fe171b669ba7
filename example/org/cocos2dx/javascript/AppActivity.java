/*
 * Starts the plug-in layer when the Cocos2dx game activity is created and hands resume and pause
 * on to it. Init has to come first, because SXPluginSDK.onResume and onPause walk a list that Init
 * creates.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.jalretro.ads.sxsigmob.SXSigmobSDK;
import com.jalretro.sxpluginsdk.SXPluginSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the plug-in layer and forwards its lifecycle to it.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Passed to SXPluginSDK.Init, which keeps it for GetChannelName.
     */
    public static final String CHANNEL = "taptap";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SXPluginSDK.Init(this, CHANNEL);
        SXSigmobSDK.ActivityOnCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SXPluginSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SXPluginSDK.onPause();
    }
}
