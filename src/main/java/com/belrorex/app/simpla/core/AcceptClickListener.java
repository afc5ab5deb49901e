package com.belrorex.app.simpla.core;

import android.view.View;

import app.listing.SessionInfo;

/**
 * Sends an offer acceptance keyed by item.getMessageId(). The row position is fixed when the
 * listener is created.
 */
class AcceptClickListener implements View.OnClickListener{

    final ChatAdapter2 adapter;
    final SessionInfo item;
    final int position;

    AcceptClickListener(ChatAdapter2 adapter, SessionInfo item, int position)
    {
        this.adapter =adapter;
        this.item= item;
        this.position =position;
    }

    @Override
    public void onClick(View view) {

        // The callback updates the row only when the controller invokes it.
        AcceptCallback callback = new AcceptCallback(this);

        adapter.controller.sendAcceptance(item.getMessageId(), callback);
    }

}
