package com.belrorex.app.simpla.core;

import android.view.View;

import com.belrorex.app.simpla.util.MessageRouter;

/**
 * This toggles following for the profile owner. Nothing happens unless getMemberKey() is
 * non-null.
 */
class FollowCallback implements MessageRouter.BoolCallback {

    final FollowClickListener listener;

    FollowCallback(final FollowClickListener listener) {

        this.listener = listener;
    }


    @Override
    public void onResult(boolean ready) {

        if (listener.adapter.appHelper.getMemberKey() != null) {

            // A username matching getMemberKey(), ignoring case, sends no follow request.
            // The profile is marked as the user's own and the follow control is hidden instead.
            if (!listener.adapter.user.getUsername().equalsIgnoreCase(listener.adapter.appHelper.getMemberKey())) {

                listener.holder.followContainer.setVisibility(View.VISIBLE);

                if (listener.adapter.user.isFollowing()) {
                    // Local state and counts change before any reply arrives. The request goes
                    // through the adapter's one-at-a-time action queue.
                    listener.adapter.user.setFollowing(false);
                    listener.adapter.sendUserAction("yrygz", listener.adapter.user.getUsername());
                    // The follower count is never lowered below 0.
                    if (listener.adapter.user.getFollowersCount() > 0) {
                        listener.adapter.user.setFollowersCount((listener.adapter.user.getFollowersCount() - 1));
                    }

                } else {

                    listener.adapter.user.setFollowing(true);
                    listener.adapter.sendUserAction("mxjaz", listener.adapter.user.getUsername());
                    listener.adapter.user.setFollowersCount((listener.adapter.user.getFollowersCount() + 1));
                }
            } else {
                // the profile belongs to the signed-in user
                listener.adapter.user.setOwnProfile(true);
                listener.holder.followContainer.setVisibility(View.INVISIBLE);
                listener.adapter.activity.refreshBlockMenu();
            }

            // This rebinds the header so the counts and label show the new state.
            listener.adapter.notifyItemChanged(listener.position);
            if (!ready) {
                listener.adapter.syncItems();
            }
        }
    }
}
