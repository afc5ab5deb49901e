// Stand-in for Google Sign-In's GoogleSignInClient (minified name c_2). o() is getSignInIntent: an
// intent with action SIGN_IN_ACTION, limited to the app's own package. Its result goes back to the
// caller's onActivityResult and is read by GoogleSignIn.getSignedInAccountFromIntent (a.b).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class c_2 {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.stand_in.SIGN_IN";

    private final Activity activity;

    c_2(Activity activity) {
        this.activity = activity;
    }

    public Intent o() {
        return new Intent(SIGN_IN_ACTION).setPackage(activity.getPackageName());
    }
}
