/*
 * Relays ad lifecycle callbacks to the game's JavaScript layer. Every callback captures its
 * arguments and posts a Runnable with runOnGLThread. That Runnable evaluates a call on
 * SXPluginSDKMgr.ADSListener, so the script always runs on the Cocos2d-x GL thread rather than the
 * caller's thread. Most callbacks place their string arguments between double quotes as they are.
 * The two error callbacks and the revenue callback instead build their literals with
 * JSONObject.quote and swallow any exception. All callbacks post through one activity reference
 * that is captured when the listener is constructed.
 */
package com.jalretro.sxpluginsdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import java.util.Locale;

public class SXADSListenerCreator implements SXADSListener{
    /**
     * Read from SXPluginSDK when the instance is created, so the listener has to be built after
     * the activity is available; the cast throws ClassCastException if the activity is not a
     * Cocos2dxActivity.
     */
    private Cocos2dxActivity m_Activity = (Cocos2dxActivity)SXPluginSDK.GetActivity();

    @Override
    public void onAdLoaded(final String sID){
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The ID goes inside the quotes unescaped: for ID banner_1 the evaluated script is
                // SXPluginSDKMgr.ADSListener.onAdLoaded("banner_1");
                String sScript = String.format("SXPluginSDKMgr.ADSListener.onAdLoaded(\"%s\");",sID);
                Cocos2dxJavascriptJavaBridge.evalString(sScript);
            }
        });
    }
    @Override
    public void onAdFailedToLoad(final String sID, final String sError){
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // JSONObject.quote adds the surrounding quotes and escapes inner quotes and
                    // backslashes, so an error text of Timeout "5s" arrives as the JS literal
                    // "Timeout \"5s\"". Errors while building or evaluating the script are dropped
                    // silently.
                    String sScript = String.format("SXPluginSDKMgr.ADSListener.onAdFailedToLoad(%s, %s);", JSONObject.quote(sID), JSONObject.quote(sError));
                    Cocos2dxJavascriptJavaBridge.evalString(sScript);
                }
                catch (Exception e) {}
            }
        });
    }
    @Override
    public void onAdStarted(final String sID){
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Same single-argument form as onAdLoaded, with the ad ID inserted unescaped.
                String sScript = String.format("SXPluginSDKMgr.ADSListener.onAdStarted(\"%s\");",sID);
                Cocos2dxJavascriptJavaBridge.evalString(sScript);
            }
        });
    }
    @Override
    public void onAdOpened(final String sID){
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String sScript = String.format("SXPluginSDKMgr.ADSListener.onAdOpened(\"%s\");",sID);
                Cocos2dxJavascriptJavaBridge.evalString(sScript);
            }
        });
    }
    @Override
    public void onAdClosed(final String sID){
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String sScript = String.format("SXPluginSDKMgr.ADSListener.onAdClosed(\"%s\");",sID);
                Cocos2dxJavascriptJavaBridge.evalString(sScript);
            }
        });
    }
    @Override
    public void onAdLeftApplication(final String sID){
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String sScript = String.format("SXPluginSDKMgr.ADSListener.onAdLeftApplication(\"%s\");",sID);
                Cocos2dxJavascriptJavaBridge.evalString(sScript);
            }
        });
    }
    @Override
    public void onAdRewarded(final String sID, final String sRewardType, final float fReward){
        // The reward type is inserted between quotes unescaped, like the ad ID; only the amount
        // gets locale-independent formatting.
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The reward amount is sent as a quoted string with six decimals and a point in any
                // locale, so 1.5 arrives as "1.500000".
                String sScript = String.format(Locale.ROOT, "SXPluginSDKMgr.ADSListener.onAdRewarded(\"%s\", \"%s\", \"%f\");",sID, sRewardType, fReward);
                Cocos2dxJavascriptJavaBridge.evalString(sScript);
            }
        });
    }
    @Override
    public void onAdCompleted(final String sID){
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The completed, clicked, request and show callbacks below all follow the
                // onAdLoaded form with one unescaped ID.
                String sScript = String.format("SXPluginSDKMgr.ADSListener.onAdCompleted(\"%s\");",sID);
                Cocos2dxJavascriptJavaBridge.evalString(sScript);
            }
        });
    }
    @Override
    public void onAdClicked(final String sID){
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String sScript = String.format("SXPluginSDKMgr.ADSListener.onAdClicked(\"%s\");",sID);
                Cocos2dxJavascriptJavaBridge.evalString(sScript);
            }
        });
    }
    @Override
    public void onAdRequest(final String sID){
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String sScript = String.format("SXPluginSDKMgr.ADSListener.onAdRequest(\"%s\");",sID);
                Cocos2dxJavascriptJavaBridge.evalString(sScript);
            }
        });
    }
    @Override
    public void onAdShow(final String sID){
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String sScript = String.format("SXPluginSDKMgr.ADSListener.onAdShow(\"%s\");",sID);
                Cocos2dxJavascriptJavaBridge.evalString(sScript);
            }
        });
    }
    @Override
    public void onAdOpenFailed(final String sID, final String sError){
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Built like onAdFailedToLoad: both arguments go through JSONObject.quote, and
                    // failures are swallowed inside the GL-thread task.
                    String sScript = String.format("SXPluginSDKMgr.ADSListener.onAdOpenFailed(%s, %s);", JSONObject.quote(sID), JSONObject.quote(sError));
                    Cocos2dxJavascriptJavaBridge.evalString(sScript);
                }
                catch (Exception e) {}
            }
        });
    }
    @Override
    public void onAdRevenuePaid(final String sID, final JSONObject jsonValue){
        m_Activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The revenue JSON is serialized and then quoted, so the JS side receives a
                    // string it must parse, not an object; for example {"v":1} arrives as
                    // "{\"v\":1}". A null jsonValue throws inside the try and the callback is
                    // dropped.
                    String sScript = String.format("SXPluginSDKMgr.ADSListener.onAdRevenuePaid(%s, %s);", JSONObject.quote(sID), JSONObject.quote(jsonValue.toString()));
                    Cocos2dxJavascriptJavaBridge.evalString(sScript);
                }
                catch (Exception e) {}
            }
        });
    }
}
