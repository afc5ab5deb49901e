/*
 * Loads the member's conversations one page at a time and shows them in a list ending in a footer
 * entry. fetchPage sends the request on a background task through RemoteCommandHandler, with
 * apiClient as the reply target. The reply comes back through onConversationPage, which parses the
 * rows on the calling thread and posts the list and adapter changes to handler. The static
 * pagePending flag is shared with RemoteCommandHandler and allows only one page request at a time.
 * The page field always holds the next page to ask for.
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

import app.listing.Item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversation list, newest first, paged by baliv. The page 0 result creates the adapter with a
 * trailing footer entry, and later pages are inserted before that footer.
 */
public class ItemListActivity extends androidx.appcompat.app.AppCompatActivity implements MessageRouter.MediaListener {

    /**
     * Static guards cleared by RemoteCommandHandler. Only pagePending (baliv, one page of
     * conversations) has a sender.
     */
    public static boolean mediaByTypePending = false;
    public static boolean mediaSendPending = false;
    public static boolean mediaUpdatePending = false;
    public static boolean pagePending = false;
    public static boolean mediaExtraPending = false;

    private int page;
    private boolean hasMore;

    private Handler handler;
    private RecyclerView recyclerView;
    private ChatAdapter adapter;
    private List<Item> items;
    private MessageRouter apiClient;
    private AppHelper session;

    /**
     * Does nothing while pagePending is set, so tapping the footer again during a request sends
     * nothing. The flag is set on the calling thread before the task is queued.
     */
    private void fetchPage(final int pageNumber) {
        if (!pagePending) {
            pagePending = true;
            session.showLoadingIndicator(this, handler);
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The request is built and sent off the main thread. The reply is delivered to
                    // onConversationPage through the listener registered on apiClient.
                    try {
                        JSONObject params = new JSONObject();
                        params.put("jdfgv", "baliv");
                        params.put("cdfec", pageNumber);
                        params.put("gpkiu", session.getLanguageCode());
                        RemoteCommandHandler.sendSignedIn(getApplicationContext(), params, apiClient);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON build failure means no request went out, so the flag and the
                        // loading indicator are reset here. Otherwise RemoteCommandHandler clears
                        // the flag.
                        pagePending = false;
                        session.hideLoadingIndicator(ItemListActivity.this, handler);
                    }
                }
            });
        }
    }

    // Footer button: page already points past the last page received.
    public void fetchOlderItems() {
        fetchPage(page);
    }

    /**
     * Conversation row: {fhbwl conversation id, vnyie other member's name, wvgpb/amhgb their avatar
     * id/version, cyvdk category id, hhrgo/qqcji listing thumbnail id/version, gxqnb unread count,
     * and the last message: arwmz type, kosua payload, bxtqo sender login, zpnuy recipient login,
     * sdvrk read status, ojvtn time}.
     */
    private Item parseItem(JSONObject row, String me) throws JSONException {
        // Every getX call throws JSONException on a missing key, so one incomplete row aborts the
        // parsing of its whole page in onConversationPage. kosua is kept as its JSON text.
        Item item = new Item();
        item.setConversationId(row.getLong("fhbwl"));
        item.setUserName(row.getString("vnyie"));
        item.setUserThumbId(row.getLong("wvgpb"));
        item.setUserThumbVersion(row.getLong("amhgb"));
        item.setCategoryCode(session.getCategoryCodeFromId(row.getInt("cyvdk")));
        item.setListingThumbId(row.getLong("hhrgo"));
        item.setListingThumbVersion(row.getLong("qqcji"));
        item.setUnreadCount(row.getInt("gxqnb"));
        item.setMessageType(row.getInt("arwmz"));
        item.setContent(row.getJSONObject("kosua").toString());
        item.setSenderId(row.getString("bxtqo"));
        item.setRecipientId(row.getString("zpnuy"));
        item.setCurrentUserId(me);
        // A row counts as mine when the session's member key equals the sender login.
        item.setMine(me.equals(item.getSenderId()));
        item.setReadStatus(row.getInt("sdvrk"));
        item.setTimestamp(row.getLong("ojvtn"));
        return item;
    }

    /**
     * baliv reply: {gvmsz conversation rows, fgqgs more pages follow, ivmiq page number}.
     */
    @Override
    public void onConversationPage(JSONObject result) throws JSONException {
        JSONArray dataArray = result.getJSONArray("gvmsz");
        hasMore = result.getBoolean("fgqgs");
        final int pageFetched = result.getInt("ivmiq");
        // The reply for page 2 sets page to 3, which fetchOlderItems then requests.
        page = pageFetched + 1;

        String me = session.getMemberKey();
        final List<Item> rows = new ArrayList<>();
        // Rows are parsed before posting, so only the list and adapter changes run inside the
        // posted Runnable.
        for (int i = 0; i < dataArray.length(); i++) {
            rows.add(parseItem(dataArray.getJSONObject(i), me));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A page 0 reply replaces the whole list. If it is empty, the list is hidden, the
                // gJ view is shown instead, and no adapter is created.
                if (pageFetched == 0) {
                    if (rows.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.gJ).setVisibility(View.VISIBLE);
                        return;
                    }
                    items = rows;
                    // The last entry is the footer row and is never bound as a conversation.
                    items.add(new Item());
                    adapter = new ChatAdapter(ItemListActivity.this, items);
                    adapter.setShowFooter(hasMore);
                    recyclerView.setAdapter(adapter);
                } else {
                    // Inserting at size()-1 keeps the footer last. For example, 20 conversations
                    // plus the footer gives size 21; a new page of 20 goes to indices 20 to 39 and
                    // the footer moves to 40.
                    items.addAll(items.size() - 1, rows);
                    adapter.setShowFooter(hasMore);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        session.hideLoadingIndicator(this, handler);
    }

    /**
     * Only conversation pages are requested here, so the media callbacks of the listener interface
     * have nothing to handle.
     */
    @Override
    public void onMediaUploaded(JSONObject data) {
    }

    @Override
    public void onMediaDeleted(JSONObject data) {
    }

    @Override
    public void onMediaProgress(JSONObject data, int percent) {
    }

    @Override
    public void onMediaError(JSONObject data) {
    }

    @Override
    public void onOffline(String command) {
        // Offline and failed requests only post a toast through handler, and the list is left as
        // it was.
        ToastHelper.postNetworkErrorToast(ItemListActivity.this, handler, false);
    }

    @Override
    public void onRequestFailed(String command) {
        ToastHelper.postServerErrorToast(ItemListActivity.this, handler, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_list);
        Toolbar toolbar = findViewById(R.id.tI);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.conversation_rows);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));
        // Created in onCreate on the main thread, so everything posted to it runs on the UI
        // thread.
        handler = new Handler();
        session = new AppHelper(getApplicationContext());

        apiClient = new MessageRouter();
        // The listener is set before the first fetch so the page 0 reply has a target.
        apiClient.setMediaListener(this);
        page = 0;
        fetchPage(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The network receiver is registered only while this screen is in the foreground, paired
        // with unregister in onPause.
        NetworkStateReceiver.register(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkStateReceiver.unregister(getApplicationContext());
    }
}
