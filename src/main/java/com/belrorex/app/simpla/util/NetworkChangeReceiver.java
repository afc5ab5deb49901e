/*
 * Reacts to connectivity broadcasts by checking the active network and, when one is connected,
 * asking AppHelper for a session.
 */
package com.belrorex.app.simpla.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered by NetworkStateReceiver while a screen is in the foreground. Whenever a network is
 * connected, the session is requested if none exists yet (requestSession does nothing
 * otherwise); its reply reloads the waiting screens.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case and a network
        // still connecting both do nothing.
        if (info != null && info.isConnected()) {
            new AppHelper(context).requestSession();
        }
    }
}
