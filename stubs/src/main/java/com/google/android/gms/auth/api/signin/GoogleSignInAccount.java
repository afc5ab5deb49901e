// Stand-in for Google Sign-In's GoogleSignInAccount: the id of the account a sign-in result intent
// carried (see the GoogleSignIn stand-in).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
