/*
 * Searches members in two modes chosen by tabs. Each change in the SearchView text sends a
 * free-text query, and the second tab sends a lookup for a code that must parse as an int. Both
 * requests are built on a TaskExecutor thread and sent through RemoteCommandHandler with the
 * MessageRouter from onCreate; onMemberSearch tells the replies apart by the value under "rlsww".
 * The static isSearching flag gates both kinds of request. Listing sets delivered to
 * onActivityResult under request code 101 are held here and handed back to the caller when back is
 * pressed.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import app.listing.Attachment;
import app.listing.Listing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen with two tabs: free-text search over members, and lookup by a numeric code.
 * Both requests go out through RemoteCommandHandler, and the replies come back through the
 * ReviewListener callbacks below. The unchecked suppression covers the HashSet casts of
 * serializable extras.
 */
@SuppressWarnings("unchecked")
public class SearchActivity extends AppCompatActivity implements MessageRouter.ReviewListener {

    /**
     * Built over the same list object as results, so results must be changed in place and then
     * notified, never reassigned.
     */
    private ConversationAdapter adapter;

    /**
     * Replaced in onMemberSearch's posted task and cleared by search when the query is empty; both
     * run on the main thread.
     */
    private List<Attachment> results;

    private ListView resultList;

    private MessageRouter requester;

    private AppHelper session;

    private SearchView searchView;

    private Handler handler;

    /**
     * These three sets stay null until a request 101 result carries the matching extra.
     */
    private HashSet<Listing> changedListings;

    private HashSet<Listing> updatedListings;

    private HashSet<Listing> removedListings;

    /**
     * Once true, stays true for the life of the activity.
     */
    private boolean syncNeeded = false;

    /**
     * The tab listener switches it to child 0 or 1 in step with the tab position.
     */
    private ViewFlipper viewFlipper;

    /**
     * Static guard shared by both request kinds and by every instance; while it is true, search
     * and lookupById send nothing. It is set inside the background task, not before the task is
     * queued.
     */
    public static boolean isSearching;

    /**
     * Returns early when nothing has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() == null)
            return;

        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * A search goes out on every text change, not only on submit. onQueryTextSubmit returns false,
     * so the SearchView still runs its default submit handling, while onQueryTextChange returns
     * true to mark the change as handled.
     */
    private void setupSearch(SearchView searchView) {
        // set the listeners
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String query) {
                        search(query);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        search(query);
                        return false;
                    }
                }
        );
    }

    /**
     * Used for the code tab: hides the SearchView and shows the title and the OZ view;
     * showSearchView undoes both.
     */
    private void showFindTitle() {
        setTitle(R.string.find_text);
        searchView.setVisibility(View.GONE);
        findViewById(R.id.OZ).setVisibility(View.VISIBLE);
    }

    /**
     * Sends the code lookup. Its reply is matched in onMemberSearch by "onscl", the value put
     * under "kxttw" here.
     */
    private void lookupById(final String memberCode) {
        // Unlike search, this shows no session loading indicator; the button handler shows the ho
        // view, and onMemberSearch hides it.
        if (!isSearching) {
            TaskExecutor.execute(new Runnable() {
                public void run() {
                    try {
                        isSearching = true;
                        JSONObject model = new JSONObject();
                        // A fresh AppHelper supplies the language code here instead of the session
                        // field.
                        AppHelper session =
                                new AppHelper(getApplicationContext());
                        model.put(
                                "jdfgv",
                                "slbrr"
                        );
                        model.put(
                                "gpkiu",
                                session.getLanguageCode()
                        );
                        model.put(
                                "kxttw",
                                "onscl"
                        );
                        // memberCode is sent as the trimmed string, not as a number.
                        model.put(
                                "jwlbl",
                                memberCode
                        );
                        RemoteCommandHandler.sendWithAppParams(
                                getApplicationContext(),
                                model,
                                requester
                        );
                    } catch (JSONException e) {
                        // Clears the guard so that the next tap can try again.
                        e.printStackTrace();
                        isSearching = false;
                    }
                }
            });
        }

    }

    private void showSearchView() {
        setTitle("");
        findViewById(R.id.OZ).setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty query clears the list instead of sending. equalsIgnoreCase with "" matches
     * only the empty string, so a query of spaces is still sent. Text changes made while a request
     * is in flight are dropped, not queued.
     */
    private void search(final String query) {
        if (query != null && !query.equalsIgnoreCase("")) {
            if (!isSearching) {
                // Hidden again in onMemberSearch's "rvyrw" branch.
                session.showLoadingIndicator(this, handler);
                TaskExecutor.execute(new Runnable() {
                    public void run() {
                        try {
                            isSearching = true;
                            JSONObject model = new JSONObject();
                            model.put(
                                    "jdfgv",
                                    "slbrr"
                            );
                            model.put(
                                    "gpkiu",
                                    session.getLanguageCode()
                            );
                            model.put(
                                    "kxttw",
                                    "rvyrw"
                            );
                            model.put(
                                    "rqyck",
                                    query
                            );
                            RemoteCommandHandler.sendWithAppParams(
                                    getApplicationContext(),
                                    model,
                                    requester
                            );
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isSearching = false;
                        }
                    }
                });
            }
        } else {
            results.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * "rvyrw" marks free-text results and "onscl" marks code lookups; any other value does
     * nothing.
     */
    @Override
    public void onMemberSearch(JSONObject data) throws JSONException {
        final String code = data.getString("rlsww");
        if (code.equalsIgnoreCase("rvyrw")) {
            final List<Attachment> fetched = new ArrayList<Attachment>();
            // A missing or empty array still reaches the post below, so an empty reply clears the
            // old results. Each member needs all four keys; one missing key throws JSONException
            // before the post, which leaves the list unchanged.
            if (data.has("rbnvl")
                    && data.getJSONArray("rbnvl").length() > 0) {
                JSONArray fetchedJson =
                        data.getJSONArray("rbnvl");

                for (int i = 0; i < fetchedJson.length(); i++) {
                    JSONObject memberJson = fetchedJson.getJSONObject(i);
                    Attachment member = new Attachment();
                    member.setName(
                            memberJson.getString(
                                    "vnyie"
                            )
                    );
                    member.setMemberKey(
                            memberJson.getString(
                                    "xkvqc"
                            )
                    );
                    member.setAvatarId(
                            memberJson.getLong(
                                    "wvgpb"
                            )
                    );
                    member.setAvatarVersion(
                            memberJson.getLong(
                                    "amhgb"
                            )
                    );
                    fetched.add(member);

                }
            }
            // The reply is parsed on the calling thread, but the list is swapped and notified on
            // the main thread. For a reply with two members, results is replaced with exactly
            // those two, in array order.
            handler.post(new Runnable() {
                public void run() {
                    results.clear();
                    results.addAll(fetched);
                    adapter.notifyDataSetChanged();
                }
            });
            session.hideLoadingIndicator(this, handler);
        } else if (code.equalsIgnoreCase("onscl")) {
            // A reply with "xkvqc" opens the member's profile, passing the key in the "vlgpt"
            // extra; without that key the Xa view is shown instead.
            if (data.has("xkvqc")) {
                session.requestSession();
                String memberKey = data.getString("xkvqc");
                Intent i = new Intent(this, MemberProfileActivity.class);
                i.putExtra("vlgpt", memberKey);
                startActivity(i);
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        findViewById(R.id.Xa).setVisibility(
                                View.VISIBLE
                        );
                    }
                });
            }
            // Runs for both outcomes of a lookup and hides the ho view that the lookup button
            // showed.
            hideProgress();
        }
    }


    @Override
    public void onOffline(String errorMessage) {
        ToastHelper.postNetworkErrorToast(this, handler, false);
    }

    /**
     * Both methods post to handler, so they may be called from any thread. INVISIBLE keeps the ho
     * view's space in the layout.
     */
    public void hideProgress() {
        handler.post(new Runnable() {
            public void run() {
                findViewById(R.id.ho).setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showProgress() {
        handler.post(new Runnable() {
            public void run() {
                findViewById(R.id.ho).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRequestFailed(String warningMessage) {
        // Posts a server-error toast; warningMessage is not used.
        ToastHelper.postServerErrorToast(this, handler, false);
    }

    /**
     * Request 101 returns the listing sets. Each set is replaced only when its extra is present.
     * syncNeeded is sticky: once true, a later false does not reset it.
     */
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101: {
                // A cancelled result, or one with no data, leaves every field as it was.
                if (resultCode == RESULT_OK && data != null) {
                    if (data.hasExtra("hivgr")) {
                        // Unchecked cast: the extra must be the HashSet<Listing> that the child
                        // activity put there.
                        changedListings =
                                (HashSet<Listing>) data.getSerializableExtra(
                                        "hivgr"
                                );
                    }
                    if (data.hasExtra("ghzcn")) {
                        updatedListings =
                                (HashSet<Listing>) data.getSerializableExtra(
                                        "ghzcn"
                                );
                    }
                    if (data.hasExtra("qslpt")) {
                        removedListings =
                                (HashSet<Listing>) data.getSerializableExtra(
                                        "qslpt"
                                );
                    }
                    boolean change =
                            data.getBooleanExtra(
                                    "pnlcw",
                                    false
                            );
                    if (change) {
                        syncNeeded = change;
                    }
                }
            }
        }
    }

    /**
     * A result is set only when changedListings is non-null. The updated and removed extras may
     * then carry null, and the sync flag is always included.
     */
    @Override
    public void onBackPressed() {
        if (changedListings != null) {
            Intent response = new Intent();
            response.putExtra(
                    "hivgr",
                    changedListings
            );
            response.putExtra(
                    "ghzcn",
                    updatedListings
            );
            response.putExtra(
                    "qslpt",
                    removedListings
            );
            response.putExtra(
                    "pnlcw",
                    syncNeeded
            );
            setResult(RESULT_OK, response);
        }
        // setResult runs before this call, so the result is attached before the activity finishes.
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acnktmf);

        Toolbar toolbar = findViewById(R.id.tI);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toolbar's up arrow goes through onBackPressed, so it returns the same result
                // as the back key.
                onBackPressed();
            }
        });

        // getSupportActionBar is non-null here because setSupportActionBar has just been given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        handler = new Handler();

        session = new AppHelper(getApplicationContext());

        resultList = findViewById(R.id.nZ);
        // The gJ view is shown whenever the adapter is empty.
        resultList.setEmptyView(findViewById(R.id.gJ));

        results = new ArrayList<Attachment>();
        adapter = new ConversationAdapter(this, results);
        resultList.setAdapter(adapter);

        requester = new MessageRouter();
        requester.setReviewListener(this);

        searchView = findViewById(R.id.ZP);
        // The SearchView starts expanded rather than as an icon, and focus is then cleared from
        // it.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        searchView.setQueryHint(
                getResources().getString(
                        R.string.fd_query_hint
                )
        );
        searchView.clearFocus();
        setupSearch(searchView);

        // Look up the numeric code typed by the user
        findViewById(R.id.pM).setOnClickListener(
                new View.OnClickListener() {
                    // Both message views are hidden before each attempt. parseInt only checks the
                    // text: "42" and "-5" pass, while "4.2", "", " 42" and values outside int
                    // range show the aW view.
                    public void onClick(View v) {
                        findViewById(R.id.Xa).setVisibility(
                                View.INVISIBLE
                        );
                        findViewById(R.id.aW).setVisibility(
                                View.INVISIBLE
                        );
                        EditText codeField =
                                findViewById(R.id.yQ);
                        String code =
                                codeField.getText().toString();
                        try {
                            Integer.parseInt(code);
                            showProgress();
                            lookupById(code.trim());
                        } catch (NumberFormatException e) {
                            findViewById(R.id.aW).setVisibility(
                                    View.VISIBLE
                            );
                        }
                    }
                }
        );
        viewFlipper = findViewById(R.id.jS);
        final TabLayout tabLayout = findViewById(R.id.vS);
        // Position 0 shows the SearchView and flipper child 0. Position 1 shows the title and the
        // OZ view, hides the keyboard and shows child 1. Reselecting a tab changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    showSearchView();
                    viewFlipper.setDisplayedChild(0);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    showFindTitle();
                    hideKeyboard();
                    viewFlipper.setDisplayedChild(1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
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
