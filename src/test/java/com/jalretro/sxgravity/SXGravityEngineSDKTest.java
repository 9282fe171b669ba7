/*
 * Checks, through public SXPluginSDK calls only, when GravityEngine analytics is set up and which
 * events reach it. Each test starts the game, names the analysis class with a JSON config, and
 * then reads two logs: set-up lines under TAG, and the events GravityEngineSDK records under its
 * own tag. The order of the calls matters, since each test hinges on consent arriving after
 * InitAnalysis, before it, or never.
 */
package com.jalretro.sxgravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalretro.sxpluginsdk.SXPluginSDK;

import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;

public class SXGravityEngineSDKTest extends GameHost {
    private static final String TAG = "SXADS GravityEngine";
    private static final String GRAVITY = "com.jalretro.sxgravity.SXGravityEngineSDK";

    private static List<String> tracked() {
        return logs("GravityEngine");
    }

    @Test
    public void startsOnConsentOnceWithTheChannelAndTracksEvents() {
        startGame();
        SXPluginSDK.InitAnalysis(GRAVITY, "{\"AppKey\":\"app-key\",\"ChannelID\":\"\"}");
        // Sent before consent and absent from tracked() even after agreeing, so an early event is
        // expected to be dropped, not queued.
        SXPluginSDK.CustomEvent("early", "{\"n\":1}");
        SXPluginSDK.AgreeUserAgreement();
        SXPluginSDK.AgreeUserAgreement();
        SXPluginSDK.CustomEvent("level", "{\"n\":2}");
        SXPluginSDK.CustomEvent("open", "");
        assertEquals(List.of("track level {\"n\":2}", "track open"), tracked());
        // The second AgreeUserAgreement must not set it up again, so the line is expected exactly
        // once.
        assertEquals(1, Collections.frequency(logs(TAG), "initialize channel:taptap"));
        assertTrue(logs(TAG).contains("OAID get error: OAID is not supported on this device"));
    }

    @Test
    public void startsAtInitWhenConsentIsStored() {
        storeConsent();
        startGame();
        SXPluginSDK.InitAnalysis(GRAVITY, "{\"AppKey\":\"app-key\",\"ChannelID\":\"ch1\"}");
        // An empty object is expected to track as bare "track level", the same as an empty string
        // does.
        SXPluginSDK.CustomEvent("level", "{}");
        assertTrue(logs(TAG).contains("initialize channel:ch1"));
        assertEquals(List.of("track level"), tracked());
    }

    @Test
    public void anEmptyAppKeySkipsSetUp() {
        startGame();
        SXPluginSDK.InitAnalysis(GRAVITY, "{\"AppKey\":\"\"}");
        SXPluginSDK.AgreeUserAgreement();
        SXPluginSDK.CustomEvent("level", "{}");
        assertEquals(List.of("GravityEngine AccessToken is empty, skip init"), logs(TAG));
        assertTrue(tracked().isEmpty());
    }
}
