/*
 * Fetches one list from the server and shows it as a vertical list. It works the same way as the
 * "gneyp" screen but sends "tuocq" and takes the reply in onFollowing instead of onFollowers.
 * onCreate sets up the toolbar, a main-thread Handler and a MessageRouter with this activity as
 * its CartListener, then calls requestList on a background task. The static requestSent flag is
 * shared by every instance and skips the request while it is true. Failures are shown as toasts.
 */
package com.belrorex.app.simpla.core;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List screen: requests its items from the server and shows them in a
 * RecyclerView with a single-column GridLayoutManager.
 * 
 * Request sent: {jdfgv: "tuocq", bzire: screen size bucket, gpkiu: language}
 */
public class GridListActivity extends androidx.appcompat.app.AppCompatActivity implements MessageRouter.CartListener {

    /**
     * Registered with this activity as CartListener in onCreate, before the request is sent, so
     * the reply has somewhere to go.
     */
    private MessageRouter apiClient;
    /**
     * Bound to the main looper because it is created in onCreate; UI work from callbacks is posted
     * through it.
     */
    private Handler handler;

    /** Guard against duplicate requests */
    public static boolean requestSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acezxgn);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        handler = new Handler();
        apiClient = new MessageRouter();
        apiClient.setCartListener(this);

        requestList();
    }

    /**
     * Request the list data from the server on a background task.
     */
    private void requestList() {
        // Static, so a flag left set by an earlier instance makes this screen skip the request and
        // show no list.
        if (requestSent) {
            return;
        }

        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    // Set on the background thread once the task starts, not when it is queued.
                    requestSent = true;

                    AppHelper appHelper = new AppHelper(getApplicationContext());
                    JSONObject actionJson = new JSONObject();
                    actionJson.put("jdfgv", "tuocq");
                    actionJson.put("bzire", appHelper.getScreenSizeBucket());
                    actionJson.put("gpkiu", appHelper.getLanguageCode());

                    RemoteCommandHandler.sendSignedIn(getApplicationContext(),
                            actionJson, apiClient);
                } catch (JSONException ex) {
                    // Only a JSON build failure clears the flag here, which lets the next
                    // requestList retry.
                    requestSent = false;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; both calls use the application context.
        NetworkStateReceiver.register(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    @Override
    public void onOffline(String command) {
        // The command string is ignored; every offline report shows the same network toast.
        ToastHelper.postNetworkErrorToast(GridListActivity.this, handler, false);
    }

    @Override
    public void onRequestFailed(String command) {
        ToastHelper.postServerErrorToast(GridListActivity.this, handler, false);
    }

    /**
     * This screen's list arrives through onFollowing, not this callback.
     */
    @Override
    public void onFollowers(final JSONObject dataObject) {
        // Not used in this activity
    }

    /**
     * Renders the received "nfjnv" items using a single-column GridLayoutManager.
     */
    @Override
    public void onFollowing(JSONObject dataObject) throws JSONException {
        // Parsed before posting. A missing "nfjnv" array throws JSONException out of this
        // callback, and no view is touched.
        final JSONArray items = dataObject.getJSONArray("nfjnv");

        handler.post(new Runnable() {
            public void run() {
                // One span, so each item takes the full width in a single column.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(GridListActivity.this, 1);

                JsonItemAdapter adapter = new JsonItemAdapter(GridListActivity.this, items);

                RecyclerView container = findViewById(R.id.jk);
                // Removing the animator stops change animations when the adapter is set.
                container.setItemAnimator(null);
                container.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(container.getContext(), RecyclerView.VERTICAL));
                container.setLayoutManager(gridLayoutManager);
                container.setAdapter(adapter);
            }
        });
    }
}
