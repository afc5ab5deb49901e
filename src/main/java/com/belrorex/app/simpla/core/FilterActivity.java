/*
 * Lets the user pick one filter value on a single screen and hands it back to the calling activity
 * as a result intent. The integer extra "dlmjt" selects a mode. onCreate inflates that mode's
 * layout into filterContainer, then setupFilterLayout either restores the earlier radio choice
 * from the GalleryPage extra "vxogo" or loads a list. Lists come from a view-model cache, and when
 * the cache is empty a RemoteCommandHandler request is sent whose reply arrives in the
 * MessageListener methods onCities, onSizes, onBrands and onColors. List screens are built in
 * Runnables posted through handler, and category picks made in nested child FilterActivity screens
 * travel back up through onActivityResult.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.model.room.viewmodel.CommentViewModel;
import com.belrorex.app.simpla.model.room.viewmodel.FollowerViewModel;
import com.belrorex.app.simpla.model.room.viewmodel.ItemListViewModel;
import com.belrorex.app.simpla.model.room.viewmodel.SettingsViewModel;
import com.belrorex.app.simpla.model.room.viewmodel.SubscriberViewModel;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import app.listing.AuthInfo;
import app.listing.CategoryItem;
import app.listing.CategoryNode;
import app.listing.CityItem;
import app.listing.GalleryPage;
import app.listing.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a filter options panel
 */
public class FilterActivity extends AppCompatActivity implements MessageRouter.MessageListener {

    /**
     * Router for the latest request. Each request path replaces it with a new MessageRouter whose
     * listener is this activity, so replies and failures come back through the MessageListener
     * methods of this class.
     */
    private MessageRouter requestTask;

    /**
     * Mode from the "dlmjt" extra, set once in onCreate. It picks the layout and the setup branch,
     * and in showColorResults it picks the result key. When the extra is missing it is
     * Integer.MIN_VALUE, which matches no case in either switch and leaves the container empty.
     */
    private int mode;
    /**
     * Parent that inflateFilterLayout adds the mode's layout to. The radio buttons and
     * RecyclerViews that later code finds by id are looked up after that layout is attached.
     */
    private ConstraintLayout filterContainer;
    /**
     * Created in onCreate, so its Runnables run on the thread that called onCreate. List screens
     * built from TaskExecutor tasks or listener callbacks reach their views only through these
     * posts.
     */
    private Handler handler;
    /**
     * Supplies the language code that keys the size and color caches and the category and country
     * queries, and is asked for requestSession before a child category screen opens.
     */
    private AppHelper prefs;

    /**
     * Sets up the search view to filter the adapter's list.
     */
    private void setupSearchView(final SearchView searchView, final SearchableListAdapter adapter, int searchHint) {
        // Keeps the field expanded from the start and wires it to one adapter's filter, so the
        // list narrows as the text changes. The size, brand, country and city lists each call this
        // with their own SearchableListAdapter and hint string.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        searchView.setQueryHint(getResources().getString(searchHint));
        // This focus listener has an empty body and does nothing when focus moves.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // onQueryTextChange filters the adapter with the trimmed query on every change and returns
            // true, marking the change as handled.
            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query.toString().trim());
                return true;
            }

            // onQueryTextSubmit filters nothing and returns false, leaving the submit to the SearchView;
            // the list changes as the query is typed or when the view is closed.
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Filtering with the empty string puts the full list back once the field is
                // closed. Returning false then lets the SearchView carry out its own close
                // handling.
                adapter.getFilter().filter("");
                return false;
            }
        });
    }

    /**
     * Requests data for the list
     */
    private void requestSizes() {
        // The static sizesPending flag blocks a second size request while one is outstanding, and
        // any call made while it is set sends nothing. The flag is set before the send and is
        // reset here only when building the JSON throws, so a request that never went out does not
        // keep later calls blocked.
        if (!RemoteCommandHandler.sizesPending) {
            try {
                RemoteCommandHandler.sizesPending = true;
                // Each request gets a fresh router with this activity as listener, so the reply is
                // delivered to this screen.
                requestTask = new MessageRouter();
                requestTask.setMessageListener(this);
                JSONObject request = new JSONObject();
                request.put("jdfgv", "zpkxv");
                // The application context is passed rather than the activity, together with the
                // router that will carry the reply back.
                RemoteCommandHandler.sendWithAppParams(getApplicationContext(), request, requestTask);
            } catch (JSONException ex) {
                RemoteCommandHandler.sizesPending = false;
            }
        }
    }

    /**
     * Makes the ic view visible before the pending check, so it appears even when a color request
     * is already outstanding. The request also carries the language code from prefs, the same code
     * onColors uses when it stores the reply in SubscriberViewModel. It is called from the mode 3
     * TaskExecutor task and directly from setupFilterLayout for modes 26 and 27.
     */
    private void requestColors() {
        findViewById(R.id.ic).setVisibility(View.VISIBLE);
        if (!RemoteCommandHandler.colorsPending) {
            try {
                // The flag is raised before sending and cleared here only if putting either field
                // into the JSON throws.
                RemoteCommandHandler.colorsPending = true;
                requestTask = new MessageRouter();
                requestTask.setMessageListener(this);
                JSONObject request = new JSONObject();
                request.put("jdfgv", "bfpeg");
                request.put("gpkiu", prefs.getLanguageCode());
                RemoteCommandHandler.sendWithAppParams(getApplicationContext(), request, requestTask);
            } catch (JSONException ex) {
                RemoteCommandHandler.colorsPending = false;
            }
        }
    }

    /**
     * Maps each known mode to a single layout resource, inflates it and adds it to
     * filterContainer. Modes 2 and 7 share one layout. Any mode not listed, including
     * Integer.MIN_VALUE from a missing extra, adds nothing, and setupFilterLayout has no branch
     * for such a mode either, so the screen stays empty.
     */
    private void inflateFilterLayout(int mode) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout;
        switch (mode) {
            case 0:
                // Inflating with filterContainer as parent but attachToRoot false gives the root
                // the parent's layout params, and addView below attaches it exactly once.
                layout = inflater.inflate(R.layout.gtpkk, filterContainer, false);
                break;
            case 1:
                layout = inflater.inflate(R.layout.xnnha, filterContainer, false);
                break;
            case 3:
                layout = inflater.inflate(R.layout.epikv, filterContainer, false);
                break;
            case 4:
                layout = inflater.inflate(R.layout.beoin, filterContainer, false);
                break;
            case 5:
                layout = inflater.inflate(R.layout.axzib, filterContainer, false);
                break;
            case 6:
                layout = inflater.inflate(R.layout.fboaq, filterContainer, false);
                break;
            case 8:
                layout = inflater.inflate(R.layout.uugbr, filterContainer, false);
                break;
            case 10:
                layout = inflater.inflate(R.layout.sscag, filterContainer, false);
                break;
            case 18:
                layout = inflater.inflate(R.layout.mhylj, filterContainer, false);
                break;
            case 19:
                layout = inflater.inflate(R.layout.ihhxb, filterContainer, false);
                break;
            case 20:
                layout = inflater.inflate(R.layout.wdyad, filterContainer, false);
                break;
            case 23:
                layout = inflater.inflate(R.layout.gqcak, filterContainer, false);
                break;
            case 28:
                layout = inflater.inflate(R.layout.vinxs, filterContainer, false);
                break;
            case 26:
                layout = inflater.inflate(R.layout.rrutm, filterContainer, false);
                break;
            case 27:
                layout = inflater.inflate(R.layout.oixit, filterContainer, false);
                break;
            case 30:
                layout = inflater.inflate(R.layout.dywyj, filterContainer, false);
                break;
            case 33:
                layout = inflater.inflate(R.layout.ufprs, filterContainer, false);
                break;
            case 7:
            case 2:
                layout = inflater.inflate(R.layout.zhukr, filterContainer, false);
                break;
            default:
                layout = null;
                break;
        }
        // layout is null only in the default branch.
        if (layout != null) {
            filterContainer.addView(layout);
        }
    }

    /**
     * Displays the confirm button and sets the action for confirming.
     */
    private void showConfirmButton(final MessageRouter.Callback callback) {
        // Used by the color, size, brand and city lists. A click runs that screen's callback
        // first, then hides the button and removes its listener, so a second tap before the
        // activity finishes cannot run the callback again. Each later call installs a new listener
        // and shows the button again.
        final ImageButton confirmButton = findViewById(R.id.ae);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.invoke();
                confirmButton.setVisibility(View.GONE);
                confirmButton.setOnClickListener(null);
            }
        });
    }

    /**
     * Shows the loaded items as a selectable list with a confirm button.
     */
    private void showColorResults(final List<AuthInfo> list) {
        // All view work is posted to handler because this method is called from the mode 3
        // TaskExecutor task and from onColors. The ic view is hidden first, and this list has no
        // search field, unlike the searchable lists.
        handler.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.ic).setVisibility(View.GONE);
                final RecyclerView recyclerView = findViewById(R.id.Hd);
                recyclerView.setNestedScrollingEnabled(false);
                // With the item animator removed, rows redraw at once when their selection
                // changes, with no change animation.
                recyclerView.setItemAnimator(null);
                final GalleryPage galleryPage = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                // Preselection here is the GalleryPage's getNames list, where the searchable lists
                // pass getIds. It is null when the intent carries no "vxogo" extra.
                final ArrayList selectedIds = galleryPage != null ? galleryPage.getNames() : null;
                final ItemListAdapter colorsAdapter = new ItemListAdapter(FilterActivity.this, list, 6, selectedIds);
                // A GridLayoutManager with a span count of 1 lays the rows out as a single column.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(FilterActivity.this, 1);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(colorsAdapter);

                // Runs on a tap of the confirm button, after the list is on screen, so it reads
                // whatever the user has selected at that moment.
                MessageRouter.Callback callback = new MessageRouter.Callback() {

                    @Override
                    public void invoke(Object... args) {
                        JSONArray ids = colorsAdapter.getSelectedIdsJson();
                        List<String> selectedItems = colorsAdapter.getSelectedNames();
                        // With selections named Red and Blue the label is "Red, Blue". With none
                        // selected the label falls back to the any string, and the ids still
                        // return as the JSON text "[]".
                        String title = ids.length() > 0 ? TextUtils.join(", ", selectedItems) : getString(R.string.item_any);
                        // In this class requestColors runs only for modes 3, 26 and 27, and the
                        // mode 3 cache task is the other caller, so the key is chosen among
                        // exactly these three modes.
                        if (mode == 3) {
                            returnResult("qfbei", ids.toString(), title);
                        } else if (mode == 27) {
                            returnResult("animt", ids.toString(), title);
                        } else if (mode == 26) {
                            returnResult("zixlr", ids.toString(), title);
                        }
                    }
                };
                showConfirmButton(callback);
            }
        });
    }

    /**
     * Builds the searchable size list inside a Runnable posted to handler. It is called by the
     * mode 2 cache task and by onSizes. Preselection comes from the GalleryPage's getIds, and
     * confirming returns the selected ids as JSON text under "fyofe" with the joined titles as the
     * label.
     */
    private void showSizeResults(final List<ListItem> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The size, brand, country and city screens all look up the same RecyclerView id
                // Wl and SearchView id zx.
                final RecyclerView recyclerView = findViewById(R.id.Wl);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setItemAnimator(null);
                final GalleryPage galleryPage = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                final ArrayList selectedIds = galleryPage != null ? galleryPage.getIds() : null;
                // The adapter receives 1 as its third argument, as the brand and city lists do.
                // The country list passes 0.
                final SearchableListAdapter sizeAdapter = new SearchableListAdapter(FilterActivity.this, list, 1, selectedIds);
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(FilterActivity.this, 1);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(sizeAdapter);
                findViewById(R.id.zx).setVisibility(View.VISIBLE);
                SearchView searchInput = findViewById(R.id.zx);
                setupSearchView(searchInput, sizeAdapter, R.string.item_search_hint);
                findViewById(R.id.ic).setVisibility(View.GONE);

                MessageRouter.Callback callback = new MessageRouter.Callback() {

                    @Override
                    public void invoke(Object... args) {
                        // Ids and titles are read from the same adapter in one call, so the label
                        // and the returned ids describe the same selection.
                        JSONArray ids = sizeAdapter.getSelectedIds();
                        List<String> sizeItems = sizeAdapter.getSelectedTitles();
                        String title = ids.length() > 0 ? TextUtils.join(", ", sizeItems) : getString(R.string.item_any);
                        returnResult("fyofe", ids.toString(), title);
                    }
                };
                // The confirm button is installed only once the adapter exists, so confirming
                // always has a list to read from.
                showConfirmButton(callback);
            }
        });
    }

    /**
     * Same screen as showSizeResults but returns under "qlyew". It is used for the brand lists
     * from the cache and from onBrands.
     */
    private void showBrandResults(final List<ListItem> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                GalleryPage galleryPage = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                final ArrayList selectedIds = galleryPage != null ? galleryPage.getIds() : null;
                // The brand screen repeats the size screen step by step. The only difference is
                // the result key, so a change to one usually belongs in both.
                final SearchableListAdapter brandAdapter = new SearchableListAdapter(FilterActivity.this, list, 1, selectedIds);
                final RecyclerView recyclerView = findViewById(R.id.Wl);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setItemAnimator(null);
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(FilterActivity.this, 1);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(brandAdapter);
                findViewById(R.id.zx).setVisibility(View.VISIBLE);
                SearchView searchInput = findViewById(R.id.zx);
                setupSearchView(searchInput, brandAdapter, R.string.item_search_hint);
                findViewById(R.id.ic).setVisibility(View.GONE);

                MessageRouter.Callback callback = new MessageRouter.Callback() {

                    @Override
                    public void invoke(Object... args) {
                        JSONArray ids = brandAdapter.getSelectedIds();
                        List<String> brandItems = brandAdapter.getSelectedTitles();
                        String title = ids.length() > 0 ? TextUtils.join(", ", brandItems) : getString(R.string.item_any);
                        // The label follows the same rule as the size list: joined titles, or the
                        // any string with "[]" as the ids.
                        returnResult("qlyew", ids.toString(), title);
                    }
                };
                showConfirmButton(callback);
            }
        });
    }

    /**
     * Runs once from onCreate after the layout is inflated. Radio modes 4, 5, 8, 10, 18, 19, 20,
     * 28, 30 and 33 show their index-0 button and, when a GalleryPage extra exists, check the
     * button whose index equals getValue(). The radio handlers below return that same index, so
     * reopening the screen shows the last pick. The list modes load on TaskExecutor and post their
     * views back through handler.
     */
    private void setupFilterLayout(int mode) {
        // The earlier selection travels in the Serializable extra "vxogo". Without it, each radio
        // branch returns right after making its first button visible, so no button is checked.
        GalleryPage galleryPage = (GalleryPage) getIntent().getSerializableExtra("vxogo");
        switch (mode) {
            case 10:
                // Only the index-0 button is made visible here. The other buttons keep the
                // visibility set in the layout. The radio branches below follow this same pattern.
                findViewById(R.id.ZL).setVisibility(View.VISIBLE);
                if (galleryPage == null) {
                    return;
                }
                // The option index is the button position, the same index onSaleTypeChecked
                // returns for that button. An index outside 0..2 leaves every button unchecked.
                switch (galleryPage.getValue()) {
                    case 0:
                        ((RadioButton) findViewById(R.id.ZL)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) findViewById(R.id.yO)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) findViewById(R.id.eA)).setChecked(true);
                        break;
                }
                break;
            case 8:
                findViewById(R.id.Mg).setVisibility(View.VISIBLE);
                if (galleryPage == null) {
                    return;
                }
                switch (galleryPage.getValue()) {
                    case 0:
                        ((RadioButton) findViewById(R.id.Mg)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) findViewById(R.id.He)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) findViewById(R.id.KJ)).setChecked(true);
                        break;
                    case 3:
                        ((RadioButton) findViewById(R.id.Ch)).setChecked(true);
                        break;
                    case 4:
                        ((RadioButton) findViewById(R.id.oj)).setChecked(true);
                        break;
                    case 5:
                        ((RadioButton) findViewById(R.id.JL)).setChecked(true);
                        break;
                    case 6:
                        ((RadioButton) findViewById(R.id.VB)).setChecked(true);
                        break;
                    case 7:
                        ((RadioButton) findViewById(R.id.Fj)).setChecked(true);
                        break;
                    case 8:
                        ((RadioButton) findViewById(R.id.Hj)).setChecked(true);
                        break;
                    case 9:
                        ((RadioButton) findViewById(R.id.Ry)).setChecked(true);
                        break;
                }
                break;
            case 4:
                findViewById(R.id.bu).setVisibility(View.VISIBLE);
                if (galleryPage == null) {
                    return;
                }
                switch (galleryPage.getValue()) {
                    case 0:
                        ((RadioButton) findViewById(R.id.bu)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) findViewById(R.id.mz)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) findViewById(R.id.Pv)).setChecked(true);
                        break;
                }
                break;
            case 5:
                findViewById(R.id.HY).setVisibility(View.VISIBLE);
                if (galleryPage == null) {
                    return;
                }
                switch (galleryPage.getValue()) {
                    case 0:
                        ((RadioButton) findViewById(R.id.HY)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) findViewById(R.id.Hl)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) findViewById(R.id.Jq)).setChecked(true);
                        break;
                }
                break;
            case 6:
                // Countries are read from SettingsViewModel inside a TaskExecutor task and copied
                // into ListItems carrying id and name, before the list is built in a Runnable
                // posted to handler.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final SettingsViewModel settingsViewModel = new SettingsViewModel(getApplication());
                        List<CityItem> countries = settingsViewModel.getCountries(prefs.getLanguageCode());
                        final List<ListItem> selectableItems = new ArrayList<ListItem>();
                        for (CityItem country : countries) {
                            ListItem listItem = new ListItem();
                            listItem.setId(country.getId());
                            listItem.setTitle(country.getName());
                            selectableItems.add(listItem);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GalleryPage galleryPage = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                                final ArrayList selectedIds = galleryPage != null ? galleryPage.getIds() : null;
                                // This list passes 0 as its third adapter argument, where the
                                // other searchable lists pass 1. It has no confirm button: a
                                // single tap on a row returns at once.
                                final SearchableListAdapter countryAdapter = new SearchableListAdapter(FilterActivity.this, selectableItems, 0, selectedIds);
                                final RecyclerView recyclerView = findViewById(R.id.Wl);
                                recyclerView.setNestedScrollingEnabled(false);
                                recyclerView.setItemAnimator(null);
                                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(FilterActivity.this, 1);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setAdapter(countryAdapter);
                                findViewById(R.id.zx).setVisibility(View.VISIBLE);
                                SearchView searchInput = findViewById(R.id.zx);
                                setupSearchView(searchInput, countryAdapter, R.string.item_country_hint);

                                countryAdapter.setListener(new SearchableListAdapter.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(int id, String item) {
                                        // The country id is put under both "vqqbx" and "kogou",
                                        // the name under "qhgok", and "uhsjc" under "pexve". These
                                        // are the same three keys returnResult writes, plus one
                                        // extra id key. The id here is a plain int extra.
                                        Intent intent = new Intent();
                                        intent.putExtra("vqqbx", id);
                                        intent.putExtra("pexve", "uhsjc");
                                        intent.putExtra("kogou", id);
                                        intent.putExtra("qhgok", item);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            case 30:
                findViewById(R.id.cT).setVisibility(View.VISIBLE);
                if (galleryPage == null) {
                    return;
                }
                switch (galleryPage.getValue()) {
                    case 0:
                        ((RadioButton) findViewById(R.id.cT)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) findViewById(R.id.Zg)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) findViewById(R.id.sV)).setChecked(true);
                        break;
                    case 3:
                        ((RadioButton) findViewById(R.id.qd)).setChecked(true);
                        break;
                    case 4:
                        ((RadioButton) findViewById(R.id.hd)).setChecked(true);
                        break;
                    case 5:
                        ((RadioButton) findViewById(R.id.nA)).setChecked(true);
                        break;
                }
                break;
            case 18:
                findViewById(R.id.WR).setVisibility(View.VISIBLE);
                if (galleryPage == null) {
                    return;
                }
                switch (galleryPage.getValue()) {
                    case 0:
                        ((RadioButton) findViewById(R.id.WR)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) findViewById(R.id.lo)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) findViewById(R.id.mj)).setChecked(true);
                        break;
                }
                break;
            case 19:
                findViewById(R.id.CL).setVisibility(View.VISIBLE);
                if (galleryPage == null) {
                    return;
                }
                switch (galleryPage.getValue()) {
                    case 0:
                        ((RadioButton) findViewById(R.id.CL)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) findViewById(R.id.Gh)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) findViewById(R.id.uB)).setChecked(true);
                        break;
                }
                break;
            case 20:
                findViewById(R.id.nT).setVisibility(View.VISIBLE);
                if (galleryPage == null) {
                    return;
                }
                switch (galleryPage.getValue()) {
                    case 0:
                        ((RadioButton) findViewById(R.id.nT)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) findViewById(R.id.fZ)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) findViewById(R.id.KP)).setChecked(true);
                        break;
                }
                break;
            case 23:
                findViewById(R.id.ic).setVisibility(View.VISIBLE);
                if (galleryPage == null) {
                    return;
                }
                // The code is read on the main thread and captured by the task below. The value
                // Integer.MIN_VALUE returns early, leaving the ic view shown and sending no
                // request.
                final int code = galleryPage.getValue();
                if (code == Integer.MIN_VALUE) {
                    return;
                }
                // Inside the task the code is zero-padded to eight digits before cutting.
                // For example, 1234567 becomes "01234567" and the cache key "0123"; a code longer
                // than eight digits keeps its own first four.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // The cached list is keyed by the first four digits of the zero-padded code
                        final String prefix = String.format("%08d", code).substring(0,4);
                        // The view model is created inside the task, so the cache read runs on the
                        // TaskExecutor thread.
                        final CommentViewModel commentViewModel = new CommentViewModel(getApplication());
                        final List<ListItem> list = commentViewModel.getItems(prefix);
                        // A null or empty cache falls through to a network request carrying the
                        // full code. onBrands shows the brands it receives and
                        // stores them into this cache.
                        if (list != null && list.size() > 0) {
                            // A cache hit goes straight to showBrandResults, which posts its view
                            // work to handler, so calling it from this task is allowed.
                            showBrandResults(list);
                        } else if (!RemoteCommandHandler.brandsPending) {
                            try {
                                RemoteCommandHandler.brandsPending = true;
                                requestTask = new MessageRouter();
                                requestTask.setMessageListener(FilterActivity.this);
                                JSONObject request = new JSONObject();
                                request.put("jdfgv", "mfiar");
                                request.put("cyvdk", code);
                                RemoteCommandHandler.sendWithAppParams(getApplicationContext(), request, requestTask);
                            } catch (JSONException ex) {
                                RemoteCommandHandler.brandsPending = false;
                            }
                        }
                    }
                };
                // The cache lookup and any request both happen inside this task, not on the main
                // thread.
                TaskExecutor.execute(task);
                break;
            case 2:
                // The ic view is shown before the cache lookup, and showSizeResults hides it once
                // a list is ready.
                findViewById(R.id.ic).setVisibility(View.VISIBLE);
                Runnable sizeTask = new Runnable() {
                    @Override
                    public void run() {
                        final FollowerViewModel followerViewModel = new FollowerViewModel(getApplication());
                        // The cache is keyed by language code. An empty cache triggers
                        // requestSizes, and onSizes saves its list back into
                        // FollowerViewModel, so later opens read from the cache.
                        List<ListItem> list = followerViewModel.getItems(prefs.getLanguageCode());
                        if (list != null && list.size() > 0) {
                            showSizeResults(list);
                        } else {
                            // requestSizes is called from the TaskExecutor thread here, and its
                            // reply comes back through this activity's listener methods.
                            requestSizes();
                        }
                    }
                };
                TaskExecutor.execute(sizeTask);
                break;
            case 3:
                // As in mode 2, the ic view is shown first, and showColorResults hides it once a
                // list is ready.
                findViewById(R.id.ic).setVisibility(View.VISIBLE);
                Runnable colorTask = new Runnable() {
                    @Override
                    public void run() {
                        final SubscriberViewModel subscriberViewModel = new SubscriberViewModel(getApplication());
                        // Same cache-or-network pattern; SubscriberViewModel is filled by
                        // onColors.
                        List<AuthInfo> list = subscriberViewModel.getItems(prefs.getLanguageCode());
                        if (list != null && list.size() > 0) {
                            showColorResults(list);
                        } else {
                            requestColors();
                        }
                    }
                };
                TaskExecutor.execute(colorTask);
                break;
            case 7:
                findViewById(R.id.ic).setVisibility(View.VISIBLE);
                // Without a GalleryPage extra, the city request carries Integer.MIN_VALUE as the
                // country id. The local is effectively final, so the Runnable below can capture
                // it.
                int countryId = galleryPage != null ? galleryPage.getValue() : Integer.MIN_VALUE;
                // Cities are never written to a cache by this class, because onCities saves
                // nothing. Every open of mode 7 therefore goes to the network.
                if (!RemoteCommandHandler.citiesPending) {
                    Runnable cityTask = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                RemoteCommandHandler.citiesPending = true;
                                requestTask = new MessageRouter();
                                requestTask.setMessageListener(FilterActivity.this);
                                JSONObject request = new JSONObject();
                                request.put("jdfgv", "ywobv");
                                request.put("rzbcg", countryId);
                                RemoteCommandHandler.sendWithAppParams(getApplicationContext(), request, requestTask);
                            } catch (JSONException ex) {
                                RemoteCommandHandler.citiesPending = false;
                            }
                        }
                    };
                    // When citiesPending is already set, no task is scheduled and the ic view
                    // stays visible.
                    TaskExecutor.execute(cityTask);
                }
                break;
            case 26:
            case 27:
                // Unlike mode 3, these modes skip the SubscriberViewModel cache and always
                // request. The confirmed list returns under the key chosen by the current mode in
                // showColorResults.
                requestColors();
                break;
            case 28:
                findViewById(R.id.mM).setVisibility(View.VISIBLE);
                if (galleryPage == null) {
                    return;
                }
                switch (galleryPage.getValue()) {
                    case 0:
                        ((RadioButton) findViewById(R.id.mM)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) findViewById(R.id.WO)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) findViewById(R.id.Sh)).setChecked(true);
                        break;
                    case 3:
                        ((RadioButton) findViewById(R.id.rA)).setChecked(true);
                        break;
                    case 4:
                        ((RadioButton) findViewById(R.id.pk)).setChecked(true);
                        break;
                    case 5:
                        ((RadioButton) findViewById(R.id.iA)).setChecked(true);
                        break;
                    case 6:
                        ((RadioButton) findViewById(R.id.kC)).setChecked(true);
                        break;
                    case 7:
                        ((RadioButton) findViewById(R.id.fx)).setChecked(true);
                        break;
                    case 8:
                        ((RadioButton) findViewById(R.id.Is)).setChecked(true);
                        break;
                    case 9:
                        ((RadioButton) findViewById(R.id.BO)).setChecked(true);
                        break;
                }
                break;
            case 0:
                // Categories for the current language are read inside a TaskExecutor task. A tap
                // opens another FilterActivity in mode 1 for that category, passing its id under
                // "kwbcl" and its name both as the child's title "dyilg" and under "bgcla" for the
                // child's own result.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final ItemListViewModel itemListViewModel = new ItemListViewModel(getApplication());
                        final List<CategoryItem> categories = itemListViewModel.getCategories(prefs.getLanguageCode());
                        ItemListAdapter.OnItemClickListener onItemClickListener = new ItemListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                prefs.requestSession();
                                Intent needsIntent = new Intent(FilterActivity.this, FilterActivity.class);
                                needsIntent.putExtra("dyilg", categories.get(position).getName());
                                needsIntent.putExtra("dlmjt", 1);
                                needsIntent.putExtra("kwbcl", categories.get(position).getId());
                                needsIntent.putExtra("bgcla", categories.get(position).getName());
                                // Request code 0 is the code onActivityResult forwards, so a leaf
                                // picked in the child is passed on through this screen.
                                startActivityForResult(needsIntent, 0);
                            }
                        };
                        // The adapter and its click listener are built on the TaskExecutor thread
                        // and attached to the RecyclerView only inside the posted Runnable.
                        final ItemListAdapter categoryAdapter = new ItemListAdapter(FilterActivity.this, categories, 4, null);
                        categoryAdapter.setOnItemClickListener(onItemClickListener);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                RecyclerView recyclerView = findViewById(R.id.nY);
                                recyclerView.setNestedScrollingEnabled(false);
                                recyclerView.setItemAnimator(null);
                                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(FilterActivity.this, 1);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setAdapter(categoryAdapter);
                            }
                        });
                    }
                });
                break;
            case 1:
                // The parent category id from "kwbcl", or Integer.MIN_VALUE when the extra is
                // missing. It is read on the main thread before the task starts.
                final int categoryId = getIntent().getIntExtra("kwbcl", Integer.MIN_VALUE);
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final ItemListViewModel itemListViewModel = new ItemListViewModel(getApplication());
                        final List subcategories = itemListViewModel.getSubcategories(categoryId, prefs.getLanguageCode());
                        // The any entry from ItemListViewModel is inserted at position 0, and
                        // adapter positions index this same list, the any entry included.
                        subcategories.add(0, itemListViewModel.getAnyEntry(getApplicationContext()));
                        if (subcategories.size() > 0) {
                            ItemListAdapter.OnItemClickListener onItemClickListener = new ItemListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {
                                    // Rows are cast to CategoryNode. A node with children opens
                                    // one more level the same way mode 0 does, and that child's
                                    // result is forwarded by onActivityResult.
                                    CategoryNode node = (CategoryNode) subcategories.get(position);
                                    if (node.hasChildren()) {
                                        // Open the next level of the category tree
                                        prefs.requestSession();
                                        Intent subcategoryIntent = new Intent(FilterActivity.this, FilterActivity.class);
                                        subcategoryIntent.putExtra("dyilg", node.getName());
                                        subcategoryIntent.putExtra("dlmjt", 1);
                                        subcategoryIntent.putExtra("kwbcl", node.getId());
                                        subcategoryIntent.putExtra("bgcla", node.getName());
                                        startActivityForResult(subcategoryIntent, 0);
                                    } else {
                                        Intent intent = new Intent();
                                        String title;
                                        // Three leaf cases. A parent id of Integer.MIN_VALUE
                                        // returns this screen's own categoryId, labelled with the
                                        // "bgcla" title. A parent id of 1000 returns the node's
                                        // id, still labelled with this screen's title. Any other
                                        // leaf returns its own id and name. The id goes under
                                        // "asjhs" and the label under "dyilg", not the keys
                                        // returnResult uses.
                                        if (node.getParentId() == Integer.MIN_VALUE) {
                                            title = getIntent().getStringExtra("bgcla");
                                            intent.putExtra("asjhs", categoryId);
                                            intent.putExtra("dyilg", title);
                                        } else if (node.getParentId() == 1000) {
                                            String parentTitle = getIntent().getStringExtra("bgcla");
                                            intent.putExtra("asjhs", node.getId());
                                            intent.putExtra("dyilg", parentTitle);
                                        } else {
                                            intent.putExtra("asjhs", node.getId());
                                            title = node.getName();
                                            intent.putExtra("dyilg", title);
                                        }
                                        // The result is set directly instead of through
                                        // returnResult, because the keys differ.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            };
                            // The adapter receives the raw subcategory list, so its positions line
                            // up with the list used in the click listener above.
                            final ItemListAdapter subcategoryAdapter = new ItemListAdapter(FilterActivity.this, subcategories, 5, null);
                            subcategoryAdapter.setOnItemClickListener(onItemClickListener);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    RecyclerView recyclerView = findViewById(R.id.BT);
                                    recyclerView.setNestedScrollingEnabled(false);
                                    recyclerView.setItemAnimator(null);
                                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(FilterActivity.this, 1);
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setAdapter(subcategoryAdapter);
                                }
                            });
                        }
                    }
                });
                break;
            case 33:
                findViewById(R.id.Gc).setVisibility(View.VISIBLE);
                if (galleryPage == null) {
                    return;
                }
                switch (galleryPage.getValue()) {
                    case 0:
                        ((RadioButton) findViewById(R.id.Gc)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) findViewById(R.id.Gb)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) findViewById(R.id.fG)).setChecked(true);
                        break;
                    case 3:
                        ((RadioButton) findViewById(R.id.oG)).setChecked(true);
                        break;
                    case 4:
                        ((RadioButton) findViewById(R.id.Go)).setChecked(true);
                        break;
                }
                break;
        }
    }

    /**
     * A child FilterActivity started with request code 0 that finishes with RESULT_OK has its data
     * passed up unchanged, and this screen finishes too. A leaf picked several levels down
     * therefore reaches the first caller through a chain of finishes. A child that ends without
     * RESULT_OK leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Order matters here. The toolbar becomes the action bar before getSupportActionBar is used,
     * filterContainer is found before inflateFilterLayout adds to it, and mode is read before both
     * layout calls. The navigation icon runs onBackPressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acoerch);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getSupportActionBar is non-null here because setSupportActionBar ran just before it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        filterContainer = findViewById(R.id.fV);
        // handler and prefs must exist before setupFilterLayout, because its tasks and callbacks
        // use them.
        handler = new Handler();
        prefs = new AppHelper(getApplicationContext());
        // The "dyilg" extra becomes the toolbar title. Modes 0 and 1 set it to the category name
        // when they start a child screen.
        setTitle(getIntent().getStringExtra("dyilg"));
        mode = getIntent().getIntExtra("dlmjt", Integer.MIN_VALUE);
        // The layout is inflated before setupFilterLayout looks up its radio buttons and lists.
        inflateFilterLayout(mode);
        setupFilterLayout(mode);
    }

    /**
     * Does nothing when the array is missing or empty, so the ic view stays visible. Each entry
     * needs an int id and a string title. A missing field throws JSONException out of this method
     * before anything is shown. Unlike sizes, brands and colors, cities are never saved to a
     * cache.
     */
    @Override
    public void onCities(JSONObject response) throws JSONException {
        if (response.has("thcxs") && response.getJSONArray("thcxs").length() > 0) {
            JSONArray cities = response.getJSONArray("thcxs");
            final List<ListItem> selectableItems = new ArrayList<ListItem>();
            for (int i = 0; i < cities.length(); i++) {
                JSONObject cityObject = cities.getJSONObject(i);
                ListItem listItem = new ListItem();
                listItem.setId(cityObject.getInt("cwwvi"));
                listItem.setTitle(cityObject.getString("uawrt"));
                selectableItems.add(listItem);
            }

            // The city screen is built in a Runnable posted to handler, like the other list
            // screens, with preselection from the GalleryPage's getIds.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GalleryPage galleryPage = (GalleryPage) getIntent().getSerializableExtra("vxogo");
                    final ArrayList selectedIds = galleryPage != null ? galleryPage.getIds() : null;
                    final SearchableListAdapter cityAdapter = new SearchableListAdapter(FilterActivity.this, selectableItems, 1, selectedIds);
                    final RecyclerView recyclerView = findViewById(R.id.Wl);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setItemAnimator(null);
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(FilterActivity.this, 1);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(cityAdapter);
                    findViewById(R.id.zx).setVisibility(View.VISIBLE);
                    SearchView searchInput = findViewById(R.id.zx);
                    setupSearchView(searchInput, cityAdapter, R.string.item_search_hint);
                    findViewById(R.id.ic).setVisibility(View.GONE);

                    MessageRouter.Callback callback = new MessageRouter.Callback() {

                        @Override
                        public void invoke(Object... args) {
                            JSONArray ids = cityAdapter.getSelectedIds();
                            // With nothing selected, the label is the all-cities string, not the
                            // any string the other lists use. The ids still return as "[]".
                            String cityTitle = getString(R.string.item_city_all);
                            String title = ids.length() > 0 ? TextUtils.join(", ", cityAdapter.getSelectedTitles()) : cityTitle;
                            returnResult("iinsf", ids.toString(), title);
                        }
                    };
                    showConfirmButton(callback);
                }
            });
        }
    }

    /**
     * Parses the array into ListItems with selection cleared and shows them. It then saves the raw
     * JSON array to FollowerViewModel under the current language code, which the mode 2 task reads
     * on a later open. showSizeResults only posts a Runnable, so the save starts before the list
     * is on screen.
     */
    @Override
    public void onSizes(JSONObject response) throws JSONException {
        if (response.has("pfvns") && response.getJSONArray("pfvns").length() > 0) {
            JSONArray sizes = response.getJSONArray("pfvns");

            final List<ListItem> selectableItems = new ArrayList<ListItem>();
            for (int i = 0; i < sizes.length(); i++) {
                JSONObject sizeObject = sizes.getJSONObject(i);
                // getInt and getString throw JSONException on a missing field, which abandons the
                // whole reply before anything is shown or saved.
                int id = sizeObject.getInt("sjlpq");
                ListItem listItem = new ListItem();
                listItem.setId(id);
                listItem.setTitle(sizeObject.getString("hjmwo"));
                listItem.setSelected(false);
                selectableItems.add(listItem);
            }
            showSizeResults(selectableItems);

            // The raw response array is stored, not the ListItems, so the cache holds the fields
            // exactly as received.
            final FollowerViewModel followerViewModel = new FollowerViewModel(getApplication());
            followerViewModel.saveItems(sizes, prefs.getLanguageCode());
        }
    }

    /**
     * Parses brands the same way onSizes parses sizes, with the brand field names and without
     * calling setSelected. The list is shown, then stored in CommentViewModel, where the mode 23
     * task looks it up by code prefix.
     */
    @Override
    public void onBrands(JSONObject response) throws JSONException {
        if (response.has("yuckw") && response.getJSONArray("yuckw").length() > 0) {
            JSONArray brands = response.getJSONArray("yuckw");

            final List<ListItem> selectableItems = new ArrayList<ListItem>();
            for (int i = 0; i < brands.length(); i++) {
                JSONObject brandObject = brands.getJSONObject(i);
                int id = brandObject.getInt("lnofq");
                ListItem listItem = new ListItem();
                listItem.setId(id);
                listItem.setTitle(brandObject.getString("blohi"));
                selectableItems.add(listItem);
            }
            showBrandResults(selectableItems);

            final CommentViewModel commentViewModel = new CommentViewModel(getApplication());
            // Saved without a language code, unlike the size and color lists.
            commentViewModel.saveItems(brands);
        }
    }

    /**
     * Each entry's int id is stored in AuthInfo as a String, its title as the name, and its third
     * field is passed to setHexColor, with selection starting cleared. The list is shown first.
     * The raw array then goes to SubscriberViewModel under the language code that the mode 3 task
     * reads.
     */
    @Override
    public void onColors(JSONObject response) throws JSONException {
        if (response.has("vootj") && response.getJSONArray("vootj").length() > 0) {
            JSONArray colors = response.getJSONArray("vootj");
            List<AuthInfo> colorList = new ArrayList<AuthInfo>();
            for (int i = 0; i < colors.length(); i++) {
                JSONObject object = colors.getJSONObject(i);
                int colorId = object.getInt("uygcu");
                String title = object.getString("ycdco");
                String subtitle = object.getString("fngxe");
                AuthInfo authInfo = new AuthInfo();
                authInfo.setId(String.valueOf(colorId));
                authInfo.setHexColor(subtitle);
                authInfo.setName(title);
                authInfo.setSelected(false);
                colorList.add(authInfo);
            }
            showColorResults(colorList);

            SubscriberViewModel subscriberViewModel = new SubscriberViewModel(getApplication());
            subscriberViewModel.saveItems(colors, prefs.getLanguageCode());
        }
    }

    /** Radio button click handler set in the layout. */
    public void Sq(View view) {
        // Unchecked events return without a result, so only the button being checked finishes the
        // activity. Index 0 pairs with the "any" text and 1..9 follow the radius steps;
        // setupFilterLayout uses the same indices for mode 8.
        boolean isChecked = ((RadioButton) view).isChecked();
        // Handler for the mode 8 group.
        int selectionId;
        int textId;
        switch(view.getId()) {
            case R.id.Mg:
                if (isChecked) {
                    selectionId = 0;
                    textId = R.string.item_any;
                    break;
                }
                return;
            case R.id.He:
                if (isChecked) {
                    selectionId = 1;
                    textId = R.string.item_radius_5km;
                    break;
                }
                return;
            case R.id.KJ:
                if (isChecked) {
                    selectionId = 2;
                    textId = R.string.item_radius_10km;
                    break;
                }
                return;
            case R.id.Ch:
                if (isChecked) {
                    selectionId = 3;
                    textId = R.string.item_radius_50km;
                    break;
                }
                return;
            case R.id.oj:
                if (isChecked) {
                    selectionId = 4;
                    textId = R.string.item_radius_100km;
                    break;
                }
                return;
            case R.id.JL:
                if (isChecked) {
                    selectionId = 5;
                    textId = R.string.item_radius_200km;
                    break;
                }
                return;
            case R.id.VB:
                if (isChecked) {
                    selectionId = 6;
                    textId = R.string.item_radius_300km;
                    break;
                }
                return;
            case R.id.Fj:
                if (isChecked) {
                    selectionId = 7;
                    textId = R.string.item_radius_400km;
                    break;
                }
                return;
            case R.id.Hj:
                if (isChecked) {
                    selectionId = 8;
                    textId = R.string.item_radius_500km;
                    break;
                }
                return;
            case R.id.Ry:
                if (isChecked) {
                    selectionId = 9;
                    textId = R.string.item_radius_500km_plus;
                    break;
                }
                return;
            default:
                return;
        }
        // The index is boxed into an Integer extra. The label is resolved to text now, so the
        // caller receives a localized string rather than a resource id.
        returnResult("qmuad", selectionId, getString(textId));
    }

    /** Radio button click handler set in the layout. */
    public void onConditionChecked(View view) {
        // Handler for the mode 4 group; indices 0..2 match the buttons setupFilterLayout
        // restores.
        boolean isChecked = ((RadioButton) view).isChecked();
        // An unchecked event or an id outside the group returns early, so only a newly checked
        // button reaches returnResult.
        int selectionId;
        int textId;
        switch(view.getId()) {
            case R.id.bu:
                if (isChecked) {
                    selectionId = 0;
                    textId = R.string.item_any;
                    break;
                }
                return;
            case R.id.mz:
                if (isChecked) {
                    selectionId = 1;
                    textId = R.string.item_state_new;
                    break;
                }
                return;
            case R.id.Pv:
                if (isChecked) {
                    selectionId = 2;
                    textId = R.string.item_state_second_hand;
                    break;
                }
                return;
            default:
                return;
        }
        // For example, checking mz returns 1 under "xsitm" with the new-state text as the label.
        returnResult("xsitm", selectionId, getString(textId));
    }

    /** Radio button click handler set in the layout. */
    public void onSaleTypeChecked(View view) {
        // The cases are listed in reverse, but the indices still match mode 10 in
        // setupFilterLayout.
        boolean isChecked = ((RadioButton) view).isChecked();
        int selectionId;
        int textId;
        switch(view.getId()) {
            case R.id.eA:
                if (isChecked) {
                    selectionId = 2;
                    textId = R.string.item_sale;
                    break;
                }
                return;
            case R.id.yO:
                if (isChecked) {
                    selectionId = 1;
                    textId = R.string.item_rent;
                    break;
                }
                return;
            case R.id.ZL:
                if (isChecked) {
                    selectionId = 0;
                    textId = R.string.item_any;
                    break;
                }
                return;
            default:
                return;
        }
        // Checking yO returns 1 under "mvpzh" with the rent text as the label.
        returnResult("mvpzh", selectionId, getString(textId));
    }

    /** Radio button click handler set in the layout. */
    public void onTermChecked(View view) {
        boolean isChecked = ((RadioButton) view).isChecked();
        // Handler for the mode 33 group. The any button Gc is handled last but still returns index
        // 0, and Gb through Go return 1 to 4, matching the buttons setupFilterLayout checks on
        // reopening.
        int selectionId;
        int textId;
        switch(view.getId()) {
            case R.id.Gb:
                if (isChecked) {
                    selectionId = 1;
                    textId = R.string.item_full_time;
                    break;
                }
                return;
            case R.id.fG:
                if (isChecked) {
                    selectionId = 2;
                    textId = R.string.item_part_time;
                    break;
                }
                return;
            case R.id.oG:
                if (isChecked) {
                    selectionId = 3;
                    textId = R.string.item_fixed_term;
                    break;
                }
                return;
            case R.id.Go:
                if (isChecked) {
                    selectionId = 4;
                    textId = R.string.item_zero_time;
                    break;
                }
                return;
            case R.id.Gc:
                if (isChecked) {
                    selectionId = 0;
                    textId = R.string.item_any;
                    break;
                }
                return;
            default:
                return;
        }
        returnResult("mdkao", selectionId, getString(textId));
    }

    /** Radio button click handler set in the layout. */
    public void onGearChecked(View view) {
        boolean isChecked = ((RadioButton) view).isChecked();
        // Handler for the mode 30 group. Each button returns its position 0 to 5, the same index
        // setupFilterLayout uses to check it again on reopening.
        int selectionId;
        int textId;
        switch(view.getId()) {
            case R.id.cT:
                if (isChecked) {
                    selectionId = 0;
                    textId = R.string.item_any;
                    break;
                }
                return;
            case R.id.Zg:
                if (isChecked) {
                    selectionId = 1;
                    textId = R.string.item_manual;
                    break;
                }
                return;
            case R.id.sV:
                if (isChecked) {
                    selectionId = 2;
                    textId = R.string.item_automatic;
                    break;
                }
                return;
            case R.id.qd:
                if (isChecked) {
                    selectionId = 3;
                    textId = R.string.item_semi_automatic;
                    break;
                }
                return;
            case R.id.hd:
                if (isChecked) {
                    selectionId = 4;
                    textId = R.string.item_cvt;
                    break;
                }
                return;
            case R.id.nA:
                if (isChecked) {
                    selectionId = 5;
                    textId = R.string.item_gear_other;
                    break;
                }
                return;
            default:
                return;
        }
        returnResult("ryqef", selectionId, getString(textId));
    }

    /** Radio button click handler set in the layout. */
    public void onFuelTypeChecked(View view) {
        boolean isChecked = ((RadioButton) view).isChecked();
        // Handler for the mode 28 group. Ten buttons map to 0 to 9, with the any button mM handled
        // last. setupFilterLayout restores the same ids at the same indices.
        int selectionId;
        int textId;
        switch(view.getId()) {
            case R.id.WO:
                if (isChecked) {
                    selectionId = 1;
                    textId = R.string.item_compressed_natural_gas;
                    break;
                }
                return;
            case R.id.Sh:
                if (isChecked) {
                    selectionId = 2;
                    textId = R.string.item_diesel;
                    break;
                }
                return;
            case R.id.rA:
                if (isChecked) {
                    selectionId = 3;
                    textId = R.string.item_electric;
                    break;
                }
                return;
            case R.id.pk:
                if (isChecked) {
                    selectionId = 4;
                    textId = R.string.item_hybrid;
                    break;
                }
                return;
            case R.id.iA:
                if (isChecked) {
                    selectionId = 5;
                    textId = R.string.item_ethanol;
                    break;
                }
                return;
            case R.id.kC:
                if (isChecked) {
                    selectionId = 6;
                    textId = R.string.item_gasoline;
                    break;
                }
                return;
            case R.id.fx:
                if (isChecked) {
                    selectionId = 7;
                    textId = R.string.item_hydrogene;
                    break;
                }
                return;
            case R.id.Is:
                if (isChecked) {
                    selectionId = 8;
                    textId = R.string.item_liquified_petroleum_gas;
                    break;
                }
                return;
            case R.id.BO:
                if (isChecked) {
                    selectionId = 9;
                    textId = R.string.item_fuel_other;
                    break;
                }
                return;
            case R.id.mM:
                if (isChecked) {
                    selectionId = 0;
                    textId = R.string.item_any;
                    break;
                }
                return;
            default:
                return;
        }
        returnResult("mvbrm", selectionId, getString(textId));
    }

    /** Radio button click handler set in the layout. */
    public void onYesNoChecked(View view) {
        boolean isChecked = ((RadioButton) view).isChecked();
        // One handler serves three groups, and the key depends on which group the button belongs
        // to. CL, Gh and uB (mode 19) return under "rukwl", WR, lo and mj (mode 18) under "vucwy",
        // and nT, fZ and KP (mode 20) under "scwlp". In every group 0 is any, 1 is yes and 2 is
        // no, matching the restore order in setupFilterLayout.
        String key;
        int selectionId;
        int textId;
        switch(view.getId()) {
            case R.id.CL:
                if (isChecked) {
                    key = "rukwl";
                    selectionId = 0;
                    textId = R.string.item_any;
                    break;
                }
                return;
            case R.id.Gh:
                if (isChecked) {
                    key = "rukwl";
                    selectionId = 1;
                    textId = R.string.item_yes;
                    break;
                }
                return;
            case R.id.KP:
                if (isChecked) {
                    key = "scwlp";
                    selectionId = 2;
                    textId = R.string.item_no;
                    break;
                }
                return;
            case R.id.WR:
                if (isChecked) {
                    key = "vucwy";
                    selectionId = 0;
                    textId = R.string.item_any;
                    break;
                }
                return;
            case R.id.fZ:
                if (isChecked) {
                    key = "scwlp";
                    selectionId = 1;
                    textId = R.string.item_yes;
                    break;
                }
                return;
            case R.id.lo:
                if (isChecked) {
                    key = "vucwy";
                    selectionId = 1;
                    textId = R.string.item_yes;
                    break;
                }
                return;
            case R.id.mj:
                if (isChecked) {
                    key = "vucwy";
                    selectionId = 2;
                    textId = R.string.item_no;
                    break;
                }
                return;
            case R.id.nT:
                if (isChecked) {
                    key = "scwlp";
                    selectionId = 0;
                    textId = R.string.item_any;
                    break;
                }
                return;
            case R.id.uB:
                if (isChecked) {
                    key = "rukwl";
                    selectionId = 2;
                    textId = R.string.item_no;
                    break;
                }
                return;
            default:
                return;
        }
        // key is assigned on every path that reaches this line, because each case that does not
        // assign it returns early.
        returnResult(key, selectionId, getString(textId));
    }

    /** Radio button click handler set in the layout. */
    public void onDistributionChecked(View view) {
        boolean isChecked = ((RadioButton) view).isChecked();
        // Handler for the mode 5 group. HY, Hl and Jq return 0 to 2, the indices setupFilterLayout
        // restores, and zN returns 3.
        int selectionId;
        int textId;
        switch(view.getId()) {
            case R.id.HY:
                if (isChecked) {
                    selectionId = 0;
                    textId = R.string.item_any;
                    break;
                }
                return;
            case R.id.Hl:
                if (isChecked) {
                    selectionId = 1;
                    textId = R.string.item_dist_retail;
                    break;
                }
                return;
            case R.id.Jq:
                if (isChecked) {
                    selectionId = 2;
                    textId = R.string.item_dist_wholesale;
                    break;
                }
                return;
            case R.id.zN:
                if (isChecked) {
                    selectionId = 3;
                    textId = R.string.item_dist_retail_and_wholesale;
                    break;
                }
                return;
            default:
                return;
        }
        returnResult("jgvoj", selectionId, getString(textId));
    }

    /**
     * Common exit for the radio handlers and the confirm callbacks. The filter key goes under
     * "pexve", the value under "kogou" and the label under "qhgok", and then the activity finishes
     * with RESULT_OK. The value's type depends on the caller: radio handlers pass a boxed Integer
     * index, while list callbacks pass the JSON text of the selected ids, such as "[]" when
     * nothing is selected.
     */
    public void returnResult(String key, Serializable selectedId, Serializable selectedTitle) {
        Intent intent = new Intent();
        intent.putExtra("pexve", key);
        intent.putExtra("kogou", selectedId);
        intent.putExtra("qhgok", selectedTitle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The message argument is not shown to the user. A generic server error toast is posted
     * through handler, the screen stays open, and after a failed list request nothing here hides
     * the ic view.
     */
    @Override
    public void onRequestFailed(String message) {
        ToastHelper.postServerErrorToast(this, handler, false);
    }

    /**
     * Same as onRequestFailed, but posts the network error toast.
     */
    @Override
    public void onOffline(String message) {
        ToastHelper.postNetworkErrorToast(this, handler, false);
    }

    /**
     * NetworkStateReceiver stays registered only while the activity is resumed. Each registration
     * made in onResume is undone here, so the two calls must stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkStateReceiver.register(getApplicationContext());
    }
}
