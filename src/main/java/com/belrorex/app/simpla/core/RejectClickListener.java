package com.belrorex.app.simpla.core;

import android.view.View;

import app.listing.SessionInfo;

/**
 * Sends an offer rejection keyed by item.getMessageId(). The row position is fixed when the
 * listener is created.
 */
class RejectClickListener implements View.OnClickListener{

    final ChatAdapter2 adapter;
    final SessionInfo item;
    final int position;

    RejectClickListener(ChatAdapter2 adapter, SessionInfo item, int position)
    {
        this.adapter =adapter;
        this.item= item;
        this.position =position;
    }

    @Override
    public void onClick(View view) {
        // The callback updates the row only when the controller invokes it.
        RejectCallback callback = new RejectCallback(this);
        adapter.controller.sendRejection(item.getMessageId(), callback);
    }

}
