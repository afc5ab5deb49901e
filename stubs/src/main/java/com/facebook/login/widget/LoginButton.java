// Stand-in for the Facebook Login SDK's LoginButton, with no network. A click starts the login
// intent (action LOGIN_ACTION, limited to the app's own package) for result with request code
// LOGIN_REQUEST_CODE from the button's Activity. The result must reach the CallbackManager given to
// registerCallback, which hands it to the LoginManager stand-in and the callback.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    public static final String LOGIN_ACTION = "com.facebook.stand_in.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0xface;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> LoginManager.getInstance().onActivityResult(resultCode, data, callback));
    }

    /**
     * Always starts a login; the SDK's button offers to log out when already logged in.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Intent intent = new Intent(LOGIN_ACTION).setPackage(context.getPackageName());
            ((Activity) context).startActivityForResult(intent, LOGIN_REQUEST_CODE);
        }
        return true;
    }
}
