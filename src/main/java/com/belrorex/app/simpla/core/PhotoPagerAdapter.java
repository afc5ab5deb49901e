/*
 * Supplies a ViewPager with one page per entry in sizes. Each page is a full-size ImageView that
 * shows an image loaded with the key and the matching values from sizes and offsets, or the key's
 * category icon when the sizes value is not above 0. The view itself serves as the page object, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.belrorex.app.simpla.core;

import androidx.viewpager.widget.PagerAdapter;

import com.belrorex.app.simpla.util.AppHelper;

public class PhotoPagerAdapter extends PagerAdapter {

	private android.content.Context context;
	private org.json.JSONArray sizes, offsets;
	private com.belrorex.app.simpla.util.AppHelper imageLoader;
	private android.widget.LinearLayout.LayoutParams imageParams;
	private String key;

	public PhotoPagerAdapter(
		android.content.Context context,
		String key,
		org.json.JSONArray sizes,
		org.json.JSONArray offsets,
		android.widget.Button[] dotsView) {

		this.context = context;
		this.key = key;

		this.sizes = sizes;
		this.offsets = offsets;

		imageLoader = new AppHelper(context);
	}

	@Override
	public void destroyItem(android.view.ViewGroup viewPager, int index, Object view) {

		((androidx.viewpager.widget.ViewPager) viewPager).removeView((androidx.appcompat.widget.AppCompatImageView) view);
	}

	@Override
	public int getCount() {

		return sizes.length();
	}

	@Override
	public Object instantiateItem(final android.view.ViewGroup iew, final int position) {

		final androidx.appcompat.widget.AppCompatImageView imageView = new androidx.appcompat.widget.AppCompatImageView(context);
		imageView.setLayoutParams(getImageParams());
		imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);

		try {

			if (sizes.getLong(position) > 0) {

				imageLoader.loadOverlayImage(key, sizes.getLong(position), offsets.getLong(position), imageView);

			} else {

				imageView.setImageResource(imageLoader.getCategoryIconFromCode(key));
			}

		} catch (org.json.JSONException e) {

			// A JSONException, for example when offsets is shorter than sizes, leaves the page
			// without an image, but the page is still added.
			e.printStackTrace();
		}

		((androidx.viewpager.widget.ViewPager) iew).addView(imageView, 0);

		return imageView;
	}

	@Override
	public boolean isViewFromObject(android.view.View view, Object object) {

		return view == object;
	}

	/**
	 * One LayoutParams instance is created the first time it is needed and shared by every page.
	 */
	public android.widget.LinearLayout.LayoutParams getImageParams() {

		if (imageParams == null) {

			imageParams = new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		}

		return imageParams;
	}
}
