/*
 * Applies a favorite toggle to one cell's listing once the user is logged in.
 * FavoriteToggleListener runs it either directly or, after login, through the registry. It flips
 * the listing's favorite flag and count, swaps the heart image and its tag, reports the change
 * through the adapter's action tracker and adds the listing to the adapter's changed set.
 */
package com.belrorex.app.simpla.core;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.MessageRouter;

class FavoriteResultCallback implements MessageRouter.BoolCallback {
        final FavoriteToggleListener listener;
        FavoriteResultCallback(FavoriteToggleListener listener) {
            this.listener = listener;
        }
        @Override
        public void onResult(boolean viaMessage) {
            if (this.listener.adapter.session.getMemberKey() != null) { //logged in state
                // Nothing is toggled when the logged-in member owns the listing; owner keys are
                // compared ignoring case.
                if (!this.listener.listing.getOwnerKey().equalsIgnoreCase(this.listener.adapter.session.getMemberKey())) {
                    // The tag holds the drawable id last shown, set in onBindViewHolder before
                    // this listener is attached. The cast unboxes, so == compares values. A border
                    // tag means the listing is not yet a favorite.
                    if ((Integer) this.listener.button.getTag() == R.drawable.ic_favorite_border) {
                        this.listener.button.setImageResource(R.drawable.ic_favorite);
                        this.listener.button.setTag(R.drawable.ic_favorite);
                        this.listener.listing.setFavorite(true);
                        this.listener.listing.setFavoriteCount(this.listener.listing.getFavoriteCount() + 1);
                        this.listener.adapter.notifyItemChanged(this.listener.position);
                        this.listener.adapter.actionTracker.saveFavorite("vgmdi", this.listener.listing.getId(), this.listener.listing.getCategoryId());
                    } else {
                        this.listener.button.setImageResource(R.drawable.ic_favorite_border);
                        this.listener.button.setTag(R.drawable.ic_favorite_border);
                        this.listener.listing.setFavorite(false);
                        // The count is lowered only when positive, so it never goes below zero.
                        // The row is redrawn only in that case, although the button image has
                        // already changed above.
                        if (this.listener.listing.getFavoriteCount() > 0) {
                            this.listener.listing.setFavoriteCount(this.listener.listing.getFavoriteCount() - 1);
                            this.listener.adapter.notifyItemChanged(this.listener.position);
                        }
                        this.listener.adapter.actionTracker.saveFavorite("cmziw", this.listener.listing.getId(), this.listener.listing.getCategoryId());
                    }
                    this.listener.adapter.addChangedPost(this.listener.listing);
                }
                // When run with true, as on the already-logged-in path, no upload is scheduled
                // here.
                if (!viaMessage) {
                    this.listener.adapter.uploadPostIds();
                }
            }
        }
    }
