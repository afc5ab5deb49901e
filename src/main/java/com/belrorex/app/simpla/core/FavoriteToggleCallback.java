/*
 * Applies a favorite toggle once the session question is settled. Nothing happens without a member
 * key, and items whose owner key equals that key, ignoring case, are not toggled. A toggle updates
 * the button, the item's flag and count and the row, then saves through the item binder. A false
 * argument also starts a full sync of favorite states.
 */
package com.belrorex.app.simpla.core;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.MessageRouter;

/**
 * Flips the favorite state based on the button tag, not on item.isFavorite(), then sends the
 * matching request.
 */
class FavoriteToggleCallback implements MessageRouter.BoolCallback {
    final FavoriteClickListener listener;
    FavoriteToggleCallback(FavoriteClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onResult(boolean z) {
        if (this.listener.adapter.settings.getMemberKey() != null) {
            if (!this.listener.item.getOwnerKey().equalsIgnoreCase(this.listener.adapter.settings.getMemberKey())) {
                if (((Integer) this.listener.button.getTag()).intValue() == R.drawable.ic_favorite_border) {
                    this.listener.button.setImageResource(R.drawable.ic_favorite);
                    this.listener.button.setTag(R.drawable.ic_favorite);
                    this.listener.item.setFavorite(true);
                    this.listener.item.setFavoriteCount(this.listener.item.getFavoriteCount() + 1);
                    this.listener.adapter.notifyItemChanged(this.listener.position);
                    // The first argument differs between the add and the remove branch. The item
                    // id and category id identify the listing.
                    this.listener.adapter.itemBinder.saveFavorite("vgmdi", this.listener.item.getId(), this.listener.item.getCategoryId());
                } else {
                    this.listener.button.setImageResource(R.drawable.ic_favorite_border);
                    this.listener.button.setTag(R.drawable.ic_favorite_border);
                    this.listener.item.setFavorite(false);
                    // The count never goes below zero. At 0 it stays 0 and the row is not
                    // re-notified, even though the button has already changed.
                    if (this.listener.item.getFavoriteCount() > 0) {
                        this.listener.item.setFavoriteCount(this.listener.item.getFavoriteCount() - 1);
                        this.listener.adapter.notifyItemChanged(this.listener.position);
                    }
                    this.listener.adapter.itemBinder.saveFavorite("cmziw", this.listener.item.getId(), this.listener.item.getCategoryId());
                }
            }
            if (!z) {
                this.listener.adapter.syncFavorites();
            }
        }
    }
}
