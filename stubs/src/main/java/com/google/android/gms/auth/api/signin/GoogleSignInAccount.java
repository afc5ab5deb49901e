// Stand-in for Google Sign-In's GoogleSignInAccount: the account a sign-in result intent carried
// (see the GoogleSignIn stand-in).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String photoUrl;

    GoogleSignInAccount(String id, String email, String displayName, String photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }
}
