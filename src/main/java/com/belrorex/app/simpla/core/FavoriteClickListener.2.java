package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import app.listing.Listing;

import com.belrorex.app.simpla.util.MessageRouter;

/**
 * This keeps the adapter position for notifyItemChanged and the items index as the login registry
 * key.
 */
class FavoriteClickListener implements View.OnClickListener {

    final FeedAdapter adapter;
    final Listing item;
    final ImageButton button;
    final int position;
    final int index;


    FavoriteClickListener(final FeedAdapter itemAdapter, final Listing item, final ImageButton button, final int position, final int index) {

        this.adapter = itemAdapter;
        this.item = item;
        this.button = button;
        this.position = position;
        this.index = index;
    }


    @Override
    public void onClick(View view) {

        final MessageRouter.BoolCallback listener = new FavoriteCallback(this);

        // With a session the toggle runs at once. Otherwise it is registered to run after
        // LoginActivity.
        if (adapter.appHelper.hasSession()) {
            listener.onResult(true);
        } else {

            adapter.appHelper.registerDeviceAsync();
            // Keying by items index gives each listing row its own pending callback; the listing
            // at adapter position 3 registers under "2".
            final String tag = String.valueOf(index);
            final Intent intent = new Intent(adapter.activity, LoginActivity.class);
            intent.putExtra("avema", tag);
            adapter.actionHelper.getRegistry().register(tag, listener);
            adapter.activity.startActivityForResult(intent, 1);
        }
    }
}
