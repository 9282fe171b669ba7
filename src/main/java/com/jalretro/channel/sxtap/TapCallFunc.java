/*
 * Fixes the ids of the three answers, so script and Java must agree on each number.
 */
package com.jalretro.channel.sxtap;

/**
 * Function ids that TapSDK sends to the script through SXPluginListener.onCallFunc.
 */
public class TapCallFunc {
    public static final int RealNameSuccess = 1;
    public static final int ChangeUserUUID = 2;
    public static final int GetOpenID = 3;
}
