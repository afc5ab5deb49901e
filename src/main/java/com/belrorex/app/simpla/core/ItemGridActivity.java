package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import app.listing.Listing;
import app.listing.ListingParser;
import app.listing.UserProfile;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemGridActivity extends AppCompatActivity implements MessageRouter.LocationListener
{	
	/**
	 * Static, so every instance of this screen shares it. While it is true, requestData starts no
	 * new request. It is set inside the background task; RemoteCommandHandler clears it when the
	 * request is answered or fails.
	 */
	public static boolean requestInFlight = false;
	
	private RecyclerView recyclerView;
	
	private Handler handler;
	private AppHelper appHelper;
	private MessageRouter requestManager;
	private ListingAdapter adapter;

	/**
	 * Stays null until the first profile response arrives, so the menu action opens nothing before
	 * then.
	 */
	private UserProfile profile;
	private List<Listing> listings;
	private boolean changed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acyveas);
		
		Toolbar toolbar = findViewById(R.id.tI);
		setSupportActionBar(toolbar);
		
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) 
			{
				onBackPressed();				
			}
		});
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
						
		// Created on the main thread in onCreate, so runnables posted to it touch views from that
		// thread.
		handler = new Handler();
		appHelper = new AppHelper(getApplicationContext());
		requestManager = new MessageRouter();
		requestManager.setLocationListener(this);
		
		// get user profile and listings
		requestData();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// The activity is about to become visible.
	}	

	/**
	 * Registration here is paired with unregistration in onPause, so the receiver is active only
	 * while this screen is in the foreground.
	 */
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    // Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mnyveas, menu);
	    
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Handle item selection
	    switch (item.getItemId()) 
	    {
	        case R.id.fB:
	            openProfileEdit();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	private void openProfileEdit()
	{
		// Runs even when no profile has been loaded yet.
		appHelper.requestSession();
		
		if(profile != null)
		{
			Intent intent = new Intent(this, ProfileEditActivity.class);
			intent.putExtra("kyuds", profile);
			startActivityForResult(intent, 104);
		}
	}
		
	public void requestData()
	{
		// The progress indicator is shown whether or not a new request is started below.
		appHelper.showLoadingIndicator(this, handler);
		
		if (!requestInFlight)
		{	
			TaskExecutor.execute(new Runnable() 
			{
				public void run() 
				{
					try 
					{
						requestInFlight = true;
						
						JSONObject data = new JSONObject();
						data.put("jdfgv", "ieahh");
						data.put("gpkiu", appHelper.getLanguageCode());
						RemoteCommandHandler.sendSignedIn(getApplicationContext(), data, requestManager);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
						requestInFlight = false;
					}
				}
			});
		}
	}
	
	@Override
	public void onProfileSaved(JSONObject responseData)
	{
		
	}
	
	@Override
	public void onOwnProfile(JSONObject responseData) throws JSONException
	{
		// Keys read with get* throw JSONException when absent, so a missing key stops parsing
		// before listings or the adapter are replaced. Only the description and status text fall
		// back to null.
		JSONObject jsonObject = responseData.getJSONObject("bapug");
		
		profile = new UserProfile();
		profile.setAvatarId(jsonObject.getLong("wvgpb"));
		profile.setAvatarVersion(jsonObject.getLong("amhgb"));
		profile.setUsername(jsonObject.getString("xkvqc"));
		profile.setAboutMe(jsonObject.has("ojbzx") ? jsonObject.getString("ojbzx") : null);
		profile.setPhoneNumber(jsonObject.has("nkbin") ? jsonObject.getString("nkbin") : null);
		profile.setName(jsonObject.getString("vnyie"));
		profile.setLocation(jsonObject.getString("nktmf"));
		profile.setDialingCode(jsonObject.getString("thaew"));
		profile.setFollowersCount(jsonObject.getInt("lfkui"));
		profile.setFollowingCount(jsonObject.getInt("btyxz"));
		profile.setCountryId(jsonObject.getInt("kponr"));
		profile.setCityId(jsonObject.getInt("cwwvi"));
		
		JSONArray items = jsonObject.getJSONArray("grnxm");
		listings = new ListingParser().parseListings(this, items);
		
		// Parsing runs on the calling thread; only view work is posted to the handler.
		handler.post(new Runnable()
		{	
			public void run() 
			{
				// Two columns. Position 0 takes both, so it fills the first row alone and every
				// later item takes one cell.
				final GridLayoutManager layoutManager = new GridLayoutManager(ItemGridActivity.this, 2);
				layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() 
				{
					@Override
				    public int getSpanSize(int position) 
					{
				        // First item spans 2 columns
						return position == 0 ? 2 : 1;
				    }
				});
				
				recyclerView = findViewById(R.id.vg);
				// With no item animator, notifyItemChanged redraws the cell without a change
				// animation.
				recyclerView.setItemAnimator(null);
				recyclerView.setLayoutManager(layoutManager);
				
				// A new adapter replaces any previous one on every response.
				adapter = new ListingAdapter(ItemGridActivity.this, listings, profile);
				recyclerView.setAdapter(adapter);
				
				appHelper.hideLoadingIndicator(ItemGridActivity.this, handler);
			}
		});
	}
	
	@Override
	public void onRequestFailed(String message) 
	{
		ToastHelper.postServerErrorToast(ItemGridActivity.this, handler, false);
	}

	@Override
	public void onOffline(String message)
	{
		ToastHelper.postNetworkErrorToast(this, handler, false);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result)
	{
        super.onActivityResult(requestCode, resultCode, result);
           
        // Request 101 returns sets of changed listings; each set is applied independently of the
        // others.
        if(requestCode == 101)
        {
        	if (resultCode == Activity.RESULT_OK && result != null) 
            {
        		if(result.hasExtra("hivgr"))
        		{
        			HashSet<Listing> changed = (HashSet<Listing>)result.getSerializableExtra("hivgr");
                	
                	if(adapter != null && listings != null && changed != null)
                	{
	                	for(Listing returned : changed)
	                	{
	                		// Adapter positions run one ahead of listings because position 0 is
	                		// the full-width first cell: listing index 3 is notified as position
	                		// 4.
	                		int listingPosition = appHelper.indexOfItem(listings, returned);
	                		
	                		if(listingPosition >= 0) // listing is in the list
	                		{
	                			// update the stored listing from the returned one
	                			Listing current = listings.get(listingPosition);
	                			current.setPhotoId(returned.getPhotoId());
	                			current.setPhotoVersion(returned.getPhotoVersion());
	                			current.setStatus(returned.getStatus());
	                			current.setFavoriteCount(returned.getFavoriteCount());
	                			
	                			adapter.notifyItemChanged(listingPosition + 1);
	
	                			// The stored instance is registered rather than the returned copy,
	                			// so the adapter holds the same object that sits in listings.
	                			adapter.addChangedItem(listings.get(listingPosition));
	                		}
	                		else // listing not in the list
	                		{
	                			adapter.addChangedItem(returned);
	                		}
	                	}
                	}
        		}
        		if(result.hasExtra("ghzcn"))
        		{
        			HashSet<Listing> updated = (HashSet<Listing>)result.getSerializableExtra("ghzcn");
                	
                	if(adapter != null && listings != null && updated != null)
                	{
	                	for(Listing returned : updated)
	                	{
	                		int listingPosition = appHelper.indexOfItem(listings, returned);
	                		
	                		if(listingPosition >= 0) // listing is in the list
	                		{
	                			// update the stored listing from the returned one
	                			Listing current = listings.get(listingPosition);
	                			current.setPhotoId(returned.getPhotoId());
	                			current.setPhotoVersion(returned.getPhotoVersion());
	                			current.setStatus(returned.getStatus());
	                			current.setFavoriteCount(returned.getFavoriteCount());
	                			
	                			// Likes also copy state beyond the photo fields from the returned
	                			// listing.
	                			appHelper.copyListingFields(current, returned);
	                			 
	                			adapter.notifyItemChanged(listingPosition + 1);
	
	                			adapter.addUpdatedItem(listings.get(listingPosition));
	                		}
	                		else // listing not in the list
	                		{
	                			adapter.addUpdatedItem(returned);
	                		}
	                	}
                	}
        		}
        		if(result.hasExtra("qslpt"))
        		{
        			HashSet<Listing> removed = (HashSet<Listing>)result.getSerializableExtra("qslpt");
                	if(adapter != null && listings != null && removed != null)
                	{
                		for(Listing returned : removed)
                    	{
                    		// The index is looked up again for each entry, so removals earlier in
                    		// this loop cannot leave it stale.
                    		int listingPosition = appHelper.indexOfItem(listings, returned);
                    		
                    		if(listingPosition >= 0) // listing is in the list
                    		{
                    			listings.remove(listingPosition);
                    			adapter.notifyItemRemoved(listingPosition + 1);
                    		}
                			
                    		adapter.addRemovedItem(returned);
                    	}
                	}
        		}
        		// Only a true value is applied; a false result never clears a flag already set on
        		// the adapter.
        		boolean syncNeeded = result.getBooleanExtra("pnlcw", false);
        		if(syncNeeded && adapter != null)
        		{
        			adapter.setSyncRequested(syncNeeded);
        		}
            }
        }
        else if(requestCode == 104)
        {
        	// A successful edit marks the data as changed and requests profile and listings again.
        	if (resultCode == Activity.RESULT_OK)
        	{
        		changed = true;
        		
        		// get user profile and listings
        		requestData();
        	}
        }
    }
	
	@Override
	public void onBackPressed() 
	{
		// The result is always RESULT_OK. Collections are attached only when non-empty, the
		// sync flag whenever an adapter exists, and the change flag only when true.
		Intent result = new Intent();
		
		if(adapter != null)
		{
			if(adapter.getChangedItems() != null && adapter.getChangedItems().size() > 0)
			{
				result.putExtra("hivgr", adapter.getChangedItems());
			}
			if(adapter.getUpdatedItems() != null && adapter.getUpdatedItems().size() > 0)
			{
				result.putExtra("ghzcn", adapter.getUpdatedItems());
			}
			if(adapter.getRemovedItems() != null && adapter.getRemovedItems().size() > 0)
			{
				result.putExtra("qslpt", adapter.getRemovedItems());
			}
			result.putExtra("pnlcw", adapter.isSyncRequested());
		}
		
		if(changed)
		{
			result.putExtra("temyv", changed);
		}
		
		// Must come before super.onBackPressed, which finishes the activity and delivers the
		// result set at that point.
		setResult(Activity.RESULT_OK, result);
		    	
    	super.onBackPressed();
	}	
}
