/*
 * Ends the signed-in session in two steps: it deletes four stored keys built from the user prefix
 * plus one key without a prefix, then nulls the four session values cached in Globals.
 */
package com.belrorex.app.simpla.util;

import android.content.Context;

import com.belrorex.app.simpla.custom.PrefsHelper;

/**
 * Ends the signed-in session: the prefixed session keys are removed and their caches reset, so
 * hasSession() is false afterwards.
 */
public class SessionManager {

    public void expireSession(Context context) {
        // Keys are namespaced by the user prefix, which is kept for the next login.
        String prefix = new AppHelper(context).getUserPrefix();
        PrefsHelper.remove(context, prefix + "anqfa");
        PrefsHelper.remove(context, prefix + "vkerm");
        PrefsHelper.remove(context, prefix + "awbxm");
        PrefsHelper.remove(context, prefix + "aoqgf");
        PrefsHelper.remove(context, "axjwl");
        // Removing the stored keys is not enough, because the same values are also held in these
        // static fields, which must be nulled too.
        Globals.sessionKey = null;
        Globals.authToken = null;
        Globals.memberKey = null;
        Globals.userName = null;
    }
}
