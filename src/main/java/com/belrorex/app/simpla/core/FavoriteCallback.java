/*
 * Toggles the favorite state of one feed listing when a boolean result arrives, taking the
 * listing, button, position and adapter from the FavoriteClickListener it was built with. The
 * icon, the button tag, the listing's flag and its count are changed together. The change is sent
 * through the adapter's ListItemBinder and recorded in the adapter's changed set.
 */
package com.belrorex.app.simpla.core;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.MessageRouter;

class FavoriteCallback implements MessageRouter.BoolCallback {

    final FavoriteClickListener listener;


    FavoriteCallback(final FavoriteClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onResult(boolean ready) {

        if (listener.feedAdapter.appHelper.getMemberKey() != null) {

            // Listings whose owner key equals getMemberKey(), ignoring case, are not toggled.
            if (!listener.item.getOwnerKey().equalsIgnoreCase(listener.feedAdapter.appHelper.getMemberKey())) {

                // The tag set in onBindViewHolder records which icon is shown, and so which way to
                // toggle.
                if ((int) listener.button.getTag() == R.drawable.ic_favorite_border) {
                    listener.button.setImageResource(R.drawable.ic_favorite);
                    listener.button.setTag(R.drawable.ic_favorite);
                    listener.item.setFavorite(true);
                    listener.item.setFavoriteCount((listener.item.getFavoriteCount() + 1));
                    listener.feedAdapter.notifyItemChanged(listener.position);
                    listener.feedAdapter.actionHelper.saveFavorite("vgmdi", listener.item.getId(), listener.item.getCategoryId());
                } else {
                    listener.button.setImageResource(R.drawable.ic_favorite_border);
                    listener.button.setTag(R.drawable.ic_favorite_border);
                    listener.item.setFavorite(false);

                    // The count never goes below zero. For example, a count of 0 stays 0, and the
                    // row is not refreshed.
                    if (listener.item.getFavoriteCount() > 0) {
                        listener.item.setFavoriteCount((listener.item.getFavoriteCount() - 1));
                        listener.feedAdapter.notifyItemChanged(listener.position);
                    }
                    listener.feedAdapter.actionHelper.saveFavorite("cmziw", listener.item.getId(), listener.item.getCategoryId());
                }

                listener.feedAdapter.addChangedItem(listener.item);
            }

            if (!ready) {
                listener.feedAdapter.syncItems();
            }
        }
    }
}
