// Stand-in for the Facebook Login SDK's LoginManager (minified name m), with no network.
// A login result whose intent carries an account (string extras "id" (required), "email", "name",
// "photo_url") becomes the current access token (a), the callback's b() (onSuccess) is called, and
// then the current Profile (z) is set, which the ProfileTrackers (c0) hear about. A result with no
// "id" extra (or no intent) goes to the callback's c() (onError). The result code is not looked at.
package com.facebook.login;

import android.content.Intent;

import com.facebook.a;
import com.facebook.i_2;
import com.facebook.k;
import com.facebook.z;

public class m {
    private static final m INSTANCE = new m();

    /** getInstance. */
    public static m e() {
        return INSTANCE;
    }

    /** logOut. */
    public void m() {
        a.setCurrentAccessToken(null);
        z.setCurrentProfile(null);
    }

    public boolean onActivityResult(int resultCode, Intent data, i_2<o> callback) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            callback.c(new k("The login result carries no account"));
        } else {
            a.setCurrentAccessToken(new a(data.getExtras()));
            callback.b(new o());
            z.setCurrentProfile(new z(id));
        }
        return true;
    }
}
