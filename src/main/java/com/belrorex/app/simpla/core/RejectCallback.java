package com.belrorex.app.simpla.core;

import com.belrorex.app.simpla.util.MessageRouter;

/**
 * Marks the offer as rejected once the controller replies. Any arguments passed in are ignored.
 */
class RejectCallback implements MessageRouter.Callback {

    private final RejectClickListener listener;

    RejectCallback(RejectClickListener listener)
    {
        this.listener=listener;
    }

    @Override
    public void invoke(Object... args) {

        // switch the item to the answered-offer view type
        listener.item.setViewType(3);
        // Offer state 2 makes the poll row show the rejected text with a struck-through subtitle.
        listener.item.setOfferState(2);
        // Because the view type has changed, the rebind uses a poll holder for this position.
        listener.adapter.notifyItemChanged(listener.position);
    }
}
