/*
 * Exercises the four Sigmob ad kinds through the script-facing SXPluginSDK calls after consent.
 * Results are read from the frame layer's views and from the script lines the ad listener
 * produced. Timer threads are found by the name java.util.Timer gives them, so a test can check
 * that Create starts one timer and Destory ends it. Waits set by the Time value in the other-param
 * JSON are tested with real sleeps, because those timers run on their own threads.
 */
package com.jalretro.ads.sxsigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.natives.WMNativeAd;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;

public class SigmobAdsTest extends GameHost {
    private static final String PACKAGE = "com.jalretro.ads.sxsigmob.";

    /**
     * Idles after agreeing so the SDK has started before the ad exists; the unit id is the name
     * plus "-unit".
     */
    private void agreedGameWith(String className, String name, String otherParam) {
        startGame();
        SXPluginSDK.AgreeUserAgreement();
        idle();
        SXPluginSDK.InitADS(PACKAGE + className, name, name + "-unit", otherParam);
    }

    /**
     * For example, line("onAdLoaded", "inter") builds
     * SXPluginSDKMgr.ADSListener.onAdLoaded("inter");.
     */
    private static String line(String call, String name) {
        return "SXPluginSDKMgr.ADSListener." + call + "(\"" + name + "\");";
    }

    private static FrameLayout.LayoutParams params(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    /**
     * java.util.Timer names its threads Timer-0, Timer-1 and so on, which is what this filter
     * relies on.
     */
    private static List<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-")).collect(Collectors.toList());
    }

    /**
     * A thread that ends during the step is never seen, so this finds only timers still running
     * right after it.
     */
    private static List<Thread> timersStartedBy(Runnable step) {
        List<Thread> before = timerThreads();
        step.run();
        List<Thread> started = timerThreads();
        started.removeAll(before);
        return started;
    }

    /**
     * Waits at most one second for each thread.
     */
    private static void assertEnded(List<Thread> threads) throws InterruptedException {
        for (Thread thread : threads) {
            thread.join(1000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void bannerLoadsHiddenShowsWhereAskedHidesAndIsDestroyed() {
        agreedGameWith("Banner", "banner", "{}");
        // Sent before CreateADS, when no view exists, so it must be accepted without one.
        SXPluginSDK.ForceUpdatePosition("banner", 300, 500);
        SXPluginSDK.SetBannerSize("banner", 720, 100);
        SXPluginSDK.CreateADS("banner");
        SXPluginSDK.LoadADS("banner");
        idle();
        // Loading puts the banner in the frame layer but leaves it GONE until ShowADS.
        WMBannerView view = (WMBannerView) SXPluginSDK.GetFrameLayer().getChildAt(0);
        assertEquals(View.GONE, view.getVisibility());
        // The error goes to the script in its string form, quoted, as the second argument.
        view.listener.onAdLoadError(new WindMillError(500, "no fill"), "banner-unit");
        assertEquals(List.of(line("onAdLoaded", "banner"),
                "SXPluginSDKMgr.ADSListener.onAdFailedToLoad(\"banner\", \"WindMillError{code=500, message=no fill}\");"), scriptLines());

        SXPluginSDK.SetBannerPos("banner", 1);
        SXPluginSDK.ShowADS("banner");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params(view).gravity);
        // Height is the requested 100 dp times density, truncated by the cast, so density 1.0
        // gives 100 pixels.
        assertEquals((int) (100 * SXPluginSDK.GetScaleFactor()), params(view).height);

        SXPluginSDK.ForceUpdatePosition("banner", 300, 500);
        assertEquals(Gravity.LEFT | Gravity.TOP, params(view).gravity);
        // The pixel position switches the gravity from bottom centre to top left. y is taken as
        // the banner's centre, so a 100 px banner gets a top margin of 500 - 50 = 450.
        assertEquals(500 - Math.round(params(view).height * 0.5f), params(view).topMargin);

        SXPluginSDK.HideADS("banner");
        assertEquals(View.GONE, view.getVisibility());
        // The SDK shows a refreshed banner on its own; it is hidden again as nobody asked.
        view.setVisibility(View.VISIBLE);
        view.listener.onAdAutoRefreshed(null);
        assertEquals(View.GONE, view.getVisibility());

        // Destroying removes the view, and a position update on the destroyed ad must not throw.
        SXPluginSDK.DestoryADS("banner");
        assertEquals(0, SXPluginSDK.GetFrameLayer().getChildCount());
        assertFalse(SXPluginSDK.IsCreated("banner"));
        SXPluginSDK.ForceUpdatePosition("banner", 300, 500);
    }

    @Test
    public void bannerClosedByTheUserWaitsOutItsTime() throws Exception {
        // Time 1 sets the wait after a user close, and the 2 s sleep below outlasts it.
        agreedGameWith("Banner", "banner", "{\"Time\":1}");
        SXPluginSDK.CreateADS("banner");
        SXPluginSDK.ShowADS("banner");
        idle();
        WMBannerView view = (WMBannerView) SXPluginSDK.GetFrameLayer().getChildAt(0);
        assertEquals(View.VISIBLE, view.getVisibility());

        // A close by the user hides the banner, and a ShowADS during the wait is ignored.
        view.listener.onAdClosed(null);
        assertEquals(View.GONE, view.getVisibility());
        SXPluginSDK.ShowADS("banner");
        assertEquals(View.GONE, view.getVisibility());
        Thread.sleep(2000);
        SXPluginSDK.ShowADS("banner");
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void interstitialShowsOnlyOutsideItsTime() throws Exception {
        agreedGameWith("Interstitial", "inter", "{\"Time\":1}");
        // Two creates start only one timer thread, so a repeated Create must not start another.
        List<Thread> timers = timersStartedBy(() -> {
            SXPluginSDK.CreateADS("inter");
            SXPluginSDK.CreateADS("inter");
        });
        assertEquals(1, timers.size());
        SXPluginSDK.LoadADS("inter");
        idle();
        assertTrue(SXPluginSDK.AdsIsReady("inter"));
        // Inside the Time window a ready ad is not shown, so no close line follows the load.
        SXPluginSDK.ShowADS("inter");
        idle();
        assertEquals(List.of(line("onAdLoaded", "inter")), scriptLines());

        // After the wait this show goes through and the ad closes. The load and show after it fall
        // inside the new wait, so the last show adds no line.
        Thread.sleep(2000);
        SXPluginSDK.ShowADS("inter");
        idle();
        SXPluginSDK.LoadADS("inter");
        idle();
        SXPluginSDK.ShowADS("inter");
        idle();
        assertEquals(List.of(line("onAdLoaded", "inter"), line("onAdClosed", "inter"), line("onAdLoaded", "inter")), scriptLines());

        SXPluginSDK.DestoryADS("inter");
        assertFalse(SXPluginSDK.IsCreated("inter"));
        assertFalse(SXPluginSDK.AdsIsReady("inter"));
        // Destroying must stop the ad's timer within a second.
        assertEnded(timers);
    }

    @Test
    public void rewardVideoLoadsOneAtATimeRewardsAndReloadsWhenPolled() {
        Locale locale = Locale.getDefault();
        // The amount keeps its decimal point where the player's locale writes a comma.
        Locale.setDefault(Locale.GERMANY);
        agreedGameWith("RewardVideo", "reward", "{}");
        SXPluginSDK.CreateADS("reward");
        SXPluginSDK.LoadADS("reward");
        // A second LoadADS while the first is pending adds no second onAdLoaded line.
        SXPluginSDK.LoadADS("reward");
        idle();
        assertEquals(List.of(line("onAdLoaded", "reward")), scriptLines());
        assertTrue(SXPluginSDK.AdsIsReady("reward"));

        SXPluginSDK.ShowADS("reward");
        idle();
        // Showing spends the loaded ad. This false answer starts the reload, whose onAdLoaded the
        // next idle delivers.
        assertFalse(SXPluginSDK.AdsIsReady("reward"));
        idle();
        // The reward amount arrives as a quoted string in six-decimal form with a decimal point.
        assertEquals(List.of(line("onAdLoaded", "reward"),
                "SXPluginSDKMgr.ADSListener.onAdRewarded(\"reward\", \"complete\", \"0.000000\");",
                line("onAdClosed", "reward"), line("onAdLoaded", "reward")), scriptLines());

        SXPluginSDK.DestoryADS("reward");
        assertFalse(SXPluginSDK.IsCreated("reward"));
        Locale.setDefault(locale);
    }

    @Test
    public void nativeShowsItsSelfRenderedViewWhereAskedAndReloadsOnlyAfterItsTime() throws Exception {
        agreedGameWith("Native", "native", "{}");
        // Size and position are set before the holder exists and are applied when ShowADS adds it:
        // 500 dp times density wide, at top centre.
        SXPluginSDK.SetBannerSize("native", 500, 400);
        SXPluginSDK.SetBannerPos("native", 0);
        List<Thread> timers = timersStartedBy(() -> SXPluginSDK.CreateADS("native"));
        SXPluginSDK.LoadADS("native");
        idle();
        SXPluginSDK.ShowADS("native");
        // ShowADS puts a FrameLayout holder in the frame layer, with the view NativeAdRender built
        // inside it.
        FrameLayout holder = (FrameLayout) SXPluginSDK.GetFrameLayer().getChildAt(0);
        View ad = holder.getChildAt(0);
        assertEquals("Native AD 1", ((TextView) ad.findViewById(R.id.text_title)).getText().toString());
        assertEquals("An ad from placement native-unit", ((TextView) ad.findViewById(R.id.text_desc)).getText().toString());
        assertEquals("Open", ((TextView) ad.findViewById(R.id.btn_cta)).getText().toString());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, params(holder).gravity);
        assertEquals((int) (500 * SXPluginSDK.GetScaleFactor()), params(holder).width);

        // Choosing the dislike option removes the ad view from its holder but leaves the holder in
        // place.
        WMNativeAd.last.ads.get(0).dislikeCallback.onSelected(0, "", false);
        assertEquals(0, holder.getChildCount());
        // Hiding before the wait is over must not start a new load, so only the first onAdLoaded
        // is present.
        SXPluginSDK.HideADS("native");
        idle();
        assertEquals(List.of(line("onAdLoaded", "native")), scriptLines());

        // Destroying removes the holder and must end the timer started by Create.
        SXPluginSDK.DestoryADS("native");
        assertFalse(SXPluginSDK.IsCreated("native"));
        assertEquals(0, SXPluginSDK.GetFrameLayer().getChildCount());
        assertEnded(timers);
    }

    @Test
    public void expressNativeIsRenderedByTheSDK() {
        agreedGameWith("Native", "native", "{}");
        SXPluginSDK.CreateADS("native");
        SXPluginSDK.LoadADS("native");
        idle();
        // Marking the loaded ad as express makes ShowADS use the SDK's own rendered view instead
        // of NativeAdRender's layouts.
        WMNativeAd.last.ads.get(0).express = true;
        SXPluginSDK.ShowADS("native");
        idle();
        FrameLayout holder = (FrameLayout) SXPluginSDK.GetFrameLayer().getChildAt(0);
        TextView rendered = (TextView) holder.getChildAt(0);
        assertEquals("Native AD 1", rendered.getText().toString());
        // The translucent white background tells the SDK-rendered view apart from NativeAdRender's
        // layouts.
        assertEquals(Color.argb(150, 255, 255, 255), ((ColorDrawable) rendered.getBackground()).getColor());
    }
}
