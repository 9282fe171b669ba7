/*
 * Drives SXPluginSDK the way the game's script does, and checks what it leaves behind: the
 * activity and views it keeps, the stored consent, the options given to the TapTap classes, and
 * the lines sent back to the script. Each test starts the game through GameHost and configures
 * SDKs with JSON that names a class to load and an SDKName. Later calls find an SDK only by that
 * SDKName. Results are read from scriptLines for calls into the script, from tagged logs for the
 * rest, and from static fields of the TapTap classes, which GameHost clears before each test.
 */
package com.jalretro.sxpluginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.moment.TapTapMoment;
import com.taptap.sdk.review.TapTapReview;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.GameHost;
import org.json.JSONObject;
import org.junit.Test;

public class SXPluginSDKTest extends GameHost {
    /**
     * One entry for the TapSDK class; %s becomes the SDKName that CustomMethod later looks it up
     * by.
     */
    private static final String TAP = "{\"ClassName\":\"com.jalretro.channel.sxtap.TapSDK\",\"SDKName\":\"%s\"}";

    private static String tap(String sdkName) {
        return String.format(TAP, sdkName);
    }

    @Test
    public void startKeepsTheActivityAndLaysTheFrameOverTheGameView() {
        startGame();
        assertSame(activity, SXPluginSDK.GetActivity());
        assertSame(activity.getApplication(), SXPluginSDK.GetApplication());
        assertEquals("taptap", SXPluginSDK.GetChannelName());
        // key5001 is expected under SigmobADS_App_ID in the application's meta-data, as GetAppInfo
        // hands it back.
        assertEquals("key5001", SXPluginSDK.GetAppInfo().metaData.getString("SigmobADS_App_ID"));
        assertEquals(activity.getResources().getDisplayMetrics().density, SXPluginSDK.GetScaleFactor(), 0f);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game's SurfaceView stays first in the content view and the frame layer comes second.
        // A later child draws on top, so the frame lies over the game.
        assertTrue(content.getChildAt(0) instanceof SurfaceView);
        assertSame(SXPluginSDK.GetFrameLayer(), content.getChildAt(1));
        assertNotNull(SXPluginSDK.GetADSListener());
        assertNotNull(SXPluginSDK.GetPluginListener());
        // Before any agreement, Sigmob is expected to log that it waits rather than start.
        assertTrue(logs("SXADS").contains("Sigmob waits for the user agreement"));
    }

    @Test
    public void agreeingReachesSigmobTapTapAndGravityEngine() {
        startGame();
        SXPluginSDK.InitOtherSDK("{\"taptap\":[{\"ClassName\":\"com.jalretro.channel.sxtap.TapSDK\",\"SDKName\":\"tap\",\"ClientID\":\"cid\"}]}");
        SXPluginSDK.InitAnalysis("com.jalretro.sxgravity.SXGravityEngineSDK", "{\"AppKey\":\"key\"}");
        SXPluginSDK.AgreeUserAgreement();
        // Agreeing is expected to store 1, where -1 would mean nothing was stored.
        assertEquals(1, storedConsent());
        // options is set only by TapTapSdk.init, so cid here shows that agreeing ran init with the
        // ClientID from the InitOtherSDK entry.
        assertEquals("cid", TapTapSdk.options.clientId);
        // No ChannelID is given, so the expected channel is the channel name taptap.
        assertTrue(logs("SXADS GravityEngine").contains("initialize channel:taptap"));
    }

    @Test
    public void listenerCallsReachTheScriptAsOneQuotedLine() throws Exception {
        startGame();
        SXADSListener listener = SXPluginSDK.GetADSListener();
        listener.onAdFailedToLoad("ad1", "no \"fill\"");
        listener.onAdRewarded("ad1", "complete", 1.5f);
        listener.onAdRevenuePaid("ad1", new JSONObject("{\"a\":1}"));
        SXPluginSDK.GetPluginListener().onCallFunc(3, "id \"x\"");
        // Each call is expected as one script line. Strings are quoted with inner quotes escaped
        // as \", the float 1.5 appears as "1.500000" (six decimals, as %f prints), the JSONObject
        // appears as its quoted text, and the int 3 stays unquoted.
        assertEquals(Arrays.asList(
                "SXPluginSDKMgr.ADSListener.onAdFailedToLoad(\"ad1\", \"no \\\"fill\\\"\");",
                "SXPluginSDKMgr.ADSListener.onAdRewarded(\"ad1\", \"complete\", \"1.500000\");",
                "SXPluginSDKMgr.ADSListener.onAdRevenuePaid(\"ad1\", \"{\\\"a\\\":1}\");",
                "SXPluginSDKMgr.PluginListener.onCallFunc(3, \"id \\\"x\\\"\");"), scriptLines());
    }

    @Test
    public void otherSDKsComeFromTheChannelElseDefaultElseDefualt() {
        startGame();
        SXPluginSDK.InitOtherSDK("{\"taptap\":[" + tap("channel") + "],\"default\":[" + tap("default") + "]}");
        SXPluginSDK.InitOtherSDK("{\"other\":[" + tap("other") + "],\"default\":[" + tap("default2") + "]}");
        SXPluginSDK.InitOtherSDK("{\"defualt\":[" + tap("defualt") + "]}");
        // Going by channel first, else default, else defualt, the names channel, default2 and
        // defualt register. So three of these five GetOpenID calls reach the script, and other and
        // default add nothing.
        for (String name : new String[]{"channel", "default", "default2", "other", "defualt"}) {
            SXPluginSDK.CustomMethod(name, "GetOpenID");
        }
        assertEquals(3, scriptLines().size());
    }

    @Test
    public void unknownClassesAndNamesAreSkipped() {
        startGame();
        // The missing class comes first in the list, yet the entry after it must still register.
        // So GetOpenID on tap gives one script line and on gone gives none.
        SXPluginSDK.InitOtherSDK("{\"taptap\":[{\"ClassName\":\"com.example.Missing\",\"SDKName\":\"gone\"}," + tap("tap") + "]}");
        SXPluginSDK.CustomMethod("gone", "GetOpenID");
        SXPluginSDK.CustomMethod("tap", "GetOpenID");
        assertTrue(logs("SXPluginSDK").contains("Don't Have [com.example.Missing] Class(SXInterfaceOtherSDK)"));
        assertEquals(1, scriptLines().size());

        // With no ADS class loaded, ShowADS is expected not to throw, and AdsIsReady is expected
        // to answer false.
        SXPluginSDK.InitADS("com.example.MissingAds", "ads", "u1", "{}");
        SXPluginSDK.ShowADS("ads");
        assertFalse(SXPluginSDK.AdsIsReady("ads"));
        assertTrue(logs("SXPluginSDK").contains("Don't Have [ads] ADS"));
    }

    @Test
    public void customMethodCallsTheNoArgumentOrTheStringArrayForm() {
        startGame();
        SXPluginSDK.InitOtherSDK("{\"default\":[" + tap("tap") + "]}");
        // OpenMoment is called with no arguments, CloseMoment with an empty array and OpenReview
        // with one string. Each is expected to reach the TapTap class it names.
        SXPluginSDK.CustomMethod("tap", "OpenMoment");
        assertTrue(TapTapMoment.isOpen);
        SXPluginSDK.CustomMethod("tap", "CloseMoment", new String[0]);
        assertFalse(TapTapMoment.isOpen);
        SXPluginSDK.CustomMethod("tap", "OpenReview", new String[]{"now"});
        assertEquals(1, TapTapReview.opened);
    }

    @Test
    public void lifecycleReachesRegisteredActivitiesUntilRemoved() {
        startGame();
        List<String> calls = new ArrayList<>();
        ISXActivity recorder = (ISXActivity) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ISXActivity.class}, (proxy, method, args) -> {
                    // Proxy sends equals to this handler as well. Answering identity lets the
                    // recorder equal itself, where the fallback below would answer false to every
                    // equals call.
                    if (method.getName().equals("equals")) return proxy == args[0];
                    calls.add(method.getName());
                    // A handler that returns null for a primitive return type makes the proxy
                    // throw NullPointerException, so methods returning boolean get false instead.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        SXPluginSDK.RegisterISXActivity(recorder);
        controller.pause().resume();
        SXPluginSDK.RemoveISXActivity(recorder);
        controller.pause().resume();
        // Only the pause and resume made while registered are expected; the pair after
        // RemoveISXActivity must add nothing.
        assertEquals(Arrays.asList("onActivityPause", "onActivityResume"), calls);
    }
}
