// Stand-in for the Facebook Login SDK's LoginManager, with no network.
// A login result whose intent carries an account (string extras "id" (required), "email", "name",
// "photo_url") becomes the current AccessToken, the callback's onSuccess is called, and then the
// current Profile is set, which the ProfileTrackers hear about. A result with no "id" extra (or no
// intent) goes to the callback's onError. The result code is not looked at.
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String id = data == null ? null : data.getStringExtra("id");
        // onCancel is never called here; the SDK calls it for a canceled result.
        if (id == null) {
            callback.onError(new FacebookException("The login result carries no account"));
        } else {
            AccessToken.setCurrentAccessToken(new AccessToken(data.getExtras()));
            callback.onSuccess(new LoginResult());
            Profile.setCurrentProfile(new Profile(id));
        }
        return true;
    }
}
