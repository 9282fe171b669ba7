// Stand-in for TapTap's login token.
package com.taptap.sdk.login;

public class AccessToken {
    public final String kid;

    public AccessToken(String kid) {
        this.kid = kid;
    }
}
