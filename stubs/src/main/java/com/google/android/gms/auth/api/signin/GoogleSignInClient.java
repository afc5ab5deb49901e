// Stand-in for Google Sign-In's GoogleSignInClient. getSignInIntent gives an intent with action
// SIGN_IN_ACTION, limited to the app's own package. Its result goes back to the caller's
// onActivityResult and is read by GoogleSignIn.getSignedInAccountFromIntent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.stand_in.SIGN_IN";

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION).setPackage(activity.getPackageName());
    }
}
