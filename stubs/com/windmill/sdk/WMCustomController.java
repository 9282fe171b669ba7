// Stand-in for WindMill's privacy controller: what the game allows the SDK to collect.
package com.windmill.sdk;

public interface WMCustomController {
    boolean isCanUseAppList();

    boolean isCanUseAndroidId();
}
