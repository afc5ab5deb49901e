/*
 * Puts one downloaded server photo into the form by reusing PhotoPreviewTask.addSlot and addPhoto,
 * then gives the entry just appended its server order.
 */
package com.belrorex.app.simpla.core;

import android.graphics.Bitmap;

/**
 * Runs on the main thread for each server photo downloaded in edit mode. The slot is shown like a
 * picked photo, but its ViewState keeps the photo's index in the server array as position, so a
 * removal leaves a tombstone and serializePhotosToJson sends the photo's new order.
 */
class PhotoSlotTask implements Runnable {
    final PostAdActivity activity;
    /**
     * Index of this photo in the server array; it becomes the entry's position.
     */
    final int order;
    final Bitmap bitmap;

    PhotoSlotTask(PostAdActivity activity, int order, Bitmap bitmap) {
        this.activity = activity;
        this.order = order;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // addPhoto gives the next display index and appends the entry; only the server position
        // differs from a new photo.
        activity.addPhoto(bitmap, PhotoPreviewTask.addSlot(activity, bitmap));
        // This relies on addPhoto having appended this photo last, with nothing else run on the
        // main thread in between.
        activity.photos.get(activity.photos.size() - 1).setPosition(order);
    }
}
