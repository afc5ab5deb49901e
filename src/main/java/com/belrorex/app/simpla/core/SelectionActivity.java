/*
 * Hosts CategoryFragment for the category id and name passed in by the launcher. It also carries
 * listing sets from a request 101 result back to its own caller. The three sets and the change
 * flag are kept between onActivityResult and onBackPressed, and back always sets RESULT_OK.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrorex.app.simpla.R;

import java.util.HashSet;

import app.listing.Listing;

@SuppressWarnings("unchecked")
public class SelectionActivity extends AppCompatActivity {

	private HashSet<Listing> changedListings;

    private HashSet<Listing> updatedListings;

    private HashSet<Listing> removedListings;

    /**
     * Stays true once any result sets it; a later false does not reset it.
     */
    private boolean selectionChanged = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 101: {
			if (resultCode == RESULT_OK && data != null) {
				if (data.hasExtra("hivgr")){
					changedListings = (HashSet<Listing>)data.getSerializableExtra("hivgr");
				}
				if (data.hasExtra("ghzcn")){
					updatedListings = (HashSet<Listing>)data.getSerializableExtra("ghzcn");
				}
				if (data.hasExtra("qslpt")){
					removedListings = (HashSet<Listing>)data.getSerializableExtra("qslpt");
				}
				boolean change =  data.getBooleanExtra("pnlcw", false);
				if(change){
					selectionChanged = change;
				}
				break;
			}
		}
		}
	}

	@Override
	public void onBackPressed() {
		Intent response = new Intent();
		// A result is always set, but each set is added only when non-null, so the caller may find
		// an extra missing rather than null.
		if (changedListings != null){
			response.putExtra("hivgr", changedListings);
		}
		if (updatedListings != null){
			response.putExtra("ghzcn", updatedListings);
		}
		if (removedListings != null){
			response.putExtra("qslpt", removedListings);
		}
		response.putExtra("pnlcw", selectionChanged);
		setResult(RESULT_OK, response);
		super.onBackPressed();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acqokom);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		//Extract details passed by the launcher to get the category and its name (title)
		int cid = getIntent().getIntExtra("sCtg", Integer.MIN_VALUE);
		// name is also used as the title. If "sCtg" is absent, cid is Integer.MIN_VALUE, and that
		// value still goes to the fragment.
		String name = getIntent().getStringExtra("oqnle");
		setTitle(name);

		// Show the category fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment filterFragment = CategoryFragment.newInstance(cid, name);
		// replace removes whatever fragment BN already holds, so a recreated activity does not
		// stack copies.
		fragmentTransaction.replace(R.id.BN, filterFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
        // The network receiver is registered only while this screen is between onResume and
        // onPause.
        NetworkStateReceiver.unregister(getApplicationContext());
	}

	public void onResume() {
		super.onResume();
        NetworkStateReceiver.register(getApplicationContext());
	}

	public void onStart() {
		super.onStart();
	}
}
