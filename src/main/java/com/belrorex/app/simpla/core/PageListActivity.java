/*
 * Pages through the user's notifications from the server. onCreate registers this activity as the
 * MessageRouter search listener and requests page 0. Each reply arrives in onNotificationPage,
 * which stores the next page number and hasMore, then either builds the RecyclerView adapter (page
 * 0) or appends to it (later pages). fetchNextPage requests the stored page, and markAsRead sends
 * a separate request for one id. The static isFetchingPage and isMarkingRead guards are shared by
 * every instance.
 */
package com.belrorex.app.simpla.core;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageListActivity extends androidx.appcompat.app.AppCompatActivity implements MessageRouter.SearchListener {

    /**
     * Next page number to request: 0 from onCreate, then the fetched page plus one after each
     * reply.
     */
    private int page;
    /**
     * Latest fgqgs flag from the server; it is passed to the adapter to show or hide its footer.
     */
    private boolean hasMore;

    private Handler handler;
    private RecyclerView recyclerView;
    /**
     * Created only when a non-empty page 0 arrives; later pages are appended to it.
     */
    private NotificationAdapter adapter;
    private MessageRouter apiClient;
    private AppHelper session;

    /**
     * These are static, so the guards cover every instance. While a flag is set, fetchPage or
     * markAsRead drops the call.
     */
    public static boolean isFetchingPage = false;
    public static boolean isMarkingRead = false;

    /**
     * Runs on TaskExecutor; isFetchingPage is set inside the task and cleared here only when
     * building the params fails.
     */
    private void fetchPage(final int pageNumber) {
        if(!isFetchingPage) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        session.showLoadingIndicator(PageListActivity.this, handler);
                        isFetchingPage = true;
                        JSONObject params = new JSONObject();
                        params.put("jdfgv", "ljutz");
                        params.put("cdfec", pageNumber);
                        params.put("gpkiu", session.getLanguageCode());
                        RemoteCommandHandler.sendWithAuthToken(PageListActivity.this.getApplicationContext(), params, apiClient);
                    } catch (JSONException e) {
                        isFetchingPage = false;
                    }

                }
            });
        }
    }

    /**
     * Used only when page 0 comes back empty: it hides the list and shows gJ.
     */
    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.gJ).setVisibility(View.VISIBLE);
    }

    /**
     * Sends hamut with rdpzg for one notification id; no loading indicator is shown.
     */
    public void markAsRead(final long notificationId) {
        if(!isMarkingRead) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        isMarkingRead = true;
                        JSONObject params = new JSONObject();
                        params.put("jdfgv", "hamut");
                        params.put("rdpzg", notificationId);
                        RemoteCommandHandler.sendWithAuthToken(PageListActivity.this.getApplicationContext(), params, apiClient);
                    } catch (JSONException e) {
                        isMarkingRead = false;
                    }

                }
            });
        }
    }

    @Override
    public void onOffline(String requestType) {
        ToastHelper.postNetworkErrorToast(PageListActivity.this, handler,false);
    }

    /**
     * Requests the page stored by the last onNotificationPage, the one after the page last
     * fetched.
     */
    public void fetchNextPage() {
        fetchPage(page);
    }

    /**
     * Updates page and hasMore on every reply, even an empty one. Page 0 builds the layout
     * manager, divider and adapter; later pages are appended through the existing adapter. E.g.
     * ivmiq 2 with 10 items and fgqgs false appends 10 rows, hides the footer and sets page to 3.
     */
    @Override
    public void onNotificationPage(JSONObject result) throws JSONException {

        final JSONArray dataArray = result.getJSONArray("gvmsz");

        hasMore = result.getBoolean("fgqgs");

        final int pageFetched = result.getInt("ivmiq");

        page = pageFetched+1;

        if( dataArray.length() > 0) {
            if (pageFetched != 0) {
                handler.post(new Runnable() {
                    public void run() {
                        adapter.setShowFooter(hasMore);
                        adapter.addNotifications(dataArray);
                    }
                });
            } else {
                final List<JSONObject> list = new ArrayList<JSONObject>();
                for(int i = 0; i < dataArray.length();i++) {
                    list.add(dataArray.getJSONObject(i));
                }
                // Appends an empty JSONObject after the fetched items, so the adapter starts with
                // one more entry than the page; e.g. 10 notifications give a list of 11. Later
                // pages get no such entry.
                list.add(dataArray.length(),new JSONObject());
                handler.post(new Runnable() {
                    public void run() {
                        recyclerView.setVisibility(View.VISIBLE);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(),
                                LinearLayoutManager.VERTICAL));
                        recyclerView.setLayoutManager(mLayoutManager);
                        adapter = new NotificationAdapter(PageListActivity.this, list, hasMore);
                        recyclerView.setAdapter(adapter);
                    }
                });
            }
        } else {
            // An empty later page changes nothing on screen; only page 0 switches to the empty
            // state.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(pageFetched == 0) {
                        showEmptyState();
                    }
                }
            });
        }

        // Reached for every reply that parses; it hides the indicator shown in fetchPage.
        session.hideLoadingIndicator(PageListActivity.this, handler);

    }

    @Override
    public void onRequestFailed(String requestType) {
        // Every failed request gets a toast, whatever its type.
        ToastHelper.postServerErrorToast(PageListActivity.this, handler,false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achqhhp);
        Toolbar toolbar = findViewById(R.id.tI);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.Cg);
        handler = new Handler();
        session = new AppHelper(getApplicationContext());

        apiClient = new MessageRouter();
        apiClient.setSearchListener(this);
        // Fetching starts at page 0, the case that builds the adapter.
        page = 0;
        fetchPage(page);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume.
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
}
