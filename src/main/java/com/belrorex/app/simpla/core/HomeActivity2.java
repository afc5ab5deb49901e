/*
 * Home screen showing server listings in a two-column staggered grid, with a navigation drawer, a
 * search field, a category strip and counter badges. loadPage, searchItems and sendStartupRequest
 * build JSON commands on TaskExecutor threads and hand them to RemoteCommandHandler, with `router`
 * as the listener for page and search requests. That router has this activity as its chat
 * listener, so replies come back through onFeedPage, onSearchResults, onOffline and
 * onRequestFailed, and status replies come through onStateLoaded. Each reply posts its view
 * changes through `handler`. Static flags (pageLoadPending, searchPending,
 * RemoteCommandHandler.statePending) block a second request while one is pending. Results from
 * child screens come back through onActivityResult, which patches or removes entries in `items` in
 * place.
 */
package com.belrorex.app.simpla.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.custom.PrefsHelper;
import com.belrorex.app.simpla.model.room.viewmodel.ItemListViewModel;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.CallbackRegistry;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.NavigationHelper;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import app.listing.CategoryItem;
import app.listing.Listing;
import app.listing.ListingParser;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity2 extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, MessageRouter.ChatListener, MessageRouter.StateListener, MessageRouter
        .ReloadListener {

    /**
     * Page number the scroll listener asks for next; onFeedPage sets it to the received page plus
     * one.
     */
    private int nextPage;
    private Handler handler;
    /**
     * Copied from the "fgqgs" flag of each feed page; the scroll listener requests further pages
     * only while it is true.
     */
    private boolean hasMorePages;
    /**
     * Null until the first non-empty page or search result arrives; onResume and onReload use null
     * to decide that the first page still has to be loaded.
     */
    private ProductAdapter itemAdapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The list the adapter shows; onActivityResult finds entries here by position and edits or
     * removes them, then notifies the adapter at that same position.
     */
    private List<Listing> items;
    private AppHelper sessionManager;
    private RecyclerView recyclerView;
    /**
     * Created lazily by getRefHelper; NavigationHelper.requireLogin receives it with a reference
     * name, and a result for request 1 dispatches the returned reference through it.
     */
    private CallbackRegistry refHelper;
    private String searchQuery;
    SearchView searchView;
    /**
     * Set before a page request is scheduled, and cleared here only when building the request
     * fails; while true, loadPage, the scroll listener, onResume and onReload start no load.
     */
    public static boolean pageLoadPending;
    /**
     * While true, searchItems sends nothing; it is cleared here only when the JSON cannot be
     * built.
     */
    public static boolean searchPending;
    /**
     * Listener handed to every page and search request.
     */
    private MessageRouter router;

    private void sendStartupRequest() {
        // The static flag keeps a second status request from being sent while one is pending,
        // including from onStateChanged.
        if (!RemoteCommandHandler.statePending) {
            // The request's "zkitz" array lists the keys whose values onStateLoaded later reads
            // back from the reply.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Set on the worker thread, before the request is built.
                        RemoteCommandHandler.statePending = true;
                        JSONObject data = new JSONObject();
                        JSONArray fields = new JSONArray();
                        fields.put("pjctw");
                        fields.put("lfkui");
                        fields.put("btyxz");
                        fields.put("wvgpb");
                        fields.put("qttwf");
                        long now = (new Date()).getTime();
                        // If nothing is stored yet, the default is `now`, so a first run sees a
                        // time difference of 0.
                        long startCountAt = PrefsHelper.getLong(getApplicationContext(), "pwcei", now);
                        long timeDiff = now - startCountAt;
                        // Example: a start time stored 30 hours ago gives 30 h ≥ 24 h, so "rrzjn"
                        // is also requested; onStateLoaded restarts the count when the reply
                        // carries it.
                        if (timeDiff >= DateUtils.DAY_IN_MILLIS) {
                            fields.put("rrzjn");
                        } else {
                            // The two values are equal only when nothing was stored, because `now`
                            // was the default, so this writes the first start time. A stored time
                            // less than a day old is left as it is.
                            if (startCountAt == now) {
                                PrefsHelper.putLong(getApplicationContext(), "pwcei", now);
                            }
                        }
                        data.put("jdfgv", "aofdl");
                        data.put("zkitz", fields);
                        RemoteCommandHandler.sendSignedIn(getApplicationContext(), data, null);
                    } catch (JSONException e) {
                        RemoteCommandHandler.statePending = false;
                    }
                }
            });
        }
    }

    /**
     * Only submitting searches; each text change is consumed without sending anything.
     */
    private void setupSearch(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Kept trimmed; searchItems trims it again when it builds the request.
                searchQuery = query.trim();
                sessionManager.showLoadingIndicator(HomeActivity2.this, handler);
                searchItems(searchQuery, router);
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }
        });
    }

    /**
     * The category strip is the way into SelectionActivity; the categories are read off the main
     * thread and only the adapter is set on it.
     */
    private void loadCategories() {
        final RecyclerView categoryList = findViewById(R.id.category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The view model is built inside the worker task, so the category read runs off
                // the main thread; the session's language code is passed to select the categories.
                final List<CategoryItem> categories = new ItemListViewModel(getApplication()).getCategories(sessionManager.getLanguageCode());
                // `handler` was created on the main thread in onCreate, so the adapter is set on
                // the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        categoryList.setAdapter(new CategoryAdapter(HomeActivity2.this, categories));
                    }
                });
            }
        });
    }

    /**
     * Swaps the list for the R.id.gJ view; callers invoke it from runnables posted to `handler`.
     */
    private void showEmptyState() {
        this.findViewById(R.id.gJ).setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Does nothing without a session. Example: 5 shows "5", 150 shows "99+", and 0 hides the
     * badge.
     */
    private synchronized void updateBadge(final long count) {
        if (sessionManager.hasSession()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Button badge = findViewById(R.id.iI);
                    // Starts invisible, so a zero or negative count hides the badge; text is set
                    // only for positive counts.
                    int visibility = View.INVISIBLE;
                    if (count > 0) {
                        visibility = View.VISIBLE;
                        String res = count <= 99 ? String.valueOf(count) : "99+";
                        badge.setText(res);
                    }
                    badge.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * Replies reach `l`; a page request that cannot be sent or answered leaves the outcome to
     * those callbacks.
     */
    private void loadPage(final int page, final MessageRouter l) {
        if (!pageLoadPending) {
            // Only the first page shows the full loading indicator; later pages load while the
            // user scrolls.
            if (page == 0) {
                sessionManager.showLoadingIndicator(this, handler);
            }
            // This is a static flag, so it is shared by every instance of this activity. It is set
            // before scheduling, so scroll events until the task runs are dropped too.
            pageLoadPending = true;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("jdfgv", "qpnec");
                        data.put("cdfec", page);
                        // With a session the request carries the auth token; without one it is
                        // sent with the app parameters.
                        if (sessionManager.hasSession()) {
                            RemoteCommandHandler.sendWithAuthToken(getApplicationContext(), data, l);
                        } else {
                            RemoteCommandHandler.sendWithAppParams(getApplicationContext(), data, l);
                        }
                    } catch (JSONException e) {
                        pageLoadPending = false;
                    }
                }
            });
        }
    }

    private void setupSearchView() {
        // With iconified-by-default off and setIconified(false), the field stays expanded;
        // clearFocus afterwards keeps it from taking focus when the screen opens.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        searchView.setQueryHint(getResources().getString(R.string.fd_query_hint));
        searchView.clearFocus();
        setupSearch(searchView);
    }

    /**
     * Search requests always go out with the auth token and the active country id, whatever the
     * session state.
     */
    private void searchItems(final String query, final MessageRouter l) {
        if (!searchPending) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        searchPending = true;
                        JSONObject data = new JSONObject();
                        data.put("jdfgv", "qnzve");
                        data.put("sevli", query.trim());
                        data.put("uhsjc", sessionManager.getActiveCountryId());
                        RemoteCommandHandler.sendWithAuthToken(getApplicationContext(), data, l);
                    } catch (JSONException e) {
                        searchPending = false;
                    }
                }
            });
        }
    }

    /**
     * Posted through `handler`, so the view changes run on the main thread whichever thread calls
     * this.
     */
    private void showContent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.gJ).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The query is cleared with submit set to false so no search fires, then page 0 is loaded; if
     * a page load is pending, loadPage drops the call.
     */
    private void reloadFirstPage() {
        searchView.setQuery("", false);
        searchView.clearFocus();
        loadPage(0, router);
    }

    @Override
    public void onStateLoaded(final JSONObject r) throws JSONException {
        // A missing key defaults to a neutral value: counts to 0, "wvgpb" to Integer.MIN_VALUE and
        // "rrzjn" to -1, and each default skips its branch below.
        final int newMessages = r.has("pjctw") ? r.getInt("pjctw") : 0;
        final int followers = r.has("lfkui") ? r.getInt("lfkui") : 0;
        final int followings = r.has("btyxz") ? r.getInt("btyxz") : 0;
        final long userAvatar = r.has("wvgpb") ? r.getLong("wvgpb") : Integer.MIN_VALUE;
        final long version = r.has("amhgb") ? r.getLong("amhgb") : 0;
        final long rateTimeLeft = r.has("rrzjn") ? r.getLong("rrzjn") : -1;
        final int unreadNotifications = r.has("qttwf") ? r.getInt("qttwf") : 0;

        // All values are read before posting, so the runnable only touches final locals and views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // updateBadge posts again and also needs a session before it shows anything.
                updateBadge(unreadNotifications);
                Button badge = (Button) findViewById(R.id.Ly);
                if (newMessages > 0) {
                    // Example: 7 shows "7", 120 shows "99+".
                    String str = newMessages <= 99 ? String.valueOf(newMessages) : "99+";
                    badge.setText(str);
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.INVISIBLE);
                }
                String followersText = getString(R.string.text_follower);
                String followingsText = getString(R.string.text_following);
                // Counts of 0 and 1 use the singular strings and anything above 1 the plural ones;
                // for example, 2 followers uses text_followers.
                if (followers > 1) {
                    followersText = getString(R.string.text_followers);
                }
                if (followings > 1) {
                    followingsText = getString(R.string.text_followings);
                }
                String followersCount = String.valueOf(followers) + " " + followersText;
                String followingsCount = String.valueOf(followings) + " " + followingsText;
                NavigationView navigationView = findViewById(R.id.TK);
                // Only a positive id loads the header thumbnail, so a missing "wvgpb"
                // (Integer.MIN_VALUE) leaves the image unchanged.
                if ((userAvatar >= 0) && (userAvatar > 0)) {
                    sessionManager.loadThumbnail(userAvatar, version,
                            (ImageView) navigationView.getHeaderView(0).findViewById(R.id.LY), false);
                }
                ((TextView) navigationView.getHeaderView(0).findViewById(R.id.PG)).setText(followersCount);
                ((TextView) navigationView.getHeaderView(0).findViewById(R.id.lO)).setText(followingsCount);
                // Missing counts default to 0, so the header click handlers are attached in that
                // case too.
                if (followers >= 0) {
                    navigationView.getHeaderView(0).findViewById(R.id.PG).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sessionManager.requestSession();
                            Intent intent = new Intent(HomeActivity2.this, FeedListActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                if (followings >= 0) {
                    navigationView.getHeaderView(0).findViewById(R.id.lO).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sessionManager.requestSession();
                            Intent intent = new Intent(HomeActivity2.this, GridListActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                // Any value of 0 or more restarts the day count by storing `now` under "pwcei", so
                // sendStartupRequest stops asking for "rrzjn" for the next 24 hours; the dialog
                // shows only above 24.
                if (rateTimeLeft >= 0) {
                    long now = (new Date()).getTime();
                    PrefsHelper.putLong(getApplicationContext(), "pwcei", now);
                    if (rateTimeLeft > 24) {
                        showRateDialog();
                    }
                }
            }
        });
    }

    @Override
    public void onFeedPage(final JSONObject r) throws JSONException {
        showContent();
        final JSONArray f = r.getJSONArray("macye");
        // Page 0 replaces the list. Later pages reach it through addItems, which appends them to
        // the adapter's list, the same list as items.
        final List<Listing> received = new ListingParser().parseListings(this, f);
        hasMorePages = r.getBoolean("fgqgs");
        final int page = r.getInt("ivmiq");
        // Example: a reply for page 2 sets nextPage to 3, the page the scroll listener asks for
        // next.
        nextPage = page + 1;
        // An empty page 0 shows the empty view. An empty later page changes nothing on screen,
        // though hasMorePages and nextPage have already been updated.
        if (received.size() > 0) {
            if (page == 0) {
                items = received;
                sessionManager.hideLoadingIndicator(this, this.handler);
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        final StaggeredGridLayoutManager layoutManager =
                                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

                        recyclerView.setVisibility(View.VISIBLE);

                        recyclerView.setLayoutManager(layoutManager);

                        itemAdapter = new ProductAdapter(HomeActivity2.this, received);

                        recyclerView.setAdapter(itemAdapter);

                        // The spinner is stopped at once; for page 0, reloadFirstPage shows the
                        // app's own loading indicator instead.
                        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                reloadFirstPage();
                                swipeRefresh.setRefreshing(false);
                            }
                        });

                        // Removes the listener from an earlier page 0 or search, so only one
                        // listener triggers page loads.
                        recyclerView.clearOnScrollListeners();

                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                                if (pageLoadPending) {
                                    return;
                                }

                                // Upward scrolls never trigger a load.
                                if (dy > 0) {

                                    // Check for scroll down
                                    int visibleItemCount = layoutManager.getChildCount();
                                    int totalItemCount = layoutManager.getItemCount();
                                    // A staggered grid reports one first-visible position per
                                    // span; span 0's is used.
                                    int[] firstVisibleElmPos = layoutManager.findFirstVisibleItemPositions(null);
                                    int firstVisibleItemPosition = firstVisibleElmPos[0];

                                    // Example: 6 children on screen, first visible position 14, 20
                                    // items in total: 6 + 14 ≥ 20, so the next page is requested.
                                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                                        if (hasMorePages) {
                                            loadPage(nextPage, router);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the same handler as the page 0 setup, so it runs after the
                        // adapter created there.
                        itemAdapter.addItems(received);
                    }
                });
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (page == 0) {
                        showEmptyState();
                    }
                }
            });
        }
        // Runs for every reply, including empty pages and later pages; a non-empty page 0 hides
        // the indicator twice.
        sessionManager.hideLoadingIndicator(this, this.handler);
    }

    /**
     * Created on first use and then reused, so dispatches in onActivityResult reach the callbacks
     * that requireLogin registered.
     */
    public CallbackRegistry getRefHelper() {
        if (refHelper == null) {
            refHelper = new CallbackRegistry();
        }
        return refHelper;
    }

    @Override
    public void onOffline(String result) {
        // Only a failed page request shows the network toast, because "qpnec" is the command
        // loadPage sends; other commands are ignored here.
        if (result.equalsIgnoreCase("qpnec")) {
            ToastHelper.postNetworkErrorToast(this, this.handler, false);
        }
    }

    @Override
    public void onSearchResults(JSONObject r) throws JSONException {
        showContent();
        JSONArray f = r.getJSONArray("macye");
        items = new ListingParser().parseListings(this, f);
        if (items.size() > 0) {
            sessionManager.hideLoadingIndicator(this, this.handler);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    StaggeredGridLayoutManager layoutManager =
                            new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(layoutManager);
                    itemAdapter = new ProductAdapter(HomeActivity2.this, items);
                    recyclerView.setAdapter(itemAdapter);
                    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            reloadFirstPage();
                            swipeRefresh.setRefreshing(false);
                        }
                    });
                    // Search results come as one list, so the feed's paging listener is removed
                    // and scrolling loads no further pages.
                    recyclerView.clearOnScrollListeners();
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showEmptyState();
                }
            });
        }
        sessionManager.hideLoadingIndicator(this, this.handler);
    }

    @Override
    public void onReload() {
        if (!pageLoadPending) {
            if (itemAdapter == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadFirstPage();
                    }
                });
            }
        }

        // Clears the static reload listener so the reload runs only once per registration in
        // onCreate; a listener of another type is left in place.
        if (MessageRouter.getReloadListener() instanceof HomeActivity2) {
            MessageRouter.setReloadListener(null);
        }
    }

    public void refreshAdapter() {
        if (itemAdapter != null) {
            // Only runs once a page or search result has created the adapter.
            itemAdapter.syncFavorites();
        }
    }

    @Override
    public void onRequestFailed(String result) {
        // Same filter as onOffline: only a failed page request shows the server error toast.
        if (result.equalsIgnoreCase("qpnec")) {
            ToastHelper.postServerErrorToast(this, this.handler, false);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The screen restarts from the same intent; both overridePendingTransition(0, 0) calls turn
     * off the close and open animations.
     */
    public void restartActivity() {
        finish();
        sessionManager.requestSession();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View customLayout = LayoutInflater.from(this).inflate(R.layout.krczz, null);
        Button rate = customLayout.findViewById(R.id.XV);
        Button cancel = customLayout.findViewById(R.id.dE);
        builder.setView(customLayout);
        final AlertDialog dialog = builder.create();
        // Not cancelable, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName();
                // If the store listing cannot be opened and ActivityNotFoundException is thrown,
                // the store web page for this package is opened instead.
                try {
                    sessionManager.openStoreListing(HomeActivity2.this);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google" +
                                    ".com/store/apps/details?id=" +
                                    appPackageName)));
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns a login reference, 101 the listing screens' changes, and 102 the
        // posting screen's result.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The "avema" extra names which callback registered in getRefHelper() to run.
                String reference = data.getStringExtra("avema");
                if (reference != null) {
                    getRefHelper().dispatch(reference);
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // "hivgr" copies the favorite, count, own and active fields onto matching
                    // listings; "ghzcn" does the same and also calls copyListingFields; "qslpt"
                    // removes matches.
                    if (data.hasExtra("hivgr")) {
                        HashSet<Listing> updatedListings =
                                (HashSet<Listing>) data.getSerializableExtra("hivgr");
                        if (itemAdapter != null && items != null && updatedListings != null) {
                            for (Listing updated : updatedListings) {
                                // Listings not in the current list get a negative position and are
                                // skipped.
                                int position = sessionManager.indexOfItem(items, updated);
                                if (position >= 0) {
                                    Listing current = items.get(position);
                                    current.setFavorite(updated.isFavorite());
                                    current.setFavoriteCount(updated.getFavoriteCount());
                                    current.setOwn(updated.isOwn());
                                    current.setActive(updated.isActive());
                                    itemAdapter.notifyItemChanged(position);
                                }
                            }
                        }
                    }
                    if (data.hasExtra("ghzcn")) {
                        HashSet<Listing> updatedListings =
                                (HashSet<Listing>) data.getSerializableExtra("ghzcn");
                        if (itemAdapter != null && items != null && updatedListings != null) {
                            for (Listing updated : updatedListings) {
                                int position = sessionManager.indexOfItem(items, updated);
                                if (position >= 0) {
                                    Listing current = items.get(position);
                                    current.setFavorite(updated.isFavorite());
                                    current.setFavoriteCount(updated.getFavoriteCount());
                                    current.setOwn(updated.isOwn());
                                    current.setActive(updated.isActive());
                                    sessionManager.copyListingFields(current, updated);
                                    itemAdapter.notifyItemChanged(position);
                                }
                            }
                        }
                    }
                    if (data.hasExtra("qslpt")) {
                        HashSet<Listing> updatedListings =
                                (HashSet<Listing>) data.getSerializableExtra("qslpt");
                        if (itemAdapter != null && items != null && updatedListings != null) {
                            for (Listing updated : updatedListings) {
                                int position = sessionManager.indexOfItem(items, updated);
                                if (position >= 0) {
                                    // Removing an entry shifts the later positions, but each
                                    // listing is looked up again, so the next removal uses a
                                    // current position.
                                    items.remove(position);
                                    itemAdapter.notifyItemRemoved(position);
                                }
                            }
                        }
                    }
                    // "temyv" reloads page 0 and "pnlcw" resyncs favorites; both checks run after
                    // the listing updates above.
                    if (data.getBooleanExtra("temyv", false)) {
                        reloadFirstPage();
                    }
                    if (data.getBooleanExtra("pnlcw", false)) {
                        refreshAdapter();
                    }
                }
            }
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                // PostAdActivity is started with request 102, so an OK result there reloads the
                // first page.
                reloadFirstPage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.Jp);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acmevlj);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.Jp);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.TK);
        navigationView.setNavigationItemSelectedListener(this);
        // Created on the main thread, so every runnable posted to it runs on the UI thread.
        handler = new Handler();
        sessionManager = new AppHelper(getApplicationContext());
        router = new MessageRouter();
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.ps);
        recyclerView = (RecyclerView) findViewById(R.id.bF);
        // With no item animator, notifyItemChanged and notifyItemRemoved redraw rows without
        // animation.
        recyclerView.setItemAnimator(null);
        searchView = (SearchView) findViewById(R.id.ry);
        loadCategories();
        router.setChatListener(this);
        // Registered statically; onReload clears it again after its first call.
        MessageRouter.setReloadListener(this);
        // The first page loads right away only once the server key is known and no session
        // request is pending. Otherwise onResume or onReload loads it later.
        if (RemoteCommandHandler.serverToken != null && !RemoteCommandHandler.sessionPending) {
            // Otherwise, requesting a session lets onResume or onReload load the first page later.
            reloadFirstPage();
        } else {
            sessionManager.requestSession();
        }
        setupSearchView();
        // Login is required first; the callback refreshes favorites when the result is false, then
        // opens PostAdActivity with "yikgl" 0 for request 102.
        this.findViewById(R.id.YE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageRouter.BoolCallback l = new MessageRouter.BoolCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (!result) {
                            refreshAdapter();
                        }
                        sessionManager.requestSession();
                        Intent intent = new Intent(HomeActivity2.this, PostAdActivity.class);
                        intent.putExtra("yikgl", 0);
                        startActivityForResult(intent, 102);
                    }
                };
                NavigationHelper navigationHelper = new NavigationHelper();
                navigationHelper.requireLogin(HomeActivity2.this, getRefHelper(), l, "pRef");
            }
        });
        // The same login gate as above, but ItemListActivity is opened without expecting a result.
        this.findViewById(R.id.mC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageRouter.BoolCallback l = new MessageRouter.BoolCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (!result) {
                            refreshAdapter();
                        }
                        sessionManager.requestSession();
                        Intent intent = new Intent(HomeActivity2.this, ItemListActivity.class);
                        startActivity(intent);
                    }
                };

                NavigationHelper navigationHelper = new NavigationHelper();
                navigationHelper.requireLogin(HomeActivity2.this, getRefHelper(), l, "mRef");
            }
        });
        this.findViewById(R.id.Rh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionManager.requestSession();
                Intent intent = new Intent(HomeActivity2.this, ItemGridActivity.class);
                // Request 101 routes the listing changes made there back through onActivityResult.
                startActivityForResult(intent, 101);
            }
        });
        this.findViewById(R.id.IB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionManager.requestSession();
                Intent intent = new Intent(HomeActivity2.this, PageListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so the receiver is active only while this
        // screen is in front.
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkStateReceiver.register(getApplicationContext());
        // Static; onStop clears it again.
        MessageRouter.setStateListener(this);
        // Covers the case where onCreate could not load yet because the server key was missing or
        // a session request was pending.
        if (RemoteCommandHandler.serverToken != null && !RemoteCommandHandler.sessionPending && !pageLoadPending) {
            if (itemAdapter == null) {
                reloadFirstPage();
            }
        }
        NavigationHelper navigationHelper = new NavigationHelper();
        NavigationView navigationView = findViewById(R.id.TK);
        TextView userName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.WC);
        // With a session the drawer shows the logged-in menu and name, and the status request
        // refreshes the badges and counts.
        if (sessionManager.hasSession()) {
            navigationHelper.showLoggedInMenu(navigationView);
            userName.setText(sessionManager.getUserName());
            sendStartupRequest();
            navigationView.getHeaderView(0).findViewById(R.id.zk).setVisibility(View.VISIBLE);
        } else {
            navigationHelper.showLoggedOutMenu(navigationView);
            userName.setText(R.string.hello);
            navigationView.getHeaderView(0).findViewById(R.id.zk).setVisibility(View.GONE);
            // Without a session the message badge R.id.Ly is hidden.
            findViewById(R.id.Ly).setVisibility(View.GONE);
        }
        sessionManager.onActivityCreated(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the static state listener only if it is an instance of this class.
        if (MessageRouter.getStateListener() instanceof HomeActivity2) {
            MessageRouter.setStateListener(null);
        }
    }

    @Override
    public void onStateChanged() {
        sendStartupRequest();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every branch falls through to closing the drawer.
        final int id = item.getItemId();
        NavigationHelper navigationHelper = new NavigationHelper();
        if (id == R.id.tA) {
            navigationHelper.shareApp(HomeActivity2.this);
        } else if (id == R.id.gj) {
            navigationHelper.rateApp(HomeActivity2.this);
        } else if (id == R.id.Vb) {
            navigationHelper.openContact(HomeActivity2.this);
        } else if (id == R.id.Pz) {
            navigationHelper.openAbout(HomeActivity2.this);
        } else if (id == R.id.sM) {
            navigationHelper.openPrivacyPolicy(HomeActivity2.this);
        } else if (id == R.id.Qe) {
            MessageRouter.BoolCallback l = new MessageRouter.BoolCallback() {
                @Override
                public void onResult(boolean result) {
                    // Favorites are refreshed whatever the login result is.
                    refreshAdapter();
                }
            };
            navigationHelper.requireLogin(HomeActivity2.this, getRefHelper(), l, "lRef");
        } else if (id == R.id.nav_member_search) {
            sessionManager.requestSession();
            Intent intent = new Intent(HomeActivity2.this, SearchActivity.class);
            // The result arrives as request 101, like the other screens that show listings.
            startActivityForResult(intent, 101);
        } else if (id == R.id.nav_notification_settings) {
            sessionManager.requestSession();
            startActivity(new Intent(HomeActivity2.this, NotificationSettingsActivity.class));
        } else if (id == R.id.vA) {
            navigationHelper.logout(getApplication());
            // Restarting after logout rebuilds the screen, and onResume then shows the logged-out
            // menu.
            restartActivity();
        }
        DrawerLayout drawer = findViewById(R.id.Jp);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
