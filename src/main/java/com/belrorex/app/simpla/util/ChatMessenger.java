/*
 * Turns server message records into chat display items, putting a date separator item before a
 * message that starts a new day, and queues outgoing requests such as offer acceptance or
 * rejection. Each outgoing request becomes a Runnable in a list. Only the head of that list runs,
 * on TaskExecutor, and the static ChatActivity.sendPending flag keeps a second request from
 * starting while one is in flight. After each attempt, advanceRetry is called with a result code
 * to drop or retry the head. The identity fields (myId, peerId, ownerKey, buyerKey, category) come
 * in through setters and must be set before items are built or requests sent, because offer items
 * and isOwner call methods on myId.
 */
package com.belrorex.app.simpla.util;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.core.ChatActivity;
import app.listing.PriceInfo;
import app.listing.SessionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessenger {
    /**
     * Supplies string resources, the Application and the Context used for sending.
     */
    private ChatActivity host;
    private MessageRouter callback;
    private long conversationId;
    private String myId;
    private String peerId;
    private String peerName;
    private String ownerKey;
    private String buyerKey;
    private long lastReadTime;
    /**
     * Created lazily by enqueue. Index 0 is the task in flight or the next one to run, and only
     * advanceRetry with code 2 removes it.
     */
    private List<Runnable> pendingTasks;
    /**
     * Counts re-runs of the current head and is reset to 0 when the head completes.
     */
    private int retryCount = 0;
    private long listingId;
    private long lastSyncTime;
    private int categoryId;
    private String categoryCode;

    public ChatMessenger(ChatActivity context, MessageRouter callback) {
        host = context;
        this.callback = callback;
        // Long.MIN_VALUE means no conversation id yet. While it holds, each request also carries
        // listingId and categoryId.
        conversationId = Long.MIN_VALUE;
    }

    /**
     * Compares calendar year and day-of-year in the default time zone, first with now and then
     * with now minus one day. For example, a timestamp from earlier today gives the "today"
     * string, and one from three days ago gives a long locale-formatted date.
     */
    private String formatDayLabel(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);

        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Subtracting a DAY_OF_YEAR also rolls the year, so on January 1 this holds December 31 of
        // the previous year and the YEAR check below still matches.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return host.getString(R.string.today);
        } else if (cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return host.getString(R.string.yesterday);
        } else {
            AppHelper helper = new AppHelper(host.getApplication());
            java.text.DateFormat formatter = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, helper.getLocaleForDates());
            return formatter.format(timestamp);
        }
    }

    private void enqueue(Runnable task) {
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
        pendingTasks.add(task);
    }

    /**
     * If the sender key matches neither myId nor peerId, setMine is never called and the item
     * keeps SessionInfo's default.
     */
    private SessionInfo toChatItem(PriceInfo info) {
        AppHelper helper = new AppHelper(host.getApplication());
        SessionInfo item = new SessionInfo();

        if (info.getSenderKey().equals(myId)) {
            item.setMine(true);
        } else if (info.getSenderKey().equals(peerId)) {
            item.setMine(false);
        }

        item.setStatus(info.getStatus());
        item.setTime(info.getTime());
        // 24-hour clock in the default time zone, e.g. 14:05.
        item.setTimeText(new SimpleDateFormat("HH:mm").format(info.getTime()));

        // On a JSON error the stack trace is printed and the item is returned with only the fields
        // set so far.
        try {
            JSONObject sub = info.getPayload();
            // The message type selects the item's view type: type 0 gives 0, type 1 gives 4, and
            // type 2 gives 2 or 3 depending on ae. Other types set no view type.
            if (info.getType() == 0) {
                item.setViewType(0);
                item.setText(sub.getString("iv"));
            } else if (info.getType() == 1) {
                item.setViewType(4);
                item.setImageId(sub.getLong("ma"));
            } else if (info.getType() == 2) {
                double price = sub.getDouble("eu");
                int currencyId = sub.getInt("le");
                int offerState = sub.getInt("ae");
                String unitLabel = null;
                if (sub.has("pn")) {
                    int unitCode = sub.getInt("pn");
                    // The unit code is resolved against categoryCode, so setCategory must run
                    // before offer messages are converted.
                    unitLabel = helper.getPriceUnitLabel(categoryCode, unitCode);
                }
                String priceText = helper.formatPriceWithUnit(host.getApplication(), price, currencyId, unitLabel);
                item.setPriceText(priceText);
                item.setOfferState(offerState);

                String mySnap = "";
                String histSnap = "";
                // Which side shows peerName depends on whether myId matches ownerKey or buyerKey.
                // If neither matches, both names stay empty.
                if (myId.equalsIgnoreCase(ownerKey)) {
                    histSnap = peerName;
                    mySnap = helper.getSavedSessionKey();
                } else if (myId.equalsIgnoreCase(buyerKey)) {
                    mySnap = peerName;
                    histSnap = helper.getSavedSessionKey();
                }
                // For an ae value other than 0, 1 or 2, price text and offer state are set but
                // view type and text are not.
                if (offerState == 0) {
                    item.setViewType(2);
                    item.setText(item.isMine() ? String.format(host.getString(R.string.cht_my_offer), mySnap) : String.format(host.getString(R.string.cht_his_offer), histSnap));
                } else if (offerState == 1 || offerState == 2) {
                    item.setViewType(3);
                    item.setText(item.isMine() ? String.format(host.getString(R.string.cht_my_offer), mySnap) : String.format(host.getString(R.string.cht_his_offer), histSnap));
                }
            }
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
        return item;
    }

    // Starts the first pending task unless a request is already in flight.
    private void runNext() {
        // Callers must ensure pendingTasks is non-empty. enqueueRequest calls this right after
        // adding, and advanceRetry checks the size first. If a request is already in flight, a new
        // enqueueRequest only appends, and its task starts later through advanceRetry.
        if (!ChatActivity.sendPending) {
            ChatActivity.sendPending = true;
            TaskExecutor.execute(pendingTasks.get(0));
        }
    }

    /**
     * base is the previous item in the list. The result is a date item followed by the message
     * item, or just the message item. Example: base at 23:50 on one day and entry at 00:10 the
     * next day, with base not a date item, gives [date item, message item].
     */
    public List<SessionInfo> buildItems(SessionInfo base, PriceInfo entry) {
        List<SessionInfo> result = new ArrayList<>();
        // Type 5 entries yield an empty list.
        if (entry.getType() != 5) {
            SessionInfo stamp;

            // && binds tighter than ||, so this reads: base has view type 5, or the two items fall
            // on different days and base is not itself a date item (view type 1).
            if (base.getViewType() == 5 || !isSameDay(base.getTime(), entry.getTime()) && base.getViewType() != 1) {
                stamp = createDateItem(base, entry);
                result.add(stamp);
            }

            SessionInfo item = toChatItem(entry);
            item.setMessageId(entry.getId());
            result.add(item);
        }
        return result;
    }

    // Code 2 drops the finished task; any other code runs it again, at most five times.
    public void advanceRetry(int code) {
        // runNext starts nothing while ChatActivity.sendPending is true, so the flag must
        // be cleared before this call for the next task to start.
        if (code == 2) {
            retryCount = 0;
            if (pendingTasks.size() > 0)
                pendingTasks.remove(0);
            if (pendingTasks.size() > 0)
                runNext();
        } else {
            // Once five retries in a row have happened, nothing runs here and the failed head
            // stays in the list. The next enqueueRequest starts that head again through runNext,
            // but retryCount stays at 5, so it gets no further automatic retries.
            if (retryCount < 5) {
                ++retryCount;
                if (pendingTasks.size() > 0)
                    runNext();
            }
        }
    }

    public String getPeerId() {
        return peerId;
    }

    public void setPeerName(String name) {
        peerName = name;
    }

    public void setListingId(long id) {
        listingId = id;
    }

    public void setLastSyncTime(long ts) {
        lastSyncTime = ts;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setPeerId(String id) {
        peerId = id;
    }

    public void setBuyerKey(String key) {
        buyerKey = key;
    }

    public String getBuyerKey() {
        return buyerKey;
    }

    public void setLastReadTime(long ts) {
        lastReadTime = ts;
    }

    public void setCategory(int id, String code) {
        categoryId = id;
        categoryCode = code;
    }

    /**
     * Uses the default time zone, so the same two instants can compare differently on devices in
     * other zones.
     */
    public boolean isSameDay(long time1, long time2) {
        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        date1.setTimeInMillis(time1);
        date2.setTimeInMillis(time2);

        return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR);
    }

    public String getPeerName() {
        return peerName;
    }

    public void setMyId(String id) {
        myId = id;
    }

    /**
     * Builds a separator item with view type 1 that carries the entry's time and status and copies
     * the mine flag from base.
     */
    public SessionInfo createDateItem(SessionInfo base, PriceInfo entry) {
        host.getApplication();
        SessionInfo item = new SessionInfo();

        item.setMine(base.isMine());
        item.setStatus(entry.getStatus());
        item.setTime(entry.getTime());
        item.setViewType(1);
        item.setDateLabel(formatDayLabel(entry.getTime()));
        return item;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setOwnerKey(String key) {
        ownerKey = key;
    }

    public void setConversationId(long id) {
        conversationId = id;
    }

    /**
     * Queues a type 5 request with ae 2 for the given message. The callback runs as soon as the
     * request is queued, not when the server replies.
     */
    public void sendRejection(long messageId, MessageRouter.Callback callback) {
        JSONObject inner = new JSONObject();
        try {
            inner.put("mi", messageId);
            inner.put("ae", 2);
            enqueueRequest(inner, 5);
            callback.invoke();
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    /**
     * Case-sensitive, and throws NullPointerException if setMyId has not been called.
     */
    public boolean isOwner() {
        return myId.equals(ownerKey);
    }

    /**
     * Same as sendRejection but with ae 1.
     */
    public void sendAcceptance(long messageId, MessageRouter.Callback callback) {
        JSONObject inner = new JSONObject();
        try {
            inner.put("mi", messageId);
            inner.put("ae", 1);
            enqueueRequest(inner, 5);
            callback.invoke();
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Only payload and type are captured. conversationId, peerId, listingId and categoryId are
     * read when the task runs, so a retried task picks up values set after it was queued, such as
     * a conversation id assigned from a first reply.
     */
    public void enqueueRequest(final JSONObject payload, final int type) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatActivity.sendPending = true;
                    JSONObject root = new JSONObject();

                    root.put("jdfgv", "gjtsp");
                    root.put("fhbwl", conversationId);
                    root.put("arwmz", type);
                    root.put("zpnuy", peerId);
                    root.put("zpnuy", peerId);
                    root.put("kosua", payload);

                    // With no conversation id yet, listingId and categoryId are added so the
                    // request carries them.
                    if (conversationId == Long.MIN_VALUE) {
                        root.put("wlnri", listingId);
                        root.put("cyvdk", categoryId);
                    }

                    // The reply is delivered to the MessageRouter given to the constructor.
                    RemoteCommandHandler.sendSignedIn(host.getApplicationContext(),
                            root, callback);
                } catch (JSONException ee) {
                    // Nothing was sent, so the flag is cleared and a later runNext can start the
                    // head again.
                    ee.printStackTrace();
                    ChatActivity.sendPending = false;
                }
            }
        });
        runNext();
    }

}
