// Stand-in for the Facebook SDK's AccessToken. It holds the account that the login result carried
// (the result intent's extras, see com.facebook.login.LoginManager); GraphRequest answers "/me"
// from it.
package com.facebook;

import android.os.Bundle;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    final Bundle account;

    public AccessToken(Bundle account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Kept only in memory; the SDK also persists it.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
