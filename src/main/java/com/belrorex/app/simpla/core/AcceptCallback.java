package com.belrorex.app.simpla.core;

import com.belrorex.app.simpla.util.MessageRouter;

/**
 * Marks the offer as accepted once the controller replies. Any arguments passed in are ignored.
 */
class AcceptCallback implements MessageRouter.Callback {

    private final AcceptClickListener listener;

    AcceptCallback(AcceptClickListener listener)
    {
        this.listener=listener;
    }

    @Override
    public void invoke(Object... args) {

        // switch the item to the answered-offer view type
        listener.item.setViewType(3);
        // Offer state 1 makes the poll row show the accepted text with no strike-through.
        listener.item.setOfferState(1);
        // Because the view type has changed, the rebind uses a poll holder for this position.
        listener.adapter.notifyItemChanged(listener.position);
    }
}
