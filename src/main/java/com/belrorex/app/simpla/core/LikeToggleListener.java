/*
 * Gates the header like action on login, running a LikeResultCallback directly when a session
 * already exists.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.belrorex.app.simpla.util.MessageRouter;

/**
 * Same flow as FavoriteToggleListener, but for the header post, keyed by likeRefCode.
 */
class LikeToggleListener implements View.OnClickListener {
    final PostAdapter adapter;
    final ImageView likeIcon;
    final int position;
    LikeToggleListener(PostAdapter adapter, ImageView likeIcon, int position) {
        this.adapter = adapter;
        this.likeIcon = likeIcon;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        MessageRouter.BoolCallback logonListener = new LikeResultCallback(LikeToggleListener.this);
        if (adapter.session.hasSession()) {
            logonListener.onResult(true); //already logged in
        } else {
            // The key is the adapter's fixed likeRefCode rather than a per-item index, since there
            // is one header post. It is sent with the login intent and registered before the login
            // screen opens.
            String refCode = adapter.likeRefCode;
            Intent editIntent = new Intent(adapter.activity, LoginActivity.class);
            editIntent.putExtra("avema", refCode);
            adapter.actionTracker.getRegistry().register(refCode, logonListener);
            adapter.activity.startActivityForResult(editIntent, 1);
        }
    }
}
