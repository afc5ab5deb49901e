/*
 * Sets the prepared location text on the TextView found by id inside the loader's view; it is run
 * from the handler that LocationTextLoader posts to.
 */
package com.belrorex.app.simpla.core;

import android.widget.TextView;

class LocationTextSetter implements Runnable {
        final LocationTextLoader loader;
        final String text;
        LocationTextSetter(LocationTextLoader loader, String text) {
            this.loader = loader;
            this.text = text;
        }
        @Override
        public void run() {
            TextView tv = loader.view.findViewById(loader.viewId);
            tv.setText(text);
        }
    }
