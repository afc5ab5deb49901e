/*
 * Shows listings from a server in a two-column grid and lets the user narrow them with a filter
 * screen, a text search and a sort dialog, and open a screen to post an ad. The filter lives in
 * one JSON object, params, built in onCreate from the intent. sendItemRequest and
 * sendSearchRequest send it from a worker thread through RemoteCommandHandler, with a
 * MessageRouter as the callback. The router calls this activity back as its FeedListener, and
 * onFilterSearchResults parses the reply and posts the view changes to handler. Listing changes
 * reported by other screens under request code 101 are merged into items and recorded in the
 * adapter, and onBackPressed hands them on to this activity's caller.
 */
package com.belrorex.app.simpla.core;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.model.room.viewmodel.SettingsViewModel;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.ItemSorter;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import app.listing.Listing;
import app.listing.ListingParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives results through MessageRouter.FeedListener: the router built in onCreate forwards
 * offline, failure and result callbacks to the methods below.
 */
public class ItemSearchActivity extends AppCompatActivity implements MessageRouter.FeedListener {
    private AppHelper dataManager;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * The current filter. It is sent as "rxgyh" with every request and passed to
     * SearchFilterActivity under "jsvyw", and it is replaced wholesale when that screen returns
     * under request code 105.
     */
    private JSONObject params;
    /**
     * View id of the last sort option tapped in the dialog. It is 0 until one is tapped; the
     * instanceof check in showFilterDialog keeps a lookup that is not a RadioButton from being
     * checked.
     */
    private int selectedFilterId;
    private MessageRouter router;
    /**
     * Shared by every instance because it is static. It is set on the worker thread once a request
     * is being built. In this class it goes back to false only when building the request throws;
     * otherwise RemoteCommandHandler clears it once "nyxna" is answered or fails. While it stays
     * true, later calls to sendItemRequest do nothing.
     */
    public static boolean feedPending = false;
    /**
     * Follows the same rule as feedPending, for sendSearchRequest and "tkaaj".
     */
    public static boolean searchPending = false;
    /**
     * Dialog opened by showFilterDialog; rl dismisses it and sets the field back to null after
     * sorting.
     */
    private Dialog filterDialog;
    /**
     * Created on the main thread in onCreate. Router callbacks and worker threads post their view
     * changes through it.
     */
    private Handler handler;
    /**
     * Listings of the latest non-empty reply. It is null until one arrives, which the null checks
     * for request code 101 account for.
     */
    private List<Listing> items;

    /**
     * A submitted query shows the loading indicator, hides the R.id.gJ view and sends a text
     * search limited by the current params. Returning false leaves SearchView its default submit
     * action.
     */
    private void setupSearch(final SearchView searchView) {
          searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
              @Override
              public boolean onQueryTextChange(String newText) {
                  // Typing alone sends nothing; a request goes out only on submit.
                  return true;
              }
              @Override
              public boolean onQueryTextSubmit(String query) {
                  dataManager.showLoadingIndicator(ItemSearchActivity.this, handler);
                  findViewById(R.id.gJ).setVisibility(View.GONE);
                  sendSearchRequest(query.trim(), router);

                  return false;
              }
          });
    }

    private  void releaseResources(){

    }

    /**
     * Hands the current params to the filter screen as a JSON string. The edited filter comes back
     * in onActivityResult under request code 105, which replaces params and reloads.
     */
    private void openFilterScreen(){
        dataManager.requestSession();
        Intent intent = new Intent(this, SearchFilterActivity.class);
        intent.putExtra("jsvyw", params.toString());
        startActivityForResult(intent, 105);
    }

    /**
     * Builds a request with command "nyxna" and the filter under "rxgyh" on a worker thread. The
     * reply reaches onFilterSearchResults or the error callbacks through callback. The loading
     * indicator is shown only when the flag allows a new request.
     */
    private void sendItemRequest(final JSONObject filter, final MessageRouter callback) {
        if(!feedPending) {
            dataManager.showLoadingIndicator(this, handler);
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        feedPending = true;
                        JSONObject sendRequest = new JSONObject();
                        sendRequest.put("jdfgv", "nyxna");
                        sendRequest.put("rxgyh", filter);
                        // With a session the request carries the auth token; without one it goes
                        // out with app-level parameters.
                        if(dataManager.hasSession()){
                            RemoteCommandHandler
                                    .sendWithAuthToken(getApplicationContext(), sendRequest, callback);
                        }else{
                            RemoteCommandHandler
                                    .sendWithAppParams(getApplicationContext(), sendRequest, callback);
                        }

                    } catch (JSONException e) {
                        // Cleared so a later call can try again; left set, it would block every
                        // later item request.
                        feedPending = false;
                    }
                }

            });
        }

    }

   /**
    * Counts the active filter groups for the category in "lnmnp" and shows the total as "(n)" in
    * R.id.of. The count starts at 1, and each present key, or either key of an OR'd pair, adds
    * one; a pair with both keys present still adds one. Example: a code starting with "05" and
    * params holding "acwmq", "hezzl" and "iinsf" give 1 + 1 + 1 = 3, so the badge reads "(3)".
    */
   private  void updateCountBadge(){
       try {
           int fCount = 1;

           // getInt throws JSONException when "lnmnp" is missing or not a number, and the catch
           // then leaves the badge text unchanged.
           int ctg = params.getInt("lnmnp");
           String directParent = dataManager.getCategoryCodeFromId(ctg);
           // Category codes are matched by prefix, in this branch order. A code that matches no
           // branch keeps fCount at 1, so the badge shows "(1)".
           if (directParent.startsWith("01") || directParent.startsWith("03") || directParent.startsWith("04") || directParent.startsWith("07")
                   || directParent.startsWith("02") || directParent.startsWith("0801") || directParent.startsWith("1060") || directParent.startsWith("0901")
                   || directParent.startsWith("11") || directParent.startsWith("12")) {
               fCount = 1;
               if(params.has("fyofe")){
                   fCount++;
               }
               if(params.has("qfbei")) fCount++;
               if(params.has("xsitm")) fCount++;
               if(params.has("jgvoj")) fCount++;
               if(params.has("iinsf")) fCount++;
               if(params.has("uhsjc")) fCount++;
               // The "asliu"/"flgep" pair counts once, and it is tested in every branch, as are
               // "iinsf", "uhsjc" and "qmuad".
               if(params.has("asliu") || params.has("flgep")) fCount++;
               if(params.has("qmuad")) fCount++;
           }else
           if (directParent.startsWith("05")) {
               fCount = 1;
               if(params.has("mvpzh")) fCount++;

               if(params.has("acwmq") || params.has("hezzl")) fCount++;
               if(params.has("bofqr") || params.has("htfvh")) fCount++;
               if(params.has("ourfr") || params.has("anfox")) fCount++;
               if(params.has("qjzui") || params.has("idjrt")) fCount++;
               if(params.has("zpjln") || params.has("pdmht")) fCount++;

               if(params.has("vucwy")) fCount++;
               if(params.has("rukwl")) fCount++;
               if(params.has("scwlp")) fCount++;
               if(params.has("srngi") || params.has("ezuwz")) fCount++;
               if(params.has("asliu") || params.has("flgep")) fCount++;
               if(params.has("iinsf")) fCount++;
               if(params.has("uhsjc")) fCount++;
               if(params.has("qmuad")) fCount++;

           } else if (directParent.startsWith("06")) {
               fCount = 1;
               if(params.has("mvpzh")) fCount++;

               if(params.has("qlyew")) fCount++;
               if(params.has("xsitm")) fCount++;
               if(params.has("zixlr")) fCount++;
               if(params.has("animt")) fCount++;

               if(params.has("iemhg") || params.has("oibxt")) fCount++;
               if(params.has("sotse") || params.has("iixyf")) fCount++;

               if(params.has("mvbrm")) fCount++;
               if(params.has("ryqef")) fCount++;
               if(params.has("ckpeh") || params.has("pbbwn")) fCount++;
               if(params.has("nyful") || params.has("joybn")) fCount++;
               if(params.has("asliu") || params.has("flgep")) fCount++;
               if(params.has("iinsf")) fCount++;
               if(params.has("uhsjc")) fCount++;
               if(params.has("hjsrz") || params.has("shrtn")) fCount++;
               if(params.has("qmuad")) fCount++;

           }else if (directParent.startsWith("0960")) {
               fCount = 1;
               if(params.has("xlqqf") || params.has("psxqp")) fCount++;

               if(params.has("fulrn") || params.has("fulrn")) fCount++;
               if(params.has("asliu") || params.has("flgep")) fCount++;
               if(params.has("iinsf")) fCount++;
               if(params.has("uhsjc")) fCount++;
               if(params.has("qmuad")) fCount++;

           } else if (directParent.startsWith("1001")) {
               fCount = 1;
               if(params.has("mdkao")) fCount++;
               if(params.has("wnwvp") || params.has("tifcb")) fCount++;

               if(params.has("asliu") || params.has("flgep")) fCount++;
               if(params.has("iinsf")) fCount++;
               if(params.has("uhsjc")) fCount++;
               if(params.has("qmuad")) fCount++;


           }
           String tc = "(" + String.valueOf(fCount) + ")";
           TextView filterBadge  = findViewById(R.id.of);
           filterBadge.setText(tc);

       }catch(JSONException e){
           e.printStackTrace();
       }
    }


    /**
     * Hands result to ItemSorter and chooses the sort from the tapped radio button id; an id with
     * no case does nothing. The method returns nothing, so rl relies on the sorter reordering the
     * adapter's list itself. R.id.DN and R.id.oW are the options that showFilterDialog reveals
     * only for "05" categories.
     */
    private void sortItems(List<Listing> result, int selectedFilterId) {
        ItemSorter sorter = new ItemSorter(result);
        switch (selectedFilterId) {
            case R.id.DN:
                sorter.sortByArea();
                break;
            case R.id.oW:
                sorter.sortByAreaAscending();
                break;
            case R.id.pb:
                sorter.sortByPrice();
                break;
            case R.id.xc:
                sorter.sortByFavoriteCount();
                break;
            case R.id.fr:
                sorter.sortByPostedAtAscending();
                break;
            case R.id.UE:
                sorter.sortByPostedAt();
                break;
            case R.id.FD:
                sorter.sortByPriceAscending();
                break;
        }
    }

    /**
     * Uses the same worker-thread pattern as sendItemRequest, with command "tkaaj", the query
     * under "sevli" and the whole current params under "rxgyh", so a text search stays within the
     * active filters. It shows no loading indicator itself; the submit listener in setupSearch
     * does that first.
     */
    private void sendSearchRequest(final String query,
                                   final MessageRouter callback) {
        if(!searchPending) {
            TaskExecutor.execute(new Runnable() {
               @Override
               public void run() {
                   try {
                       searchPending = true;
                       JSONObject sendRequest = new JSONObject();
                       sendRequest.put("jdfgv", "tkaaj");
                       sendRequest.put("sevli", query.trim());
                       sendRequest.put("rxgyh", params);
                       // Search always goes through the user path, unlike sendItemRequest, which
                       // picks sendWithAppParams when not logged in.
                       RemoteCommandHandler
                               .sendWithAuthToken(getApplicationContext(), sendRequest, callback);
                   } catch (JSONException e) {
                       // Cleared when building the request fails, so the next submit is not
                       // ignored.
                       searchPending = false;
                   }
               }
           });
       }

    }

    /**
     * Reached through the router when the device is offline. The only response is a network error
     * toast posted through handler, and err is not shown.
     */
    @Override
    public void onOffline(String err) {
        ToastHelper.postNetworkErrorToast(ItemSearchActivity.this, handler, false);
    }

    /**
     * Server failures get their own toast; the info string is not used.
     */
    @Override
    public void onRequestFailed(String info) {
        ToastHelper.postServerErrorToast(ItemSearchActivity.this, handler,  false);
    }


    /**
     * Reads results from the "macye" array. Parsing and the assignment to items happen on the
     * calling thread, and every view change is posted to handler so it runs on the main thread.
     */
    @Override
    public void onFilterSearchResults(JSONObject response) throws JSONException {

        // A missing array and an empty one are treated alike: the grid is hidden and the R.id.gJ
        // view is shown instead.
        if (response.has("macye") && response.getJSONArray("macye").length() > 0) {
            JSONArray itemsJsArray = response.getJSONArray("macye");

            ListingParser itemsParser = new ListingParser();
            items = itemsParser.parseListings(this, itemsJsArray);
            // Each non-empty reply gets a new vertical two-column layout manager and a new
            // ItemAdapter over items, which replace the ones from onCreate or from an earlier
            // reply.
            final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            dataManager.hideLoadingIndicator(this, handler);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new ItemAdapter(ItemSearchActivity.this, items);
                    recyclerView.setAdapter(adapter);
                }
            });


        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    recyclerView.setVisibility(View.GONE);
                    findViewById(R.id.gJ).setVisibility(View.VISIBLE);
                }
            });
        }


        // The badge is recomputed after every reply, empty or not, because params may have been
        // replaced by the filter screen.
        handler.post(new Runnable() {
             public void run() {
                 updateCountBadge();
             }
        });

         dataManager.hideLoadingIndicator(this, handler);


    }


    /**
     * Public so code outside this class can post to the same main-thread handler.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Finishes this instance and starts a new one with the same intent. onCreate then rebuilds
     * params from the original extras and loads the list again from scratch.
     */
    public void restart(){
        finish();
        dataManager.requestSession();
        startActivity(getIntent());
    }

    /**
     * Builds the sort dialog from R.layout.licjf; nothing is shown while the activity is
     * finishing.
     */
    public void showFilterDialog() {
        if(!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.licjf, null);
            builder.setView(dialogView);

            try {
              int ctg = params.getInt("lnmnp");
              String directParent = dataManager.getCategoryCodeFromId(ctg);
                // The R.id.DN and R.id.oW options, which pick the area sorts in sortItems, become
                // visible only for category codes starting with "05". On a JSON error they keep
                // whatever visibility the layout gives them.
                if(directParent.startsWith("05")){
                   dialogView.findViewById(R.id.DN).setVisibility(View.VISIBLE);
                    dialogView.findViewById(R.id.oW).setVisibility(View.VISIBLE);
                }

            }catch(JSONException e){
                e.printStackTrace();
            }

            Dialog dialog = builder.create();
            // Re-checks the last tapped option so the dialog reflects the current sort.
            View selView = dialogView.findViewById(selectedFilterId);
            if (selView instanceof RadioButton) {
                ((RadioButton) selView).setChecked(true);
            }

            dialog.show();
            // Kept so rl can dismiss the dialog once sorting is done.
            filterDialog = dialog;
        }
    }

    /**
     * Dispatches on request code: 1 is the login screen, 105 the filter screen, 101 a result
     * carrying sets of changed, updated and removed listings, and 102 the ad-posting screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The login screen hands back the reference it was given under "avema". Passing it
                // to the adapter's registry reaches the callback that the post button registered
                // under "fpRef".
                String reference = data.getStringExtra("avema");
                if (reference != null && adapter != null) {
                    adapter.getRegistry().dispatch(reference);
                }
            }

        }else if (requestCode == 105) {
            if (resultCode == RESULT_OK) {
                String paramsJson = data.getStringExtra("jsvyw");
                try {
                    // The returned JSON replaces params wholesale and the list is reloaded with
                    // it; a malformed string leaves the old params in place.
                    params = new JSONObject(paramsJson);
                    sendItemRequest(params, router);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }else if (requestCode == 101) {

            if (resultCode == RESULT_OK && data != null) {
                if(data.hasExtra("hivgr")) {
                    // For each listing that dataManager.indexOfItem finds in items, its favorite,
                    // favorite count, own and active values are copied onto the shown instance,
                    // its row is redrawn and that instance is recorded as changed. A listing not
                    // in the grid is recorded as it came, so it still reaches this activity's
                    // caller in onBackPressed.
                    HashSet<Listing> favorites =
                            (HashSet<Listing>) data.getSerializableExtra("hivgr");
                    if (adapter != null && items != null && favorites != null) {
                        for (Listing product : favorites) {
                            int oldPos = dataManager.indexOfItem(items,product);
                            if (oldPos >= 0) {
                                 Listing qProd = items.get(oldPos);
                                qProd.setFavorite(product.isFavorite());
                                qProd.setFavoriteCount(product.getFavoriteCount());
                                qProd.setOwn(product.isOwn());
                                qProd.setActive(product.isActive());
                                adapter.notifyItemChanged(oldPos);
                                adapter.addChangedItem(qProd);
                            } else {
                                adapter.addChangedItem(product);
                            }

                        }
                    }
                }
                if(data.hasExtra("ghzcn")) {
                    HashSet<Listing>  updatedProducts =
                            (HashSet<Listing>) data.getSerializableExtra("ghzcn");
                    if (adapter != null && items != null && updatedProducts != null) {
                        for (Listing product : updatedProducts) {
                            int oldPos = dataManager.indexOfItem(items, product);
                            if (oldPos >= 0) {
                                 Listing qProd = items.get(oldPos);
                                qProd.setFavorite(product.isFavorite());
                                qProd.setFavoriteCount(product.getFavoriteCount());
                                qProd.setOwn(product.isOwn());
                                qProd.setActive(product.isActive());
                                // Updated listings also have their remaining fields copied through
                                // copyListingFields before the row is redrawn.
                                dataManager.copyListingFields(qProd, product);
                                adapter.notifyItemChanged(oldPos);
                                adapter.addUpdatedItem(qProd);
                            } else {
                                adapter.addUpdatedItem(product);
                            }
                        }
                    }
                }
                if(data.hasExtra("qslpt")) {
                    // Removed listings are dropped from items and their rows removed. Each one is
                    // recorded as removed even when it was not shown.
                    HashSet<Listing> removedProducts =
                            (HashSet<Listing>) data.getSerializableExtra("qslpt");
                    if (removedProducts != null) {
                        for (Listing product : removedProducts) {
                            int oldPos = dataManager.indexOfItem(items, product);
                            if (oldPos >= 0 ) {
                                items.remove(oldPos);
                                adapter.notifyItemRemoved(oldPos);
                            }
                            adapter.addRemovedItem(product);
                        }
                    }
                }

                // When "pnlcw" is true, the adapter is marked so the flag goes back to the caller
                // on exit, and a sync is requested at once.
                boolean isPosted = data.getBooleanExtra("pnlcw",false);
                if(isPosted){
                    adapter.setSyncRequested(isPosted);
                    adapter.requestSync();
                }

            }

        }else if (requestCode == 102) {
             if (resultCode == RESULT_OK) {
               // A successful result from the posting screen restarts this activity, which reloads
               // its listings.
               restart();
             }

        }
    }

    /**
     * Returns the adapter's recorded listings to the caller under the same keys "hivgr", "ghzcn"
     * and "qslpt" that request code 101 reads here, and leaves out empty sets. "pnlcw" is always
     * included whenever the adapter exists.
     */
    @Override
    public void onBackPressed() {
        releaseResources();
        Intent intent = new Intent();
        if (adapter != null) {
            if(adapter.getChangedItems() != null  && adapter.getChangedItems().size() > 0)
            intent.putExtra("hivgr", adapter.getChangedItems());
            if(adapter.getUpdatedItems() != null  && adapter.getUpdatedItems().size() > 0)
            intent.putExtra("ghzcn", adapter.getUpdatedItems());
            if(adapter.getRemovedItems() != null  && adapter.getRemovedItems().size() > 0)
            intent.putExtra("qslpt", adapter.getRemovedItems());
            intent.putExtra("pnlcw", adapter.isSyncRequested());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();

    }

    /**
     * handler and dataManager are created before the first request because sendItemRequest shows
     * the loading indicator with them and the reply posts to handler. The empty adapter gives the
     * post button and onActivityResult a registry before any result arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acctpfk);
        Toolbar toolbar = findViewById(R.id.tI);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        handler = new Handler();
        dataManager = new AppHelper(getApplicationContext());
         adapter = new ItemAdapter(this, new ArrayList<Listing>());
        FloatingActionButton fab = findViewById(R.id.ln);
        fab.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Runs once a session exists: directly when one already does, or after the login
               // screen through the registry entry "fpRef". It opens the posting screen with
               // "yikgl" set to 0 under request code 102, but only if a member key is present.
               // When called with false, the adapter is also asked to sync.
               MessageRouter.BoolCallback callback = new MessageRouter.BoolCallback() {
                    @Override
                    public  void onResult(boolean isLoggedIn) {
                        if (dataManager.getMemberKey() != null) {
                            dataManager.requestSession();
                            Intent intent = new Intent(ItemSearchActivity.this, PostAdActivity.class);
                            intent.putExtra("yikgl",0);
                            startActivityForResult(intent, 102);
                            if(!isLoggedIn) {
                                adapter.requestSync();
                            }
                        }

                   }


               };
               if (dataManager.hasSession()) {
                   callback.onResult(true);
                } else {
                   Intent loginIntent = new Intent(ItemSearchActivity.this, LoginActivity.class);
                   dataManager.requestSession();
                   loginIntent.putExtra("avema", "fpRef");
                   adapter.getRegistry().register("fpRef", callback);
                   startActivityForResult(loginIntent, 1);
               }


              }
        });

        Intent intent  =  getIntent();
         // Either the caller supplies a full params JSON under "jsvyw", or params start from the
         // "sCtg" category (-1 when absent) and the active country is added.
         String jsonParams  = intent.getStringExtra("jsvyw");
         params = new JSONObject();
        try {
            if (jsonParams != null) {
                params  = new JSONObject(jsonParams);
            }else{
                params.put("lnmnp",intent.getIntExtra("sCtg",-1));
                int code = dataManager.getActiveCountryId();
                // The country name lookup runs on a worker thread, and that thread adds "uhsjc"
                // and "pijko" to params.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SettingsViewModel svm = new SettingsViewModel(getApplication());
                            final String countryName = svm.getCountryName(code, dataManager.getLanguageCode());
                            params.put("uhsjc", code);
                            params.put("pijko", countryName);
                        }catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
               // The router is created before the first request, which takes it as the callback,
               // and sends its replies back to this activity.
               router = new MessageRouter();
               router.setFeedListener(this);
               sendItemRequest(params, router);

        SearchView  searchBox = findViewById(R.id.ry);
        // Keeps the search box expanded but without focus when the screen opens.
        searchBox.setIconifiedByDefault(false);
        searchBox.setIconified(false);
        searchBox.setQueryHint(getResources().getString(R.string.fd_query_hint));
        searchBox.clearFocus();
        setupSearch(searchBox);

        recyclerView = findViewById(R.id.bF);
        // Item animations are off, so rows changed through notifyItemChanged redraw without
        // animating.
        recyclerView.setItemAnimator(null);

        // R.id.kN opens the full filter screen, and R.id.Bl below opens the sort dialog.
        findViewById(R.id.kN).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openFilterScreen();
            }
        });

         findViewById(R.id.Bl).setOnClickListener(new View.OnClickListener() {
             public void onClick(View view) {
                 showFilterDialog();
             }
    });
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();

    }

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

    @Override
    public void onStart() {
        super.onStart();


    }

    // Handles a sort option chosen in the filter dialog.
    public void rl(View view) {
       // The tapped id becomes selectedFilterId even when the button is not checked, so the dialog
       // shows it next time. Nothing is sorted when the adapter is empty or the button is not
       // checked.
       final int  id = view.getId();
       final  boolean checked = ((RadioButton) view).isChecked();
        selectedFilterId = id;
        if(adapter != null  && adapter.getItemCount() > 0) {
            // The list is sorted on a worker thread, and only the redraw is posted to handler
            // afterwards.
            TaskExecutor.execute(new Runnable() {
              @Override
              public void run() {
                  dataManager.showLoadingIndicator(ItemSearchActivity.this, handler);
                  if(checked)
                      sortItems(adapter.getItems(), id);
                  handler.post(new Runnable() {
                      public void run() {
                          adapter.notifyDataSetChanged();
                      }
                  });
                  // Clearing the reference after dismissing means a later tap finds no dialog to
                  // dismiss.
                  if(filterDialog != null) {
                      filterDialog.dismiss();
                      filterDialog = null;
                  }
                  dataManager.hideLoadingIndicator(ItemSearchActivity.this, handler);
              }
            });
        }
    }

}
