/*
 * Shows another member's profile and listings. onCreate reads the member key, and requestData
 * sends the profile request on a background task. The reply arrives in onMemberProfile, which
 * parses the profile and listings off the UI thread and then posts one Runnable that builds the
 * two-column grid and the FeedAdapter. The adapter holds the callback registry used to resume
 * actions after a login. It also collects the changed, updated and removed listings:
 * onActivityResult merges results from screens started from here, and onBackPressed hands the
 * collected sets back to the starter. profilePending is shared with RemoteCommandHandler and
 * allows one profile request at a time.
 */
package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.NavigationHelper;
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

/**
 * Another member's profile header and listings (FeedAdapter), opened with the member key in
 * "vlgpt". The profile is loaded with "dqwxf".
 */
public class MemberProfileActivity extends AppCompatActivity implements MessageRouter.FavoriteListener
{
	/**
	 * Cleared by RemoteCommandHandler when the reply of dqwxf arrives.
	 */
	public static boolean profilePending;

	/**
	 * Assigned only once the profile reply has been applied.
	 */
	private RecyclerView recyclerView;

	private Handler handler;
	private AppHelper appHelper;
	private MessageRouter requestManager;
	private FeedAdapter adapter;

	private String memberKey;
	/**
	 * Null until the profile arrives, so the block action stays hidden before then.
	 */
	private UserProfile profile;
	/**
	 * Handed to FeedAdapter together with the profile. Adapter positions are list index + 1,
	 * because position 0 holds the header.
	 */
	private List<Listing> listings;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_profile);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		handler = new Handler();
		appHelper = new AppHelper(getApplicationContext());
		requestManager = new MessageRouter();
		requestManager.setFavoriteListener(this);

		// Sent as jwlbl in requestData and passed on to BlockMemberActivity.
		memberKey = getIntent().getStringExtra("vlgpt");

		requestData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		NetworkStateReceiver.register(getApplicationContext());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		NetworkStateReceiver.unregister(getApplicationContext());
	}

	public Handler getUiHandler()
	{
		return handler;
	}

	public void refreshBlockMenu()
	{
		// Makes onPrepareOptionsMenu run again, so the block action's visibility is re-evaluated
		// from profile.
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.member_profile, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Nobody blocks their own profile.
		menu.findItem(R.id.action_block_member).setVisible(profile != null && !profile.isOwnProfile());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == R.id.action_block_member)
		{
			MessageRouter.BoolCallback openBlock = new MessageRouter.BoolCallback()
			{
				@Override
				public void onResult(boolean result)
				{
					// This can only run after the profile arrived, because the action is hidden
					// until then, so profile is non-null here.
					appHelper.requestSession();

					Intent intent = new Intent(MemberProfileActivity.this, BlockMemberActivity.class);
					intent.putExtra("vlgpt", memberKey);
					intent.putExtra("tlrzg", profile.getName());
					intent.putExtra("pqxim", profile.getAvatarId());
					intent.putExtra("ndwos", profile.getAvatarVersion());
					startActivity(intent);
				}
			};
			// Blocking needs a session; after a login the callback runs from the adapter's registry.
			new NavigationHelper().requireLogin(this, adapter.getRegistry(), openBlock, "bmRef");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void requestData()
	{
		// The indicator is shown before the pending check, and onMemberProfile hides it.
		appHelper.showLoadingIndicator(this, handler);

		if(!profilePending)
		{
			TaskExecutor.execute(new Runnable()
			{
				public void run()
				{
					try
					{
						// Set inside the task. A JSON failure clears it again because no request
						// was sent.
						profilePending = true;

						JSONObject data = new JSONObject();
						data.put("jdfgv", "dqwxf");
						data.put("jwlbl", memberKey);
						data.put("gpkiu", appHelper.getLanguageCode());
						RemoteCommandHandler.sendWithAuthToken(getApplicationContext(), data, requestManager);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						profilePending = false;
					}
				}
			});
		}
	}

	/**
	 * Reply of dqwxf: "bapug" as in the own-profile reply, plus "nahms" = the viewer follows this
	 * member.
	 */
	@Override
	public void onMemberProfile(JSONObject responseData) throws JSONException
	{
		JSONObject jsonObject = responseData.getJSONObject("bapug");

		final UserProfile member = new UserProfile();
		member.setAvatarId(jsonObject.getLong("wvgpb"));
		member.setAvatarVersion(jsonObject.getLong("amhgb"));
		member.setUsername(jsonObject.getString("xkvqc"));
		// Only ojbzx and nkbin are optional and become null when absent. Any other missing key
		// throws and stops the reply from being applied.
		member.setAboutMe(jsonObject.has("ojbzx") ? jsonObject.getString("ojbzx") : null);
		member.setPhoneNumber(jsonObject.has("nkbin") ? jsonObject.getString("nkbin") : null);
		member.setName(jsonObject.getString("vnyie"));
		member.setLocation(jsonObject.getString("nktmf"));
		member.setDialingCode(jsonObject.getString("thaew"));
		member.setFollowersCount(jsonObject.getInt("lfkui"));
		member.setFollowingCount(jsonObject.getInt("btyxz"));
		member.setCountryId(jsonObject.getInt("kponr"));
		member.setCityId(jsonObject.getInt("cwwvi"));
		// A missing nahms is treated as not following.
		member.setFollowing(jsonObject.has("nahms") && jsonObject.getBoolean("nahms"));
		// The signed-in member's own profile has no follow button and no block action.
		member.setOwnProfile(jsonObject.getString("xkvqc").equalsIgnoreCase(appHelper.getMemberKey()));

		JSONArray items = jsonObject.getJSONArray("grnxm");
		// Parsed off the UI thread. The fields are assigned only inside the posted Runnable, so
		// profile, listings and adapter become visible together.
		final List<Listing> parsed = new ListingParser().parseListings(this, items);

		handler.post(new Runnable()
		{
			public void run()
			{
				profile = member;
				listings = parsed;

				// Two spans: the header fills row one, and positions 1 and 2 share row two.
				final GridLayoutManager layoutManager = new GridLayoutManager(MemberProfileActivity.this, 2);
				layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
				{
					@Override
					public int getSpanSize(int position)
					{
						// The profile header takes the whole first row.
						return position == 0 ? 2 : 1;
					}
				});

				recyclerView = findViewById(R.id.member_list);
				// With no item animator, the notifyItemChanged and notifyItemRemoved calls in
				// onActivityResult apply without animation.
				recyclerView.setItemAnimator(null);
				recyclerView.setLayoutManager(layoutManager);

				adapter = new FeedAdapter(MemberProfileActivity.this, handler, listings, profile);
				recyclerView.setAdapter(adapter);

				getSupportActionBar().setTitle(profile.getName());
				invalidateOptionsMenu();
				appHelper.hideLoadingIndicator(MemberProfileActivity.this, handler);
			}
		});
	}

	@Override
	public void onRequestFailed(String message)
	{
		ToastHelper.postServerErrorToast(MemberProfileActivity.this, handler, false);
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

		// Code 1 returns from the login screen. avema names the callback to run; the block action
		// registers bmRef through requireLogin.
		if(requestCode == 1)
		{
			// Login started by a follow, favourite or block action: run the registered callback.
			if(resultCode == RESULT_OK && result != null)
			{
				String reference = result.getStringExtra("avema");
				if(reference != null && adapter != null)
				{
					adapter.getRegistry().dispatch(reference);
				}
			}
		}
		else if(requestCode == 101)
		{
			if(resultCode == RESULT_OK && result != null && adapter != null)
			{
				if(result.hasExtra("hivgr"))
				{
					HashSet<Listing> changed = (HashSet<Listing>)result.getSerializableExtra("hivgr");
					if(changed != null)
					{
						for(Listing returned : changed)
						{
							// Returns a negative index when the listing is not shown here. Such a
							// listing is still recorded in the adapter, so it is passed back on
							// return.
							int index = appHelper.indexOfItem(listings, returned);
							if(index >= 0)
							{
								Listing current = listings.get(index);
								current.setFavorite(returned.isFavorite());
								current.setFavoriteCount(returned.getFavoriteCount());
								current.setOwn(returned.isOwn());
								current.setActive(returned.isActive());
								// Index + 1 skips the profile header at position 0.
								adapter.notifyItemChanged(index + 1);
								adapter.addChangedItem(current);
							}
							else
							{
								adapter.addChangedItem(returned);
							}
						}
					}
				}
				if(result.hasExtra("ghzcn"))
				{
					HashSet<Listing> updated = (HashSet<Listing>)result.getSerializableExtra("ghzcn");
					if(updated != null)
					{
						for(Listing returned : updated)
						{
							int index = appHelper.indexOfItem(listings, returned);
							if(index >= 0)
							{
								Listing current = listings.get(index);
								current.setFavorite(returned.isFavorite());
								current.setFavoriteCount(returned.getFavoriteCount());
								current.setOwn(returned.isOwn());
								current.setActive(returned.isActive());
								// Updated listings also get the rest of their fields copied,
								// beyond the four flags that changed listings receive.
								appHelper.copyListingFields(current, returned);
								adapter.notifyItemChanged(index + 1);
								adapter.addUpdatedItem(current);
							}
							else
							{
								adapter.addUpdatedItem(returned);
							}
						}
					}
				}
				if(result.hasExtra("qslpt"))
				{
					HashSet<Listing> removed = (HashSet<Listing>)result.getSerializableExtra("qslpt");
					if(removed != null)
					{
						for(Listing returned : removed)
						{
							int index = appHelper.indexOfItem(listings, returned);
							if(index >= 0)
							{
								listings.remove(index);
								adapter.notifyItemRemoved(index + 1);
							}
							// Recorded whether or not it was in this member's list, so the starter
							// can remove it too.
							adapter.addRemovedItem(returned);
						}
					}
				}
				if(result.getBooleanExtra("pnlcw", false))
				{
					// The sync request is kept in the adapter and returned in onBackPressed as
					// pnlcw.
					adapter.syncItems();
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Same extras as the listing screens return, so every starter can apply them.
		if(adapter != null)
		{
			// If back is pressed before the profile arrives, no result is set here.
			Intent result = new Intent();
			// Each set is added only when non-empty, while pnlcw is always added.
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
			setResult(Activity.RESULT_OK, result);
		}

		super.onBackPressed();
	}
}
