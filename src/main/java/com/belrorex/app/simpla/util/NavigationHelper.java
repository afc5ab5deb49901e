/*
 * Collects the main screen's drawer actions: sharing and rating the app, opening mail, the about
 * and privacy screens, logging out, and showing menu items by login state. requireLogin links to
 * LoginActivity by storing the callback in the registry under a key. The result handler can then
 * find that callback once the login screen returns.
 */
package com.belrorex.app.simpla.util;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.core.LoginActivity;
import com.belrorex.app.simpla.core.PrivacyPolicyActivity;
import com.belrorex.app.simpla.core.TermsWebActivity;
import com.google.android.material.navigation.NavigationView;

/**
 * The main screen's drawer actions and its login gate.
 */
public class NavigationHelper {

    /**
     * With a session the callback runs at once with true. Otherwise it is registered under key and
     * LoginActivity is started for request 1 with key as "avema"; the caller's onActivityResult
     * hands the returned key to registry.dispatch.
     */
    public void requireLogin(Activity activity, CallbackRegistry registry, MessageRouter.BoolCallback callback, String key) {
        AppHelper appHelper = new AppHelper(activity);
        if (appHelper.hasSession()) {
            callback.onResult(true);
            return;
        }
        appHelper.requestSession();
        registry.register(key, callback);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("avema", key);
        activity.startActivityForResult(intent, 1);
    }

    public void showLoggedInMenu(NavigationView navigationView) {
        setLoggedIn(navigationView.getMenu(), true);
    }

    public void showLoggedOutMenu(NavigationView navigationView) {
        setLoggedIn(navigationView.getMenu(), false);
    }

    private void setLoggedIn(Menu menu, boolean loggedIn) {
        // R.id.Qe is shown only while logged out; R.id.vA and the notification settings are shown
        // only while logged in.
        menu.findItem(R.id.Qe).setVisible(!loggedIn);
        menu.findItem(R.id.vA).setVisible(loggedIn);
        menu.findItem(R.id.nav_notification_settings).setVisible(loggedIn);
    }

    public void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text ends with a store link built from this app's package name, so the link
        // follows the installed package.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.util_share_text)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.util_share_title)));
    }

    public void rateApp(Activity activity) {
        new AppHelper(activity).openStoreListing(activity);
    }

    public void openContact(Activity activity) {
        // ACTION_SENDTO with a mailto uri limits the match to apps that handle mailto links.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.util_contact_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.util_contact_subject));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No mail app installed.
            e.printStackTrace();
        }
    }

    public void openAbout(Activity activity) {
        // The session is requested before the screen opens; when a session already exists,
        // requestSession does nothing.
        new AppHelper(activity).requestSession();
        activity.startActivity(new Intent(activity, TermsWebActivity.class));
    }

    public void openPrivacyPolicy(Activity activity) {
        new AppHelper(activity).requestSession();
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
    }

    public void logout(Application application) {
        // Takes an Application rather than an Activity, so it can run with only the app context;
        // the clearing itself is left to AppHelper.
        new AppHelper(application).clearSession();
    }
}
