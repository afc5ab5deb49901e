// Stand-in for Google Sign-In's GoogleSignIn, with no Play services and no network. A result
// intent carrying the string extra "id" gives getSignedInAccountFromIntent a Task holding a
// GoogleSignInAccount with that id; one with no "id" extra (or no intent) gives a Task that failed
// with ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    /**
     * The options are ignored; the SDK's client signs in with them.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            return new Task<>(null, new ApiException("The sign-in result carries no account"));
        }
        return new Task<>(new GoogleSignInAccount(id), null);
    }
}
