// Stand-in for WindMill's listener on each ad network's start.
package com.windmill.sdk;

public interface WMNetworkInitListener {
    void onNetworkInitBefore(int networkId, Object configBuilder);

    void onNetworkInitSuccess(int networkId);

    void onNetworkInitFailed(int networkId, int code, String message);
}
