/*
 * Mutable holder for one photo slot: the bitmap, the RelativeLayout showing it, the server
 * position and the display index. Image and container are set together; position and total are set
 * separately.
 */
package com.belrorex.app.simpla.custom;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

/**
 * One photo slot of the post form. position is the slot on the server (Integer.MIN_VALUE for a
 * photo not uploaded yet); total is the display index (Integer.MIN_VALUE for a removed slot).
 */
public class ViewState {
    /**
     * Both ints start at 0 on a new object, not Integer.MIN_VALUE, until a setter runs.
     */
    private int position;
    private int total;
    private Bitmap image;
    private RelativeLayout container;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Bitmap getImage() {
        return image;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    /**
     * One call sets both, so a slot's bitmap and its view are always replaced as a pair.
     */
    public void setImageAndContainer(Bitmap image, RelativeLayout container) {
        this.image = image;
        this.container = container;
    }
}
