// Stand-in for TapTap login, a sign-in service that can't run here. It decides no result: it
// keeps the login callback, and only a test's own call answers it; the kept session is
// currentAccount, which logout clears.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;

public class TapTapLogin {
    public static TapTapAccount currentAccount;
    public static TapTapCallback<TapTapAccount> loginCallback;

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        loginCallback = callback;
    }

    public static void logout() {
        currentAccount = null;
    }
}
