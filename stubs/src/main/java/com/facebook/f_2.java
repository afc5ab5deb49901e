// Stand-in for the Facebook SDK's CallbackManager (minified name f_2) and its Factory (f_2.a):
// a() (onActivityResult) hands an activity result to the callback registered for its request code
// (LoginButton registers one for its login request) and returns whether one was found.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class f_2 {
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    /** CallbackManager.Factory. */
    public static final class a {
        /** create. */
        public static f_2 a() {
            return new f_2();
        }
    }
}
