package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.belrorex.app.simpla.util.MessageRouter;

class FavoriteClickListener implements View.OnClickListener {
    final app.listing.Listing item;
    final ImageButton button;
    final int position;
    final ProductAdapter adapter;
    FavoriteClickListener(ProductAdapter adapter, app.listing.Listing item, ImageButton btnFavorite, int position) {
        this.adapter = adapter;
        this.item = item;
        this.button = btnFavorite;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
        // Handles a tap on the favorite area. With a session it toggles at once; otherwise it
        // opens login and registers the toggle to run afterwards.
        MessageRouter.BoolCallback listener = new FavoriteToggleCallback(this);
        if (adapter.settings.hasSession()) {
            // true tells the callback a session already existed, so it skips the full
            // syncFavorites.
            listener.onResult(true);
            return;
        }
        adapter.settings.registerDeviceAsync();
        // The position string is both the login extra and the callback key; they must match for
        // the callback to be found on return.
        String registerId = String.valueOf(position);
        Intent intent = new Intent(adapter.activity, com.belrorex.app.simpla.core.LoginActivity.class);
        intent.putExtra("avema", registerId);
        adapter.activity.getRefHelper().registerCallback(registerId, listener);
        adapter.activity.startActivityForResult(intent, 1);
    }
}
