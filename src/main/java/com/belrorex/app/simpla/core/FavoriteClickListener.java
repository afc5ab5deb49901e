/*
 * Click handler for the favorite control, with two modes chosen by the constructor: rows of a
 * ProductAdapter use FavoriteToggleCallback, and rows of a FeedAdapter use FavoriteCallback. When
 * a session exists, the callback runs at once with true. Otherwise the callback is registered
 * under a string tag, and LoginActivity is started for request code 1 with that tag in the extra
 * avema. This lets the login result be matched back to the waiting callback.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import app.listing.Listing;

import com.belrorex.app.simpla.util.MessageRouter;

class FavoriteClickListener implements View.OnClickListener {
    final app.listing.Listing item;
    final ImageButton button;
    final int position;
    final ProductAdapter adapter;
    final FeedAdapter feedAdapter;
    final int index;
    /**
     * ProductAdapter mode: feedAdapter stays null, and index equals position.
     */
    FavoriteClickListener(ProductAdapter adapter, app.listing.Listing item, ImageButton btnFavorite, int position) {
        this.adapter = adapter;
        this.feedAdapter = null;
        this.index = position;
        this.item = item;
        this.button = btnFavorite;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
        if (feedAdapter != null) {
            onFeedClick(view);
            return;
        }
        MessageRouter.BoolCallback listener = new FavoriteToggleCallback(this);
        if (adapter.settings.hasSession()) {
            listener.onResult(true);
            return;
        }
        adapter.settings.requestSession();
        // The tag is the row position as text; for example, row 4 gives "4".
        String registerId = String.valueOf(position);
        Intent intent = new Intent(adapter.activity, com.belrorex.app.simpla.core.LoginActivity.class);
        intent.putExtra("avema", registerId);
        adapter.activity.getRefHelper().register(registerId, listener);
        adapter.activity.startActivityForResult(intent, 1);
    }


    /**
     * FeedAdapter mode: the tag comes from index, which may differ from the bound position.
     */
    FavoriteClickListener(final FeedAdapter itemAdapter, final Listing item, final ImageButton button, final int position, final int index) {

        this.adapter = null;
        this.feedAdapter = itemAdapter;
        this.item = item;
        this.button = button;
        this.position = position;
        this.index = index;
    }


    private void onFeedClick(View view) {

        final MessageRouter.BoolCallback listener = new FavoriteCallback(this);

        if (feedAdapter.appHelper.hasSession()) {
            listener.onResult(true);
        } else {

            feedAdapter.appHelper.requestSession();
            final String tag = String.valueOf(index);
            final Intent intent = new Intent(feedAdapter.activity, LoginActivity.class);
            intent.putExtra("avema", tag);
            feedAdapter.actionHelper.getRegistry().register(tag, listener);
            feedAdapter.activity.startActivityForResult(intent, 1);
        }
    }
}
