/*
 * Lets the user pick a reason and block the member named in the intent extras, using a two-page
 * ViewFlipper with a reason list and a detail page. onCreate reads the member and photo extras and
 * calls loadReasons, which sends its request off the main thread. The reply comes back through the
 * MessageRouter callbacks as onBlockReasons, which fills the list. Tapping a reason flips to the
 * detail page and binds the send button to submitBlock with that reason's type. The block reply,
 * onMemberBlocked, shows a toast and closes the screen.
 */
package com.belrorex.app.simpla.core;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockMemberActivity extends AppCompatActivity implements MessageRouter.VoteListener 
{	
	/**
	 * Static guards shared by all instances, one per request type. While a flag is set, the
	 * matching method starts nothing. loadingReasons is set inside its background task, blockInFlight
	 * before its task is scheduled; RemoteCommandHandler clears each when its request is answered or
	 * fails.
	 */
	public static boolean loadingReasons = false;	
	public static boolean blockInFlight = false;
    	
	/**
	 * Child indexes in the flipper: 0 is the reason list and 1 the detail page. onBackPressed
	 * compares the shown child with detailPage to decide whether Back leaves the screen.
	 */
	private int listPage = 0;
	private int detailPage = 1;
	/**
	 * Both default to -1 when the extra is absent, and the photo is loaded only when photoId is
	 * above zero.
	 */
	private long photoId;
	private long photoVersion;		
	private String memberId;
	private String memberName;
			
	private Handler handler;
	private AppHelper appHelper;
	private MessageRouter requestManager;	
	private ItemListAdapter3 adapter;
	
	private ViewFlipper flipper;
	private ListView listView;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acsrgbr);        
        
        Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		toolbar.setNavigationOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();				
			}
		});
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Created in onCreate, so it is bound to the main looper, and the response callbacks post
		// their view work through it.
		handler = new Handler();
		appHelper = new AppHelper(getApplicationContext());
		requestManager = new MessageRouter();
		requestManager.setVoteListener(this);
		
		flipper = findViewById(R.id.jS);
		
		memberId = getIntent().getStringExtra("vlgpt");
		memberName = getIntent().getStringExtra("tlrzg");
		
        photoId = getIntent().getLongExtra("pqxim", -1);
        photoVersion = getIntent().getLongExtra("ndwos", -1);
        
        if(photoId > 0)
        {
	        // display member photo
	        ImageView photoImage = findViewById(R.id.fa);	
			appHelper.loadThumbnail(photoId, photoVersion, photoImage, false);
        }
        
        // update header "member name"
        TextView nameInHeader = findViewById(R.id.yB);
        nameInHeader.setText(String.format(getString(R.string.bm_blocking_member), memberName));	
        
        loadReasons();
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
	 * Does nothing while a block request is pending, so no second indicator is shown either.
	 * blockType comes from the reason shown on the detail page, and memberId comes from the
	 * intent.
	 */
	private void submitBlock(final int blockType)
	{
		if(!BlockMemberActivity.blockInFlight)
    	{
			appHelper.showLoadingIndicator(this, handler);
			// Set before scheduling, so a second tap before the task runs sends nothing.
			BlockMemberActivity.blockInFlight = true;
			
    		TaskExecutor.execute(new Runnable()
    		{
    			public void run()
    			{
	    			try 
	    			{
		    			JSONObject data = new JSONObject();
	    				data.put("jdfgv", "yvxre");
	    				data.put("fsqjt", blockType);
	    				data.put("jwlbl", memberId);  				
	    				RemoteCommandHandler.sendSignedIn(getApplicationContext(), data, requestManager);
	    			}
	    			catch (JSONException ex)
	    			{
	    				// Without this reset the flag would stay set, since no request went out,
	    				// and every later tap would be ignored.
	    				BlockMemberActivity.blockInFlight = false;
	    			}
    			}
    		});
    	}
	}

	private void loadReasons()
	{
		if(!BlockMemberActivity.loadingReasons)
    	{
			appHelper.showLoadingIndicator(this, handler);
			
    		TaskExecutor.execute(new Runnable()
    		{
    			public void run()
    			{
	    			try 
	    			{
	    				BlockMemberActivity.loadingReasons = true;
	    				
		    			JSONObject data = new JSONObject();
	    				data.put("jdfgv", "cfgjd");
	    				data.put("gpkiu", appHelper.getLanguageCode());
	    				RemoteCommandHandler.sendSignedIn(getApplicationContext(), data, requestManager);
	    			}
	    			catch (JSONException ex)
	    			{
	    				// Cleared so that a later call can try again, because no request was sent
	    				// that could clear it.
	    				BlockMemberActivity.loadingReasons = false;
	    			}
    			}
    		});
    	}
	}
	
	@Override
	public void onBlockReasons(JSONObject responseData) throws JSONException 
	{	
		// Read before posting, so a reply without the array throws to the caller before the list
		// is touched or the indicator is hidden.
		final JSONArray items = responseData.getJSONArray("raiej");
		
		handler.post(new Runnable() 
		{
			@Override
			public void run()
			{
				listView = findViewById(R.id.UM);
				
				// A new adapter is built for each reply, replacing any earlier list.
				adapter = new ItemListAdapter3(BlockMemberActivity.this, items);
				listView.setAdapter(adapter);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{	
						try 
						{
							JSONObject selectedReason = adapter.getItem(position);					
							
						    // The left-sliding animations mark moving forward to the detail page,
						    // and onBackPressed uses the right-sliding pair to return.
						    flipper.setInAnimation(BlockMemberActivity.this, R.anim.slide_in_left);
						    flipper.setOutAnimation(BlockMemberActivity.this, R.anim.slide_out_left);						    
							flipper.setDisplayedChild(detailPage);
							
							TextView title = findViewById(R.id.Kj);
							title.setText(selectedReason.getString("cikty"));
							
							TextView description = findViewById(R.id.ix);
							description.setText(selectedReason.getString("tfsqa"));
							
							// Final so the click listener can capture it. Each selection replaces
							// the button's listener, so the button sends the type of the reason
							// shown last.
							final int blockType = selectedReason.getInt("hhjme");
							
							View sendButton = findViewById(R.id.IL);
							sendButton.setOnClickListener(new View.OnClickListener() 
							{	
								@Override
								public void onClick(View v) 
								{
									submitBlock(blockType);
								}
							});
						} 
						catch (JSONException e)
						{
							// If a key is missing, the flip and any text already set remain, and
							// the button keeps any listener from an earlier selection.
							e.printStackTrace();
						}
					}
				});
			}			
		});		
		
		appHelper.hideLoadingIndicator(this, handler);
	}

	@Override
	public void onMemberBlocked(JSONObject responseData) throws JSONException
	{
		// Hidden before the name is read, so it goes away even if that read throws, though the
		// throw then skips finish.
		appHelper.hideLoadingIndicator(this, handler);
		
		final String blockedName = responseData.getString("vnyie");
		
		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				ToastHelper.showMessage(BlockMemberActivity.this, String.format(getString(R.string.bm_member_successfully_block), blockedName), Toast.LENGTH_SHORT);
	        }			 
		});
		
		// go back
		finish();	
	}
	
	@Override
	public void onRequestFailed(String message) 
	{
		ToastHelper.postServerErrorToast(BlockMemberActivity.this, handler, false);
	}

	@Override
	public void onOffline(String message)
	{
		ToastHelper.postNetworkErrorToast(this, handler, false);
	}
	
	/**
	 * The toolbar's navigation button also lands here, so it first steps from the detail page back
	 * to the list before leaving.
	 */
	@Override
	public void onBackPressed() 
	{
		if (flipper.getDisplayedChild() == detailPage)
		{
			flipper.setInAnimation(this, R.anim.slide_in_right);
			flipper.setOutAnimation(this, R.anim.slide_out_right);
	        flipper.setDisplayedChild(listPage);
	    } 
		else 
		{
	        super.onBackPressed();
	    }
	}
}
