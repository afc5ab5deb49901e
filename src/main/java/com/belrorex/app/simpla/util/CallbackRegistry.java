package com.belrorex.app.simpla.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keyed one-shot boolean callbacks; the map is created on first register.
 */
public class CallbackRegistry {
    private JSONObject callbacks;

    public void dispatch(String key) {
        if (callbacks != null) {
            try {
                // org.json get throws for an unknown key, so dispatching an absent key ends in the
                // catch.
                MessageRouter.BoolCallback cb = (MessageRouter.BoolCallback) callbacks.get(key);
                if (cb != null) {
                    cb.onResult(false);
                    // Removed after reporting false, so dispatching the same key again calls
                    // nothing.
                    callbacks.remove(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void register(String key, MessageRouter.BoolCallback cb) {
        if (callbacks == null) {
            callbacks = new JSONObject();
        }
        try {
            callbacks.put(key, cb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
