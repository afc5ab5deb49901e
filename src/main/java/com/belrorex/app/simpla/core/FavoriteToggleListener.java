/*
 * Handles clicks on a cell's favorite control and gates the toggle on login. With a session it
 * runs a FavoriteResultCallback at once. Otherwise it stores that callback in the action tracker's
 * registry and opens the login screen.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import app.listing.Listing;

import com.belrorex.app.simpla.util.MessageRouter;

class FavoriteToggleListener implements View.OnClickListener {
    final PostAdapter adapter;
    final Listing listing;
    final ImageButton button;
    final int position;
    /**
     * This is the zero-based index into the adapter's posts, one less than position; its string
     * form is the registry key.
     */
    final int index;
    FavoriteToggleListener(PostAdapter adapter, Listing listing, ImageButton button, int position, int index) {
        this.adapter = adapter;
        this.listing = listing;
        this.button = button;
        this.index = index;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MessageRouter.BoolCallback logonListener = new FavoriteResultCallback(FavoriteToggleListener.this);
        if(adapter.session.hasSession()) {
            logonListener.onResult(true); //already logged in
        }
        else {
            // The same key goes into the login intent and into the registry. It is registered
            // before the login screen starts, so the callback can be looked up by that key
            // afterwards.
            final String requestId = String.valueOf(index);
            Intent editIntent = new Intent(adapter.activity, LoginActivity.class);
            editIntent.putExtra("avema", requestId);
            adapter.actionTracker.getRegistry().register(requestId, logonListener);
            adapter.activity.startActivityForResult(editIntent, 1);
        }
    }
}
