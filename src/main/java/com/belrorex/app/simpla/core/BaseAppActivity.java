/*
 * Makes a framework PreferenceActivity use AppCompat. Content views, menu inflation, the support
 * action bar, the title and several lifecycle events are forwarded to one AppCompatDelegate, which
 * is created lazily and kept for the activity's lifetime. Subclasses call setContentView and
 * getSupportActionBar as usual and get AppCompat behaviour. The activity also ties a network state
 * receiver to the time it is in the foreground: it registers the receiver in onResume and
 * unregisters it in onPause.
 */
package com.belrorex.app.simpla.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

public abstract class BaseAppActivity extends PreferenceActivity {

    private AppCompatDelegate delegate;

    /**
     * Whichever override runs first creates the delegate, with no callback. All overrides then
     * share this single instance.
     */
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The view factory must be installed before super.onCreate, so AppCompat's inflater is in
        // place before any view of this activity is inflated.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This pairs with the unregister call in onPause, and both use the application context, so
        // the receiver is registered only while the activity is resumed.
        NetworkStateReceiver.register(getApplicationContext());

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Forwarded so the support action bar shows the same title.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }
}
