// Stand-in for the Facebook SDK's AccessToken (minified name a). It holds the account that the
// login result carried (the result intent's extras, see com.facebook.login.m); GraphRequest (s)
// answers "/me" from it.
package com.facebook;

import android.os.Bundle;

public final class a {
    private static a currentAccessToken;

    final Bundle account;

    public a(Bundle account) {
        this.account = account;
    }

    /** getCurrentAccessToken. */
    public static a g() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(a accessToken) {
        currentAccessToken = accessToken;
    }
}
