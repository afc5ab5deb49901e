/*
 * Handles taps on the profile header's follow control by running a FollowCallback, at once when a
 * session exists or after login otherwise.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.view.View;

import com.belrorex.app.simpla.util.MessageRouter;

class FollowClickListener implements View.OnClickListener {


    final FeedAdapter adapter;
    final FeedAdapter.UserHeaderHolder holder;
    final int position;


    FollowClickListener(final FeedAdapter adapter, final FeedAdapter.UserHeaderHolder holder, final int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;

    }

    @Override
    public void onClick(View view) {

        final MessageRouter.BoolCallback listener = new FollowCallback(this);

        if (adapter.appHelper.hasSession()) {

            // With a session, ready is true, so FollowCallback skips syncItems.
            listener.onResult(true);
        } else {

            adapter.appHelper.requestSession();
            final String tag = adapter.refTag;
            final Intent intent = new Intent(adapter.activity, LoginActivity.class);
            intent.putExtra("avema", tag);
            // The callback is stored under refTag, the same value passed to LoginActivity in the
            // intent.
            adapter.actionHelper.getRegistry().register(tag, listener);
            adapter.activity.startActivityForResult(intent, 1);
        }
    }
}
