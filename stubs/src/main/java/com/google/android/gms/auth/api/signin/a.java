// Stand-in for Google Sign-In's GoogleSignIn (minified name a), with no Play services and no
// network. a() is getClient. b() is getSignedInAccountFromIntent: a result intent carrying the
// string extras "id" (required), "email", "name" (display name) and "photo_url" gives a Task (h_2)
// holding that GoogleSignInAccount; one with no "id" extra (or no intent) gives a Task that failed
// with ApiException (b_2).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.b_2;

import d.b.a.c.i.h_2;

public final class a {
    private a() {
    }

    public static c_2 a(Activity activity, GoogleSignInOptions options) {
        return new c_2(activity);
    }

    public static h_2<GoogleSignInAccount> b(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            return new h_2<>(null, new b_2("The sign-in result carries no account"));
        }
        return new h_2<>(new GoogleSignInAccount(id, data.getStringExtra("email"),
                data.getStringExtra("name"), data.getStringExtra("photo_url")), null);
    }
}
