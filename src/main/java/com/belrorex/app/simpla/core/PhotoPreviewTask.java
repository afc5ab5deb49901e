/*
 * Control runs from run to addSlot and back: addSlot builds and attaches the slot, hides the add
 * tile at the limit and queues a scroll, then run passes the bitmap and the returned slot to
 * addPhoto. The slot therefore exists before the photo is registered. addSlot is static so
 * PhotoSlotTask reuses it. The state it touches lives on PostAdActivity: photoContainer,
 * photoScroll, photoLimit and countPhotos, which addSlot reads before addPhoto has counted the new
 * photo.
 */
package com.belrorex.app.simpla.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrorex.app.simpla.R;

/**
 * Runs on the main thread after a picked or taken photo was decoded. It shows the photo as a new
 * slot at the end of photoContainer and registers it as a new photo through addPhoto.
 */
class PhotoPreviewTask implements Runnable {
    final PostAdActivity activity;
    final Bitmap bitmap;

    PhotoPreviewTask(PostAdActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // decodeFile gives null for a file that is not an image; such a file adds no photo.
        if (bitmap == null) return;
        // addSlot must run first because addPhoto takes the slot it returns.
        activity.addPhoto(bitmap, addSlot(activity, bitmap));
    }

    /**
     * Builds the slot (a RelativeLayout whose child 0 is the ImageView, as recyclePhoto expects,
     * with a remove control over its corner), adds it to photoContainer and hides the add-photo
     * tile R.id.ZY once the category's limit is reached counting this photo. The remove control
     * drops the photo through removePhoto, which shows the tile again.
     */
    static RelativeLayout addSlot(final PostAdActivity activity, final Bitmap bitmap) {
        final RelativeLayout slot = new RelativeLayout(activity);
        // This is 4 dp in pixels, truncated by the cast: density 2.625 gives 10.5, so each slot
        // gets a 10 px gap on its right.
        int margin = (int) (4 * activity.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams slotParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slotParams.setMargins(0, 0, margin, 0);
        slot.setLayoutParams(slotParams);

        final ImageView image = new ImageView(activity);
        // With adjustViewBounds the width follows the bitmap's aspect ratio: a 400 by 300 bitmap
        // in a 120 px high slot comes out 160 px wide.
        image.setAdjustViewBounds(true);
        image.setImageBitmap(bitmap);
        // The photo is added before the button, so the button is drawn over it.
        slot.addView(image, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageButton remove = new ImageButton(activity);
        remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        remove.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams removeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        removeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        slot.addView(remove, removeParams);
        // The listener captures image, bitmap and slot, which is why they are final.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removePhoto gets the same ImageView and bitmap objects shown here, and the slot
                // leaves photoContainer only after removePhoto returns.
                activity.removePhoto(image, bitmap);
                activity.photoContainer.removeView(slot);
            }
        });

        activity.photoContainer.addView(slot);
        // The photo is registered by the caller right after this, so it is counted here.
        if (activity.countPhotos() + 1 >= activity.photoLimit) {
            activity.findViewById(R.id.ZY).setVisibility(View.GONE);
        }
        // The scroll is posted so it runs after the layout that includes the new slot; scrolling
        // at once would still use the old content width.
        activity.photoScroll.post(new Runnable() {
            @Override
            public void run() {
                activity.photoScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
        return slot;
    }
}
