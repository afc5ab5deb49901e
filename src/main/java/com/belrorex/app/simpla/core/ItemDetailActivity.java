/*
 * Shows one listing. When the intent carries a Listing, a provisional header is drawn at once; in
 * every mode the full detail is then fetched with oqmkq. The reply is parsed off the UI thread
 * into a ListingForm plus the seller's other listings. showListing applies it on the UI thread,
 * building or refreshing PostAdapter, the title and price, and the photo pager with its bullets.
 * Changes returned by screens opened from here are patched into the shown rows and recorded in the
 * adapter's change sets, which onBackPressed hands back. An edit of the own listing reloads the
 * detail and marks it updated.
 */
package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import app.listing.Listing;
import app.listing.ListingForm;
import app.listing.ListingParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listing in detail: its photos on top, then PostAdapter's header row and the seller's other
 * listings. Opened with "ohast" 1 ("qqibz" listing id, "jstmj" category id) or 2/3 ("eewbq"
 * Listing, shown at once); in every mode the full detail is then loaded with "oqmkq".
 */
public class ItemDetailActivity extends AppCompatActivity implements MessageRouter.ContactListener
{
	/**
	 * Cleared by RemoteCommandHandler when the reply of oqmkq, svnnn or joxpt arrives. Only oqmkq
	 * is sent from here.
	 */
	public static boolean contactPending, detailPending, contactUpdatePending;

	/**
	 * Main-thread handler, also given to PostAdapter and returned by getHandler.
	 */
	Handler handler;
	private AppHelper session;
	private MessageRouter requestManager;
	private PostAdapter adapter;
	private RecyclerView recyclerView;
	private ViewPager pager;
	private LinearLayout bulletContainer;
	/**
	 * Null while there is at most one photo; the page listener checks it before moving the lit
	 * bullet.
	 */
	private Button[] bulletButtons;
	private Button selectedBullet;

	private long listingId;
	private int categoryId;
	private ListingForm listing;
	/**
	 * The seller's other listings, shared by reference with PostAdapter, which shows entry i at
	 * position i + 1.
	 */
	private List<Listing> posts = new ArrayList<>();
	/**
	 * Parallel arrays: entry i of each addresses photo i.
	 */
	private JSONArray photoIds;
	private JSONArray photoVersions;
	/**
	 * True once the full detail has arrived; the edit action needs every field of the form.
	 */
	private boolean detailLoaded = false;
	/**
	 * Set when an edit returns OK, so the next detail reply records the header as updated.
	 */
	private boolean edited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_detail);

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		handler = new Handler();
		session = new AppHelper(getApplicationContext());
		requestManager = new MessageRouter();
		requestManager.setContactListener(this);

		recyclerView = (RecyclerView)findViewById(R.id.detail_list);
		// Without an item animator, replacing the header or the list does not animate the rows.
		recyclerView.setItemAnimator(null);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// The detail header takes the whole row, the other listings one cell each.
				return position == 0 ? 2 : 1;
			}
		});
		recyclerView.setLayoutManager(layoutManager);

		pager = (ViewPager)findViewById(R.id.detail_pager);
		bulletContainer = (LinearLayout)findViewById(R.id.detail_bullets);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// bulletButtons is null when there is a single photo, and selectedBullet is then
				// left as it was.
				if(bulletButtons != null)
				{
					selectedBullet.setBackgroundResource(R.drawable.bullet);
					bulletButtons[position].setBackgroundResource(R.drawable.bullet_on);
					selectedBullet = bulletButtons[position];
				}
			}
		});

		// The mode defaults to 2 when ohast is missing, so such an intent is expected to carry a
		// Listing under eewbq.
		if(getIntent().getIntExtra("ohast", 2) == 1)
		{
			// Both ids default to 0 when the extras are absent. Nothing is shown in this mode
			// until the oqmkq reply arrives.
			listingId = getIntent().getLongExtra("qqibz", 0);
			categoryId = getIntent().getIntExtra("jstmj", 0);
		}
		else
		{
			Listing item = (Listing)getIntent().getSerializableExtra("eewbq");
			listingId = item.getId();
			categoryId = item.getCategoryId();

			// The row data is shown while the detail loads; the main photo stands for the gallery.
			listing = toForm(item);
			photoIds = new JSONArray().put(item.getPhotoId());
			photoVersions = new JSONArray().put(item.getPhotoVersion());
			showListing();
		}

		// Always called, so even a listing shown from the intent is replaced by its full detail.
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

	public Handler getHandler()
	{
		return handler;
	}

	public void requestData()
	{
		// Shown even when a request is already pending; that request's reply hides it.
		session.showLoadingIndicator(this, handler);

		if(!detailPending)
		{
			TaskExecutor.execute(new Runnable()
			{
				public void run()
				{
					try
					{
						detailPending = true;

						JSONObject data = new JSONObject();
						data.put("jdfgv", "oqmkq");
						data.put("wlnri", listingId);
						data.put("cyvdk", categoryId);
						data.put("gpkiu", session.getLanguageCode());
						RemoteCommandHandler.sendWithAuthToken(getApplicationContext(), data, requestManager);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						detailPending = false;
					}
				}
			});
		}
	}

	/**
	 * Reply of oqmkq: "tzdis" is the listing (row keys plus detail keys), "bapug" its seller with
	 * the seller's listings in "grnxm".
	 */
	@Override
	public void onListingDetail(JSONObject responseData) throws JSONException
	{
		JSONObject item = responseData.getJSONObject("tzdis");
		JSONObject seller = responseData.getJSONObject("bapug");

		final ListingForm form = parseDetail(item, seller);

		// The seller's listings include this one. It is found by category and id and removed, so
		// it appears only as the header.
		final List<Listing> others = new ListingParser().parseListings(this, seller.getJSONArray("grnxm"));
		int self = session.indexOfItemById(others, form.getCategoryId(), form.getId());
		if(self >= 0)
		{
			others.remove(self);
		}

		final JSONArray ids;
		final JSONArray versions;
		// A full gallery arrives as parallel mtqyf ids and kffxi versions; without one, the main
		// photo stands alone. Example: mtqyf [7, 9] gives two pages and two bullets.
		if(item.has("mtqyf") && item.getJSONArray("mtqyf").length() > 0)
		{
			ids = item.getJSONArray("mtqyf");
			versions = item.getJSONArray("kffxi");
		}
		else
		{
			ids = new JSONArray().put(form.getPhotoId());
			versions = new JSONArray().put(form.getPhotoVersion());
		}

		// All shared fields are swapped in one UI post, so showListing never combines the form of
		// one reply with the photos of another.
		handler.post(new Runnable()
		{
			public void run()
			{
				listing = form;
				photoIds = ids;
				photoVersions = versions;
				posts.clear();
				posts.addAll(others);
				detailLoaded = true;
				showListing();

				// After an edit the header is handed back like a listing changed in detail.
				if(edited)
				{
					// The updated header is returned to the starter under ghzcn on Back.
					adapter.addUpdatedPost(listing);
				}

				// Rebuilds the menu now that detailLoaded is true, which offers the edit action on
				// the member's own listing.
				invalidateOptionsMenu();
				session.hideLoadingIndicator(ItemDetailActivity.this, handler);
			}
		});
	}

	@Override
	public void onContactAdded(JSONObject responseData)
	{

	}

	@Override
	public void onContactBlocked(JSONObject responseData)
	{

	}

	@Override
	public void onRequestFailed(String message)
	{
		ToastHelper.postServerErrorToast(ItemDetailActivity.this, handler, false);
	}

	@Override
	public void onOffline(String message)
	{
		ToastHelper.postNetworkErrorToast(this, handler, false);
	}

	/**
	 * Runs on the main thread. The adapter is made once and keeps its change sets; later loads
	 * replace its header and list in place.
	 */
	private void showListing()
	{
		if(adapter == null)
		{
			// posts is the same list object that later replies clear and refill, so the adapter
			// sees new rows without being replaced.
			adapter = new PostAdapter(this, handler, listing, posts);
			recyclerView.setAdapter(adapter);
		}
		else
		{
			adapter.headerPost = listing;
			// Set again for a fresh header row: binding the header only ever hides its optional rows.
			recyclerView.setAdapter(adapter);
		}

		// The header row has no title or price of its own; they are shown over the photos.
		((TextView)findViewById(R.id.detail_title)).setText(listing.getTitle());
		((TextView)findViewById(R.id.detail_price)).setText(listing.getPriceText());

		// Uses the activity's categoryId, which comes from the intent, not the category in the
		// reply.
		String code = session.getCategoryCodeFromId(categoryId);
		// A new pager adapter on every call, so the page count follows the current photo arrays.
		pager.setAdapter(new PhotoPagerAdapter2(this, code, photoIds, photoVersions, createBullets()));
	}

	private Button[] createBullets()
	{
		// Old bullets are removed first, so a reload with fewer photos leaves no stale buttons.
		bulletContainer.removeAllViews();
		bulletButtons = null;

		// A single photo needs no bullets.
		if(photoIds.length() > 1)
		{
			// All bullets share one LayoutParams with a left margin. Example: three photos give
			// three buttons with the first one lit.
			int size = getResources().getDimensionPixelSize(R.dimen.fdt_bullet_size);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(getResources().getDimensionPixelSize(R.dimen.fdt_bullet_margin_left), 0, 0, 0);

			bulletButtons = new Button[photoIds.length()];
			for(int i = 0; i < bulletButtons.length; i++)
			{
				bulletButtons[i] = new Button(this);
				bulletButtons[i].setBackgroundResource(R.drawable.bullet);
				bulletButtons[i].setLayoutParams(params);
				bulletContainer.addView(bulletButtons[i]);
			}
			bulletButtons[0].setBackgroundResource(R.drawable.bullet_on);
			selectedBullet = bulletButtons[0];
		}
		return bulletButtons;
	}

	/**
	 * A ListingForm with the row fields of item; every detail number starts at the unset marker
	 * the header checks for.
	 */
	private ListingForm toForm(Listing item)
	{
		ListingForm form = new ListingForm();
		form.setViewType(item.getViewType());
		form.setCategoryId(item.getCategoryId());
		form.setCountryId(item.getCountryId());
		form.setId(item.getId());
		form.setCode(item.getCode());
		form.setPostedAt(item.getPostedAt());
		form.setStatus(item.getStatus());
		form.setTitle(item.getTitle());
		form.setFavoriteCount(item.getFavoriteCount());
		form.setOwn(item.isOwn());
		form.setActive(item.isActive());
		form.setOwnerKey(item.getOwnerKey());
		form.setFavorite(item.isFavorite());
		form.setPrice(item.getPrice());
		form.setCurrencyId(item.getCurrencyId());
		form.setPriceText(item.getPriceText());
		form.setUnitCode(item.getUnitCode());
		form.setBrand(item.getBrand());
		form.setPhotoId(item.getPhotoId());
		form.setPhotoVersion(item.getPhotoVersion());
		form.setOwnerAvatarId(item.getOwnerAvatarId());
		form.setOwnerAvatarVersion(item.getOwnerAvatarVersion());
		form.setCityNames(item.getCityNames());
		form.setDescription(item.getDescription());
		form.setListingType(item.getListingType());
		form.setArea(item.getArea());
		form.setAreaUnit(item.getAreaUnit());
		form.setTimestamp(item.getTimestamp());
		form.setIndex(item.getIndex());
		form.setPosition(item.getPosition());
		// The owner key opens the seller's profile.
		form.setSellerKey(item.getOwnerKey());

		form.setSurface(Integer.MIN_VALUE);
		form.setState(Integer.MIN_VALUE);
		form.setDistributionType(Integer.MIN_VALUE);
		form.setLivingRooms(Integer.MIN_VALUE);
		form.setBedrooms(Integer.MIN_VALUE);
		form.setBathrooms(Integer.MIN_VALUE);
		form.setKitchens(Integer.MIN_VALUE);
		form.setDoorCount(Integer.MIN_VALUE);
		form.setSeatCount(Integer.MIN_VALUE);
		form.setFuelType(Integer.MIN_VALUE);
		form.setGear(Integer.MIN_VALUE);
		form.setJobType(Integer.MIN_VALUE);
		form.setExperienceYears(Integer.MIN_VALUE);
		// For the two doubles the marker is Double.MIN_VALUE, the smallest positive double rather
		// than a negative value.
		form.setOdometer(Double.MIN_VALUE);
		form.setEnginePower(Double.MIN_VALUE);
		form.setCreatedDate(Long.MIN_VALUE);
		return form;
	}

	/**
	 * The row keys of item are required as in every listing row; the detail keys are the post
	 * form's keys (and their label keys) and are all optional.
	 */
	private ListingForm parseDetail(JSONObject item, JSONObject seller) throws JSONException
	{
		// item is wrapped in a one-element array and parsed by the same ListingParser as list
		// rows, then converted with toForm. Every detail field therefore starts unset before the
		// checks below fill it.
		ListingForm form = toForm(new ListingParser().parseListings(this, new JSONArray().put(item)).get(0));
		String code = session.getCategoryCodeFromId(form.getCategoryId());

		if(item.has("polmh")) form.setBody(item.getString("polmh"));
		if(item.has("iinsf")) form.setCityIdsJson(item.getJSONArray("iinsf").toString());
		// These flags are true only for 1; a missing key defaults to 2 and reads as false.
		// Example: vegpj 1 gives true, while 0 or absent gives false.
		form.setPriceNegotiable(item.optInt("vegpj", 2) == 1);
		if(item.has("fyofe")) form.setSizesJson(item.getJSONArray("fyofe").toString());
		if(item.has("qfbei"))
		{
			form.setColorsJson(item.getJSONArray("qfbei").toString());
			// upops is read whenever qfbei exists and throws if it is missing. The interior and
			// exterior colour pairs below follow the same rule.
			form.setColorNames(item.getString("upops"));
		}
		if(item.has("xsitm")) form.setState(item.getInt("xsitm"));
		if(item.has("jgvoj")) form.setDistributionType(item.getInt("jgvoj"));
		if(item.has("nuiaq")) form.setSurface(item.getInt("nuiaq"));
		if(item.has("usljs")) form.setVideoUrl(item.getString("usljs"));
		if(item.has("dwkyu"))
		{
			JSONObject rooms = item.getJSONObject("dwkyu");
			// Each room count may be absent on its own, and it then keeps the unset marker.
			form.setLivingRooms(rooms.optInt("xjjns", Integer.MIN_VALUE));
			form.setBedrooms(rooms.optInt("eifxa", Integer.MIN_VALUE));
			form.setBathrooms(rooms.optInt("wdpnn", Integer.MIN_VALUE));
			form.setKitchens(rooms.optInt("fgbye", Integer.MIN_VALUE));
		}
		form.setParking(item.optInt("vucwy", 2) == 1);
		form.setPetsAllowed(item.optInt("rukwl", 2) == 1);
		form.setFurnished(item.optInt("scwlp", 2) == 1);
		if(code.startsWith("06"))
		{
			// The brand name comes as the row's "xlbvy" and is shown as the description.
			form.setDescription(form.getBrand());
			if(item.has("tppxw"))
			{
				form.setBrandId(item.getInt("tppxw"));
				form.setBrandName(form.getBrand());
			}
		}
		if(item.has("animt"))
		{
			form.setInteriorColorsJson(item.getJSONArray("animt").toString());
			form.setInteriorColorNames(item.getString("pdhii"));
		}
		if(item.has("zixlr"))
		{
			form.setExteriorColorsJson(item.getJSONArray("zixlr").toString());
			form.setExteriorColorNames(item.getString("sfkwb"));
		}
		if(item.has("ehmxy")) form.setDoorCount(item.getInt("ehmxy"));
		if(item.has("agzoj")) form.setSeatCount(item.getInt("agzoj"));
		if(item.has("mvbrm")) form.setFuelType(item.getInt("mvbrm"));
		if(item.has("ryqef")) form.setGear(item.getInt("ryqef"));
		if(item.has("vbrye"))
		{
			// vbrye and dodda are objects holding a value and a unit; once the outer key exists,
			// both inner keys are required.
			form.setOdometer(item.getJSONObject("vbrye").getDouble("rfvkm"));
			form.setOdometerUnit(item.getJSONObject("vbrye").getInt("oflmt"));
		}
		if(item.has("dodda"))
		{
			form.setEnginePower(item.getJSONObject("dodda").getDouble("twjwd"));
			form.setEnginePowerUnit(item.getJSONObject("dodda").getInt("ohtul"));
		}
		if(item.has("sdjym")) form.setCreatedDate(item.getLong("sdjym"));
		if(item.has("mdkao")) form.setJobType(item.getInt("mdkao"));
		if(item.has("xncul")) form.setExperienceYears(item.getInt("xncul"));
		// "ocsza" is the phone number and "btcdo" its dialling code, as in the profile form.
		if(item.has("ocsza"))
		{
			form.setContactPhone(item.getString("ocsza"));
			form.setPhoneNumber(item.getString("ocsza"));
			form.setDialingCode(item.getString("btcdo"));
		}

		// lfkui and nktmf are required and throw if missing. ojbzx is optional, and without it the
		// e-mail stays null.
		form.setSellerFollowerCount(seller.getInt("lfkui"));
		form.setLocation(seller.getString("nktmf"));
		form.setSellerEmail(seller.has("ojbzx") ? seller.getString("ojbzx") : null);
		return form;
	}

	public void openReport()
	{
		session.requestSession();

		Intent intent = new Intent(this, ReportActivity.class);
		// Before the detail arrives, this is the provisional form built from the intent's Listing.
		intent.putExtra("zuuje", listing);
		startActivity(intent);
	}

	public void openGallery(int position)
	{
		session.requestSession();

		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("mtqyf", photoIds.toString());
		intent.putExtra("kffxi", photoVersions.toString());
		intent.putExtra("evazh", position);
		intent.putExtra("asjhs", categoryId);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Only the owner's own listing can be edited, and only once its full detail is here.
		if(detailLoaded && listing.isOwn())
		{
			getMenuInflater().inflate(R.menu.item_detail, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == R.id.action_edit_listing)
		{
			session.requestSession();

			Intent intent = new Intent(this, PostAdActivity.class);
			// Mode 1 with the full form and the photo ids as JSON text. Request code 102 makes
			// onActivityResult reload the detail.
			intent.putExtra("yikgl", 1);
			intent.putExtra("zuuje", listing);
			intent.putExtra("yzzqx", photoIds.toString());
			startActivityForResult(intent, 102);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adapter position of a listing: 0 for the header, index + 1 for the other listings, -1 when
	 * it is not shown.
	 */
	private int positionOf(Listing item)
	{
		// The header matches only when both id and category id are equal. Otherwise the position
		// is the list index plus one; for example, posts [A, B] puts B at position 2.
		if(listing != null && item.getId() == listing.getId() && item.getCategoryId() == listing.getCategoryId())
		{
			return 0;
		}
		int index = session.indexOfItem(posts, item);
		return index >= 0 ? index + 1 : -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result)
	{
		super.onActivityResult(requestCode, resultCode, result);

		// Request code 1 comes back from login, 101 returns the listing change extras, and 102
		// returns from the editor.
		if(requestCode == 1)
		{
			// The login screen returns the key its callback was registered under.
			if(resultCode == RESULT_OK && result != null)
			{
				String reference = result.getStringExtra("avema");
				if(reference != null && adapter != null)
				{
					// The adapter's registry runs the action that was stored under this key.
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
							// A shown row is updated in place, and the adapter's own object is
							// recorded, so later returns carry the on-screen copy. A listing that
							// is not shown is recorded as it was returned.
							int position = positionOf(returned);
							if(position >= 0)
							{
								Listing current = adapter.getPostAt(position);
								current.setFavorite(returned.isFavorite());
								current.setFavoriteCount(returned.getFavoriteCount());
								current.setOwn(returned.isOwn());
								current.setActive(returned.isActive());
								adapter.notifyItemChanged(position);
								adapter.addChangedPost(current);
							}
							else
							{
								adapter.addChangedPost(returned);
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
							int position = positionOf(returned);
							if(position >= 0)
							{
								Listing current = adapter.getPostAt(position);
								current.setFavorite(returned.isFavorite());
								current.setFavoriteCount(returned.getFavoriteCount());
								current.setOwn(returned.isOwn());
								current.setActive(returned.isActive());
								// Updated listings also copy their content fields, after the
								// flags.
								session.copyListingFields(current, returned);
								adapter.notifyItemChanged(position);
								adapter.addUpdatedPost(current);
							}
							else
							{
								adapter.addUpdatedPost(returned);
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
							// The header stays; only other listings leave the list.
							int index = session.indexOfItem(posts, returned);
							if(index >= 0)
							{
								posts.remove(index);
								// Adapter positions are one past list indexes because of the
								// header; removing index 1 notifies position 2.
								adapter.notifyItemRemoved(index + 1);
							}
							adapter.addRemovedPost(returned);
						}
					}
				}
				if(result.getBooleanExtra("pnlcw", false))
				{
					// A true pnlcw starts this adapter's upload, and onBackPressed later reports
					// isSyncing.
					adapter.uploadPostIds();
				}
			}
		}
		else if(requestCode == 102)
		{
			// The own listing was edited: load it again.
			if(resultCode == RESULT_OK)
			{
				edited = true;
				requestData();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Same extras as the listing screens return, so every starter can apply them.
		if(adapter != null)
		{
			Intent result = new Intent();
			// Each set is added only when non-empty, so a starter can test hasExtra; pnlcw is
			// always added.
			if(adapter.getChangedPosts() != null && adapter.getChangedPosts().size() > 0)
			{
				result.putExtra("hivgr", adapter.getChangedPosts());
			}
			if(adapter.getUpdatedPosts() != null && adapter.getUpdatedPosts().size() > 0)
			{
				result.putExtra("ghzcn", adapter.getUpdatedPosts());
			}
			if(adapter.getRemovedPosts() != null && adapter.getRemovedPosts().size() > 0)
			{
				result.putExtra("qslpt", adapter.getRemovedPosts());
			}
			result.putExtra("pnlcw", adapter.isSyncing());
			// The result is set only once the adapter exists. In mode 1, Back before the first
			// detail arrives sets no result.
			setResult(Activity.RESULT_OK, result);
		}

		super.onBackPressed();
	}
}
