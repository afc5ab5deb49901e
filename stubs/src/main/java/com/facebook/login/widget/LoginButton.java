// Stand-in for the Facebook Login SDK's LoginButton, with no network. A click starts the login
// intent (action LOGIN_ACTION, limited to the app's own package) for result with request code
// LOGIN_REQUEST_CODE from the button's Activity. The result must reach the CallbackManager (f_2)
// given to A() (registerCallback), which hands it to the LoginManager stand-in (m) and the callback.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.f_2;
import com.facebook.i_2;
import com.facebook.login.m;
import com.facebook.login.o;

public class LoginButton extends Button {
    public static final String LOGIN_ACTION = "com.facebook.stand_in.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0xface;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** registerCallback. */
    public void A(f_2 callbackManager, final i_2<o> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> m.e().onActivityResult(resultCode, data, callback));
    }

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
