/*
 * Checks when the Sigmob plug-in starts the Windmill SDK and its splash, using the game start,
 * consent storage and looper idling it inherits. Before the user agrees, nothing starts and
 * created ads wait. On agreement the SDK is configured and the waiting ads are created. On a later
 * start with consent already stored, a splash covers the game until it is skipped or ten seconds
 * pass.
 */
package com.jalretro.ads.sxsigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.windmill.sdk.WindMillAd;

import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SXSigmobSDKTest extends GameHost {

    @Test
    public void windMillStartsOnConsentAndCreatesTheAdsThatWaited() {
        startGame();
        SXPluginSDK.InitADS("com.jalretro.ads.sxsigmob.Interstitial", "inter", "i1", "{}");
        SXPluginSDK.CreateADS("inter");
        SXPluginSDK.LoadADS("inter");
        idle();
        // Still not created after idling: creation waits for consent, and the SDK has no app id
        // yet.
        assertFalse(SXPluginSDK.IsCreated("inter"));
        assertNull(WindMillAd.sharedAds().appId);

        // Agreeing configures the SDK synchronously, so the app id and privacy settings are set
        // before any idle, while creating the waiting ad needs the looper.
        SXPluginSDK.AgreeUserAgreement();
        assertEquals(1, storedConsent());
        WindMillAd windMill = WindMillAd.sharedAds();
        assertEquals("5001", windMill.appId);
        assertEquals("0", windMill.ttAdConfigBuilder.customController.userPrivacyConfig().get("mcod"));
        assertEquals(Map.of("pk_change_rc", "false", "mi_market_rc", "false"), windMill.bdAdConfigBuilder.extraParams);
        idle();
        // The waiting ad is created and reports loaded with no further LoadADS, and the stored
        // consent value moves from 1 to 2.
        assertTrue(SXPluginSDK.IsCreated("inter"));
        assertEquals(List.of("SXPluginSDKMgr.ADSListener.onAdLoaded(\"inter\");"), scriptLines());
        assertEquals(2, storedConsent());
        // The first start after agreeing shows no splash.
        assertEquals(0, SXPluginSDK.GetFrameLayer().getChildCount());
    }

    @Test
    public void splashOnALaterStartClosesOnSkipAndRestoresTheGame() {
        // Consent stored before the start makes this a later start, so the SDK starts during
        // start-up and puts up its splash.
        storeConsent();
        startGame();
        idle();
        FrameLayout frame = SXPluginSDK.GetFrameLayer();
        // The splash sits in a layer that is the frame layer's first child, and that layer's first
        // child is the skip control.
        ViewGroup layer = (ViewGroup) frame.getChildAt(0);
        View gameView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // What a full-screen ad may do to the game while it shows.
        gameView.setVisibility(View.INVISIBLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Skipping must remove the layer and undo both changes made above.
        layer.getChildAt(0).performClick();
        idle();
        assertEquals(0, frame.getChildCount());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, gameView.getVisibility());
    }

    @Test
    public void windMillStartsWithoutASplashWhenNoSplashIdIsGiven() {
        // Removes the splash id from the manifest meta-data that SXPluginSDK.Init reads, so this
        // start has no splash placement.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("SigmobADS_Splash_ID");
        storeConsent();
        startGame();
        idle();
        assertEquals("5001", WindMillAd.sharedAds().appId);
        assertEquals(0, SXPluginSDK.GetFrameLayer().getChildCount());
    }

    @Test
    public void splashClosesAfterTenSeconds() {
        storeConsent();
        startGame();
        idle();
        // Counted from the idle above: at 9,900 ms the splash is still up, and the next 100 ms
        // reach the 10,000 ms limit.
        idleFor(9900);
        assertEquals(1, SXPluginSDK.GetFrameLayer().getChildCount());
        idleFor(100);
        assertEquals(0, SXPluginSDK.GetFrameLayer().getChildCount());
    }
}
