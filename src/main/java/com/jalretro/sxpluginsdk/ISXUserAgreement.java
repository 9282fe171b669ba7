/*
 * SXPluginSDK.AgreeUserAgreement calls every registered listener each time it is called.
 */
package com.jalretro.sxpluginsdk;

/**
 * Told once the user has agreed to the user agreement.
 */
public interface ISXUserAgreement {
    void onAgreeUserAgreement();
}
