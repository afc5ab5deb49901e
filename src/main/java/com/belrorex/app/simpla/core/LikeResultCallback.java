/*
 * Applies a like toggle to the adapter's header post once the user is logged in. It follows
 * FavoriteResultCallback but reads the current state from the post's favorite flag instead of a
 * view tag. It updates the like icon, flag and count, reports the change through the action
 * tracker and marks the header post as changed. It may also schedule an upload.
 */
package com.belrorex.app.simpla.core;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.MessageRouter;

class LikeResultCallback implements MessageRouter.BoolCallback {
        final LikeToggleListener listener;
        LikeResultCallback(LikeToggleListener listener) {
            this.listener = listener;
        }
        @Override
        public void onResult(boolean viaMessage) {
            if (listener.adapter.session.getMemberKey() != null) { //logged in state
                // Nothing is toggled when the logged-in member owns the header post; owner keys
                // are compared ignoring case.
                if (!listener.adapter.headerPost.getOwnerKey().equalsIgnoreCase(listener.adapter.session.getMemberKey())) {
                    if (!listener.adapter.headerPost.isFavorite()) {
                        listener.likeIcon.setImageResource(R.drawable.ic_favorite);
                        listener.adapter.headerPost.setFavorite(true);
                        listener.adapter.headerPost.setFavoriteCount(listener.adapter.headerPost.getFavoriteCount() + 1);
                        listener.adapter.notifyItemChanged(listener.position);
                        listener.adapter.actionTracker.saveFavorite("vgmdi",
                                listener.adapter.headerPost.getId(),
                                listener.adapter.headerPost.getCategoryId());
                    } else {
                        listener.likeIcon.setImageResource(R.drawable.ic_favorite_border);
                        listener.adapter.headerPost.setFavorite(false);
                        // The count is never taken below zero. The redraw uses the adapter
                        // position captured when the header was bound.
                        if (listener.adapter.headerPost.getFavoriteCount() > 0) {
                            listener.adapter.headerPost.setFavoriteCount(listener.adapter.headerPost.getFavoriteCount() - 1);
                            listener.adapter.notifyItemChanged(listener.position);
                        }
                        listener.adapter.actionTracker.saveFavorite("cmziw",
                                listener.adapter.headerPost.getId(),
                                listener.adapter.headerPost.getCategoryId());
                    }
                    listener.adapter.addChangedPost(listener.adapter.headerPost);
                }
                // Only a false argument triggers uploadPostIds; the direct path from
                // LikeToggleListener passes true.
                if (!viaMessage) {
                    listener.adapter.uploadPostIds();
                }
            }
        }
    }
