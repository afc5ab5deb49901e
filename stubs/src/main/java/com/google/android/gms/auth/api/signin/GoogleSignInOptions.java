// Stand-in for Google Sign-In's GoogleSignInOptions: o is DEFAULT_SIGN_IN, a is the Builder and
// a.a() is build(). It carries no options.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions o = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class a {
        public a(GoogleSignInOptions options) {
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions();
        }
    }
}
