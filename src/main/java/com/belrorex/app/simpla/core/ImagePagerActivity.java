/*
 * Shows a full-screen pager of images with one bullet per image marking the current page. onCreate
 * parses the URL and caption arrays from JSON strings in the intent. loadImages then builds the
 * pager adapter, creates the bullets and jumps to the requested page without animation. A
 * page-change listener keeps one bullet highlighted by swapping backgrounds between the old and
 * new selection. The close handler clears Glide requests on the pager's image views before
 * leaving.
 */
package com.belrorex.app.simpla.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class ImagePagerActivity extends AppCompatActivity
{
	private ViewPager pager;
	private int imageSetId;

	private JSONArray imageUrls;
	private JSONArray captions;
	
	private LinearLayout bulletContainer;
	private LinearLayout.LayoutParams bulletParams;
	private Button[] bulletButtons;
	private Button selectedBullet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acbzjhv);

		pager = (ViewPager)findViewById(R.id.fu);
		bulletContainer = (LinearLayout)findViewById(R.id.vY);
		
		String photoURLJson = getIntent().getStringExtra("mtqyf");
		String photoCoverJson = getIntent().getStringExtra("kffxi");
		int selectedPageIndex = getIntent().getIntExtra("evazh", 0);
		
		try 
		{
			// Integer.MIN_VALUE when the extra is absent; setupPager turns the value into a folder
			// code for the adapter.
			imageSetId = getIntent().getIntExtra("asjhs", Integer.MIN_VALUE);
			
			imageUrls = new JSONArray(photoURLJson);
			captions = new JSONArray(photoCoverJson);
			
			// Not reached if either array fails to parse, which leaves the pager empty.
			loadImages(selectedPageIndex);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

    @Override
	public void onStart() 
    {
		super.onStart();
		// The activity is about to become visible.
	}

    @Override
	public void onResume() 
    {
		super.onResume();
		// The activity has become visible (it is now "resumed").
		NetworkStateReceiver.register(getApplicationContext());
	}

    @Override
	public void onPause() 
    {
		super.onPause();
		// Another activity is taking focus (this activity is about to be "paused").
		NetworkStateReceiver.unregister(getApplicationContext());
	}
	
	/**
	 * Walks only the direct children of the layout, so image views nested deeper are not cleared.
	 * A null layout returns at once.
	 */
	private void recycleImages(ViewGroup layout) 
	{
		  if (layout == null) 
		  {
			  return;
		  }
		  
		  int count = layout.getChildCount();

		  for (int i = 0; i < count; i++) 
		  {
			  View child = layout.getChildAt(i);
			  
			  if (child instanceof ImageView) 
			  {
				  com.bumptech.glide.Glide.with(getApplicationContext()).clear((ImageView)child);
			  }
		  }
	}

	public void onCloseClick(View v)
	{
		recycleImages(pager);
		
		super.onBackPressed();
	}
	
	public void loadImages(int selectedPageIndex)
	{
		// Null or empty URLs leave the pager without an adapter or bullets.
		if(imageUrls == null || imageUrls.length() <= 0)
		{			
			return;
		}
		else 
		{
			// Bullets are created before setCurrentItem because a start index other than 0 makes
			// the pager call onPageSelected, which reads selectedBullet and bulletButtons. With
			// index 0 no call is made, and bullet 0 stays highlighted from createBullets.
			setupPager();
			createBullets();
			
			pager.setCurrentItem(selectedPageIndex, false);
		}
	}
	
	private void setupPager()
	{
		AppHelper helper = new AppHelper(getApplicationContext());
		final String folder = helper.getCategoryCodeFromId(imageSetId);		
		PhotoPagerAdapter adapter = new PhotoPagerAdapter(getApplicationContext(), folder, imageUrls, captions, bulletButtons); 
		
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    	{
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				
			}

			@Override
			public void onPageSelected(int position) 
			{				
				// Unhighlights the previous bullet before marking the new one; for example, going
				// from page 2 to 3 turns bullet 2 off and bullet 3 on.
				selectedBullet.setBackgroundResource(R.drawable.bullet);
				bulletButtons[position].setBackgroundResource(R.drawable.bullet_on);
				
				selectedBullet = bulletButtons[position];
			}
    	});
	}

	private void createBullets()
	{
		int amount = imageUrls.length();		
		bulletButtons = new Button[amount];
		
		for(int i = 0; i < amount; i++)
		{
			bulletButtons[i] = new Button(ImagePagerActivity.this);
			
			bulletButtons[i].setBackgroundResource(R.drawable.bullet);
			bulletButtons[i].setLayoutParams(getBulletParams());
			
			bulletContainer.addView(bulletButtons[i]);
		}
		// Reached only with at least one URL, since loadImages returns early on an empty array.
		bulletButtons[0].setBackgroundResource(R.drawable.bullet_on);
		selectedBullet = bulletButtons[0];
	}

	public LinearLayout.LayoutParams getBulletParams() 
	{
		// Built once, and the same instance is reused for every bullet: a square of the bullet
		// size with only a left margin.
		if(bulletParams == null)
		{
			bulletParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.fdt_bullet_size), getResources().getDimensionPixelSize(R.dimen.fdt_bullet_size));
			int marginLeft = getResources().getDimensionPixelSize(R.dimen.fdt_bullet_margin_left);
			bulletParams.setMargins(marginLeft, 0, 0, 0);
		}
		
		return bulletParams;
	}
}
