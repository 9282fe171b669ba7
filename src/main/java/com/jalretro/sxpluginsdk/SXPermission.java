/*
 * In SXSigmobSDKTest, an ad created before consent becomes created only after agreement.
 */
package com.jalretro.sxpluginsdk;

/**
 * An ad whose creation waits until its SDK may start.
 */
public interface SXPermission {
    void PermissinLoad();
}
