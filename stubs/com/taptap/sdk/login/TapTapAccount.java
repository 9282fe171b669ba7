// Stand-in for a TapTap account: its open id and token.
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String mOpenId;
    private final AccessToken mAccessToken;

    public TapTapAccount(String openId, AccessToken accessToken) {
        mOpenId = openId;
        mAccessToken = accessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
