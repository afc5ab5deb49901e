/*
 * Drives one chat screen. loadThread sends shvmd once, and its reply fills ChatMessenger with the
 * conversation, peer, owner, buyer and category before loaded is set on the UI thread; only then
 * do sendText, sendOffer and poll act. pollTask repeats every five seconds between onResume and
 * onPause. Each reply arrives off the UI thread and is parsed into PriceInfo entries. These are
 * posted to addMessages, which drops duplicates, advances the sync time, marks answered offers and
 * reports reading after the peer writes. Static pending flags keep at most one request of each
 * kind in flight.
 */
package com.belrorex.app.simpla.core;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.ChatMessenger;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import app.listing.ListingForm;
import app.listing.PriceInfo;
import app.listing.SessionInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat thread with the other member about one listing. Started with "ywceq" 0 from the
 * conversation list ("pomnf" = conversation id), or 1 (chat) / 2 (chat and offer) from a listing
 * ("wooje"). The thread is loaded by shvmd, polled by ivtmf, marked read by xwnxe; messages, offers
 * and offer answers go out through ChatMessenger (gjtsp).
 */
public class ChatActivity extends androidx.appcompat.app.AppCompatActivity implements MessageRouter.GroupListener {

    /**
     * Static guards, cleared by RemoteCommandHandler when the reply (or failure) of their command
     * arrives. sendPending is ChatMessenger's send-queue gate (gjtsp).
     */
    public static boolean sendPending = false;
    public static boolean threadLoadPending = false;
    public static boolean pollPending = false;
    public static boolean groupMediaPending = false;
    public static boolean readStatePending = false;

    /**
     * Milliseconds between polls: pollTask reposts itself with this delay, so a poll runs every 5
     * s while the screen is resumed.
     */
    private static final int POLL_DELAY = 5000;

    private Handler handler;
    private AppHelper session;
    private MessageRouter router;
    private ChatMessenger messenger;
    private ChatAdapter2 adapter;
    private RecyclerView recyclerView;
    /**
     * Rows built by ChatMessenger.buildItems and shared by reference with ChatAdapter2. They are
     * changed only on the UI thread, and each change is followed by notifyDataSetChanged.
     */
    private List<SessionInfo> items = new ArrayList<>();
    /**
     * Ids of messages already shown; a message returned by both a poll and a send reply is added
     * only once.
     */
    private HashSet<Long> messageIds = new HashSet<>();
    private ListingForm listing;
    private String myId;
    private long conversationId;
    /**
     * Set on the UI thread once the shvmd reply is applied. Sending and polling are refused until
     * then.
     */
    private boolean loaded;

    /**
     * Reschedules itself after every poll. poll skips while a previous request is pending, so a
     * slow reply never stacks requests.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            poll();
            handler.postDelayed(this, POLL_DELAY);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_thread);
        Toolbar toolbar = findViewById(R.id.tI);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        handler = new Handler();
        session = new AppHelper(getApplicationContext());
        router = new MessageRouter();
        router.setGroupListener(this);
        messenger = new ChatMessenger(this, router);
        // addMessages compares sender logins with this same key to tell the peer's messages from
        // this member's own.
        myId = session.getMemberKey();
        messenger.setMyId(myId);

        int mode = getIntent().getIntExtra("ywceq", 0);
        listing = (ListingForm) getIntent().getSerializableExtra("wooje");
        // Long.MIN_VALUE means no conversation id was passed, as when the screen is opened from a
        // listing; loadThread then sends the listing and category ids as well.
        conversationId = getIntent().getLongExtra("pomnf", Long.MIN_VALUE);
        if (mode != 0) {
            // Opened from someone else's listing: the other member is its owner.
            getSupportActionBar().setTitle(listing.getTitle());
        }

        recyclerView = findViewById(R.id.chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacks from the end, so a short thread sits at the bottom next to the input.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatAdapter2(this, messenger, items);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        // The offer row is shown and wired only in mode 2.
        if (mode == 2) {
            findViewById(R.id.offer_row).setVisibility(View.VISIBLE);
            findViewById(R.id.offer_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendOffer();
                }
            });
        }
        // Because threadLoadPending is static, a load still pending from another instance blocks
        // this one.
        loadThread();
    }

    private void sendText() {
        EditText input = findViewById(R.id.chat_input);
        // Trimmed, so a message of spaces only is never sent.
        String text = input.getText().toString().trim();
        if (loaded && text.length() > 0) {
            try {
                JSONObject payload = new JSONObject();
                payload.put("iv", text);
                // Queued as request type 0 with the text under iv; sendOffer queues offers as type
                // 2.
                messenger.enqueueRequest(payload, 0);
                // The input is cleared when the message is queued. Its row appears only when the
                // gjtsp reply brings the stored message back.
                input.setText("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendOffer() {
        EditText input = findViewById(R.id.offer_input);
        // Only a positive parsed amount is sent; anything else is ignored without a message.
        double amount = session.parseNumber(input.getText().toString().trim());
        if (loaded && amount > 0) {
            try {
                JSONObject payload = new JSONObject();
                payload.put("eu", amount);
                payload.put("le", listing.getCurrencyId());
                // ae is the offer state, which a later type 5 answer overwrites on the offer row;
                // a new offer sends 0.
                payload.put("ae", 0);
                // Same rule as ListingParser: a listing without a unit keeps Integer.MIN_VALUE.
                if (listing.getUnitCode() != Integer.MIN_VALUE) {
                    payload.put("pn", listing.getUnitCode());
                }
                messenger.enqueueRequest(payload, 2);
                input.setText("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadThread() {
        // Set before the background task runs, so a second call is refused. It is reset here only
        // if building the JSON fails.
        if (!threadLoadPending) {
            threadLoadPending = true;
            session.showLoadingIndicator(this, handler);
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("jdfgv", "shvmd");
                        data.put("fhbwl", conversationId);
                        // With no conversation yet, fhbwl still goes out as Long.MIN_VALUE and the
                        // thread is identified by the listing and category ids.
                        if (conversationId == Long.MIN_VALUE) {
                            data.put("wlnri", listing.getId());
                            data.put("cyvdk", listing.getCategoryId());
                        }
                        data.put("gpkiu", session.getLanguageCode());
                        RemoteCommandHandler.sendSignedIn(getApplicationContext(), data, router);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        threadLoadPending = false;
                    }
                }
            });
        }
    }

    // Asks for the messages newer than the newest one shown.
    private void poll() {
        // Polling needs the loaded thread and a known conversation id. Until the first message
        // creates the conversation, the id is Long.MIN_VALUE and polls are skipped.
        if (loaded && messenger.getConversationId() != Long.MIN_VALUE && !pollPending) {
            pollPending = true;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("jdfgv", "ivtmf");
                        data.put("fhbwl", messenger.getConversationId());
                        data.put("ojvtn", messenger.getLastSyncTime());
                        RemoteCommandHandler.sendSignedIn(getApplicationContext(), data, router);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reset only when the JSON fails. Otherwise polling waits until
                        // RemoteCommandHandler clears the flag on the reply.
                        pollPending = false;
                    }
                }
            });
        }
    }

    /**
     * Tells the server the thread has been read up to the newest message shown. Sent only when
     * that is newer than what was last reported.
     */
    public void sendReadState() {
        final long readTime = messenger.getLastSyncTime();
        // Example: last sync 1200 and last read 1000 sends 1200. A second call before any newer
        // message finds 1200 > 1200 false and sends nothing.
        if (messenger.getConversationId() != Long.MIN_VALUE && readTime > messenger.getLastReadTime() && !readStatePending) {
            readStatePending = true;
            // Recorded before the request goes out, so a failed send is not repeated for the same
            // time; only a newer message triggers another report.
            messenger.setLastReadTime(readTime);
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("jdfgv", "xwnxe");
                        data.put("fhbwl", messenger.getConversationId());
                        // The captured readTime is sent rather than a fresh read, so a message
                        // added meanwhile is not reported as read.
                        data.put("ojvtn", readTime);
                        RemoteCommandHandler.sendSignedIn(getApplicationContext(), data, router);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        readStatePending = false;
                    }
                }
            });
        }
    }

    public void scrollToBottom() {
        // Skips the scroll when the list is empty, where the last position would be -1.
        if (items.size() > 0) {
            recyclerView.scrollToPosition(items.size() - 1);
        }
    }

    // Message objects: {mi id, arwmz type, bxtqo sender login, kosua payload, sdvrk status, ojvtn time}.
    private List<PriceInfo> parseMessages(JSONArray list) throws JSONException {
        List<PriceInfo> result = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            // The get calls throw on a missing key, so a single malformed message fails the whole
            // batch.
            JSONObject m = list.getJSONObject(i);
            result.add(new PriceInfo(m.getLong("mi"), m.getInt("arwmz"), m.getString("bxtqo"),
                    m.getJSONObject("kosua"), m.getInt("sdvrk"), m.getLong("ojvtn")));
        }
        return result;
    }

    // UI thread. Skips messages already shown; a type 5 entry answers an earlier offer row.
    private void addMessages(List<PriceInfo> entries) {
        boolean fromPeer = false;
        for (PriceInfo entry : entries) {
            // HashSet.add returns false for an id already present, which skips the repeat.
            if (!messageIds.add(entry.getId())) {
                continue;
            }
            // The sync time only moves forward, so an older message arriving late does not pull it
            // back.
            if (entry.getTime() > messenger.getLastSyncTime()) {
                messenger.setLastSyncTime(entry.getTime());
            }
            if (!entry.getSenderKey().equals(myId)) {
                fromPeer = true;
            }
            // The answer names its offer by mi in the payload. Every offer row (view type 2) with
            // that message id becomes an answered row (view type 3) carrying the state from ae. A
            // payload without mi or ae is logged, and the entry is still added.
            if (entry.getType() == 5) {
                try {
                    long offerId = entry.getPayload().getLong("mi");
                    for (SessionInfo item : items) {
                        if (item.getViewType() == 2 && item.getMessageId() == offerId) {
                            item.setViewType(3);
                            item.setOfferState(entry.getPayload().getInt("ae"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // buildItems gets the last row as context, or an empty SessionInfo for the first
            // message, and every row it returns is appended.
            SessionInfo base = items.isEmpty() ? new SessionInfo() : items.get(items.size() - 1);
            items.addAll(messenger.buildItems(base, entry));
        }
        // One full refresh per batch, because type 5 entries can change older rows as well as add
        // new ones.
        adapter.notifyDataSetChanged();
        scrollToBottom();
        if (fromPeer) {
            sendReadState();
        }
    }

    /**
     * shvmd reply: {fhbwl conversation id (Long.MIN_VALUE while none exists), zpnuy other member's
     * login, vnyie other member's name, xkvqc listing owner's login, wlnri listing id, cyvdk
     * category id, gvmsz messages oldest first}.
     */
    @Override
    public void onConversation(JSONObject data, int status) throws JSONException {
        long serverId = data.getLong("fhbwl");
        // A message sent meanwhile may already have created the conversation.
        if (serverId != Long.MIN_VALUE) {
            messenger.setConversationId(serverId);
        }
        String peer = data.getString("zpnuy");
        String owner = data.getString("xkvqc");
        final String name = data.getString("vnyie");
        int categoryId = data.getInt("cyvdk");
        messenger.setPeerId(peer);
        messenger.setPeerName(name);
        messenger.setOwnerKey(owner);
        // The buyer is whichever side does not own the listing. Example: owner B with peer B makes
        // this member (A) the buyer; owner A with peer B makes B the buyer.
        messenger.setBuyerKey(owner.equals(peer) ? myId : peer);
        messenger.setListingId(data.getLong("wlnri"));
        messenger.setCategory(categoryId, session.getCategoryCodeFromId(categoryId));
        final List<PriceInfo> entries = parseMessages(data.getJSONArray("gvmsz"));
        // loaded is set in the same UI post that adds the first batch, so sending and polling
        // cannot start before the rows exist.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                getSupportActionBar().setTitle(name);
                addMessages(entries);
            }
        });
        // Called from the reply thread right after the post is queued, not after the rows are
        // drawn.
        session.hideLoadingIndicator(this, handler);
    }

    /**
     * ivtmf reply: {gvmsz messages newer than the request's ojvtn, wrdlt time up to which the other
     * member has read}.
     */
    @Override
    public void onNewMessages(JSONObject data, int status) throws JSONException {
        final List<PriceInfo> entries = parseMessages(data.getJSONArray("gvmsz"));
        final long readTime = data.getLong("wrdlt");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Own rows at or before the peer's read time get status 2. Example: read time 1500
                // marks own rows at 1400 and 1500 but not 1600. Rows added below in this batch are
                // marked only by the next poll.
                for (SessionInfo item : items) {
                    if (item.isMine() && item.getTime() <= readTime) {
                        item.setStatus(2);
                    }
                }
                addMessages(entries);
            }
        });
    }

    /**
     * gjtsp reply (every status): {fhbwl conversation id, gvmsz [the stored message]}. The id is
     * stored before advanceRetry starts the next queued request, which reads it.
     */
    @Override
    public void onSendResult(JSONObject data, int status) throws JSONException {
        // Only status 2 with data carries a stored message. advanceRetry still receives the status
        // on every outcome.
        if (status == 2 && data != null) {
            messenger.setConversationId(data.getLong("fhbwl"));
            final List<PriceInfo> entries = parseMessages(data.getJSONArray("gvmsz"));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addMessages(entries);
                }
            });
        }
        messenger.advanceRetry(status);
    }

    /**
     * This screen takes no action on group-left or read-state-saved replies.
     */
    @Override
    public void onGroupLeft(JSONObject data, int status) {
    }

    @Override
    public void onReadStateSaved(JSONObject data) {
    }

    @Override
    public void onOffline(String command) {
        // A failed poll is retried by the next poll without a toast.
        if (!command.equals("ivtmf")) {
            ToastHelper.postNetworkErrorToast(ChatActivity.this, handler, false);
        }
    }

    @Override
    public void onRequestFailed(String command) {
        // Same rule as onOffline: a failed poll stays silent.
        if (!command.equals("ivtmf")) {
            ToastHelper.postServerErrorToast(ChatActivity.this, handler, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an expanded image and leaves the screen only when none is open.
        if (adapter.isExpanded()) {
            adapter.collapseImage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkStateReceiver.register(getApplicationContext());
        // Polling starts when the screen becomes visible. onPause removes the task, so no polls
        // run in the background.
        handler.postDelayed(pollTask, POLL_DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkStateReceiver.unregister(getApplicationContext());
        handler.removeCallbacks(pollTask);
    }
}
