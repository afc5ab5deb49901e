/*
 * Serves ViewPager pages for a listing's photos, one page per entry in the ids array, with the
 * timestamps array read at the same index. Each page is a new image view built in instantiateItem
 * and removed in destroyItem. ViewPager matches pages to their views by identity, because the view
 * itself is the page key. A positive id loads the overlay image for that id and timestamp; any
 * other id shows the category's icon. Tapping a page calls the activity's openGallery with that
 * page's position.
 */
package com.belrorex.app.simpla.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrorex.app.simpla.util.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class PhotoPagerAdapter2 extends PagerAdapter {
    private LinearLayout.LayoutParams layoutParams;
    private JSONArray ids;
    private JSONArray timestamps;
    private String category;
    private ItemDetailActivity activity;
    private AppHelper imageLoader;

    public PhotoPagerAdapter2(ItemDetailActivity activity, String category, JSONArray ids, JSONArray timestamps, Button[] imageBtn) {
        this.activity = activity;
        this.category = category;
        this.ids = ids;
        this.timestamps = timestamps;
        this.imageLoader = new AppHelper(activity.getApplicationContext());
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int item, Object object) {
        ((ViewPager) viewGroup).removeView((AppCompatImageView) object);
    }

    @Override
    public int getCount() {
        // The page count comes from ids alone, so timestamps needs at least as many entries.
        return ids.length();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        final AppCompatImageView imageView = new AppCompatImageView(this.activity.getApplicationContext());
        imageView.setLayoutParams(this.getLayoutParams());
        imageView.setScaleType(androidx.appcompat.widget.AppCompatImageView.ScaleType.CENTER_CROP);

        try {
            // A missing or non-numeric entry in either array throws JSONException. It is caught
            // below, and the page then shows no image but still opens the gallery when tapped.
            if (ids.getLong(position) > 0) {
                long s = ids.getLong(position);
                long t = timestamps.getLong(position);
                this.imageLoader.loadOverlayImage(this.category, s, t, imageView);
            } else {
                int iconId = this.imageLoader.getCategoryIconFromCode(this.category);
                imageView.setImageResource(iconId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        imageView.setOnClickListener(null);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured final position tells the activity which photo was tapped.
                activity.openGallery(position);
            }
        });
        ((ViewPager) viewGroup).addView(imageView, 0);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the view itself as the page key, so identity is enough.
        return v == o;
    }

    public LinearLayout.LayoutParams getLayoutParams() {
        // One LayoutParams object, created on first use, is shared by every page view.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return layoutParams;
    }
}
