/*
 * Each call hands its work to the GL thread and returns at once. The script therefore sees the
 * answer later, and never on the plug-in's calling thread.
 */
package com.jalretro.sxpluginsdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Forwards each plug-in answer to script as a call on SXPluginSDKMgr.PluginListener, evaluated
 * on the Cocos2dx GL thread like SXADSListenerCreator's calls.
 */
public class SXPluginListenerCreator implements SXPluginListener {
    /**
     * The activity must be a Cocos2dxActivity, or this cast throws ClassCastException when the
     * listener is built.
     */
    private Cocos2dxActivity m_Activity = (Cocos2dxActivity)SXPluginSDK.GetActivity();

    @Override
    public void onCallFunc(final int nFuncID, final String sValue) {
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The value is quoted and escaped, so "abc" arrives as onCallFunc(3, "abc");.
                String sScript = String.format("SXPluginSDKMgr.PluginListener.onCallFunc(%d, %s);", nFuncID, JSONObject.quote(sValue));
                Cocos2dxJavascriptJavaBridge.evalString(sScript);
            }
        });
    }
}
