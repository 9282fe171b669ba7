/*
 * An SDK that SXPluginSDK registers and removes by its GetSDKID value.
 */
package com.jalretro.sxpluginsdk;

public interface SXInterfaceSDK {
    Integer GetSDKID();
    void regsiterSXInterfaceSDK();
    void removeSXInterfaceSDK();
    boolean IsPermission();
}
