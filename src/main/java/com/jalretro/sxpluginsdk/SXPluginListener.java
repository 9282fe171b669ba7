/*
 * Init sets the instance to an SXPluginListenerCreator, and GetPluginListener hands it out.
 */
package com.jalretro.sxpluginsdk;

/**
 * Answers from a plug-in to the script, by function id.
 */
public interface SXPluginListener {
    void onCallFunc(int nFuncID, String sValue);
}
