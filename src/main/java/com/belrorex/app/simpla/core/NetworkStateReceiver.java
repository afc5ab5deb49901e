/*
 * Application subclass that installs MultiDex when the base context is attached. It also keeps one
 * shared NetworkChangeReceiver, which screens register for Wi-Fi network state broadcasts in
 * onResume and unregister in onPause, with a static flag recording the last call.
 */
package com.belrorex.app.simpla.core;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.belrorex.app.simpla.util.AppHelper;

public class NetworkStateReceiver extends MultiDexApplication {


    /**
     * Created once and reused, so unregister removes the same instance that register added.
     */
    private static com.belrorex.app.simpla.util.NetworkChangeReceiver networkReceiver;
    private static boolean registered;

    private static com.belrorex.app.simpla.util.NetworkChangeReceiver getReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new com.belrorex.app.simpla.util.NetworkChangeReceiver();
        }
        return networkReceiver;
    }

    public static void register(Context context) {
        // The flag is set before registering, so it reads true even when registerReceiver throws;
        // register also requests a session on each call.
        registered = true;
        new AppHelper(context).requestSession();
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        try {
            context.registerReceiver(getReceiver(), intentFilter);
        } catch (Exception e) {
            // ignored
        }
    }

    public static void unregister(Context context) {
        registered = false;
        try {
            // An exception when nothing is registered is swallowed, so calling this twice does not
            // fail.
            context.unregisterReceiver(getReceiver());
        } catch (Exception e) {
            // ignored
        }
    }

    public static boolean isRegistered() {
        return registered;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
