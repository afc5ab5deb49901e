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

/**
 * Turns PriceInfo entries into SessionInfo list items and sends requests one at a time through
 * pendingTasks. Each task stays at the head of the list until advanceRetry(2) removes it.
 */
public class ChatMessenger {
    private ChatActivity host;
    private MessageRouter callback;
    private long serverId;
    private String myId;
    private String peerId;
    private String myName;
    private String myAlias;
    private String peerAlias;
    private long lastReadTime;
    private List<Runnable> pendingTasks;
    private int retryCount = 0;
    private long userId;
    private long lastSyncTime;
    private int sourceType;
    private String sourceKey;

    public ChatMessenger(ChatActivity context, MessageRouter callback) {
        host = context;
        this.callback = callback;
        // Long.MIN_VALUE means no server id yet. While it holds, each request also carries userId
        // and sourceType.
        serverId = Long.MIN_VALUE;
    }

    /**
     * Today and yesterday are compared by year and day of year, so a timestamp on 31 December is
     * still labelled yesterday on 1 January.
     */
    private String formatDayLabel(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);

        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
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

    private SessionInfo toChatItem(PriceInfo info) {
        AppHelper helper = new AppHelper(host.getApplication());
        SessionInfo item = new SessionInfo();

        // A label matching neither id leaves the item's side at its default.
        if (info.getLabel().equals(myId)) {
            item.setLoggedIn(true);
        } else if (info.getLabel().equals(peerId)) {
            item.setLoggedIn(false);
        }

        item.setMaxRetries(info.getRank());
        item.setIssuedAt(info.getAmount());
        // Time of day in the default zone, 24-hour, e.g. 14:05.
        item.setToken(new SimpleDateFormat("HH:mm").format(info.getAmount()));

        try {
            JSONObject sub = info.getExtras();
            // Level selects the item type stored through setRetryCount: level 0 gives 0, level 1
            // gives 4, and level 2 gives 2 or 3 depending on ae. Other levels set no type.
            if (info.getLevel() == 0) {
                item.setRetryCount(0);
                item.setUserAgent(sub.getString("iv"));
            } else if (info.getLevel() == 1) {
                item.setRetryCount(4);
                item.setExpiresAt(sub.getLong("ma"));
            } else if (info.getLevel() == 2) {
                double rate = sub.getDouble("eu");
                int initRate = sub.getInt("le");
                int paramNumber = sub.getInt("ae");
                String unitLabel = null;
                // pn is optional. Without it the price is formatted with a null unit label.
                if (sub.has("pn")) {
                    int paramNumber1 = sub.getInt("pn");
                    unitLabel = helper.getPriceUnitLabel(sourceKey, paramNumber1);
                }
                String entityName = helper.formatPriceWithUnit(host.getApplication(), rate, initRate, unitLabel);
                item.setSessionKey(entityName);
                item.setErrorCode(paramNumber);

                String mySnap = "";
                String histSnap = "";
                // Which side shows myName depends on whether myId matches myAlias or peerAlias. If
                // neither matches, both names stay empty.
                if (myId.equalsIgnoreCase(myAlias)) {
                    histSnap = myName;
                    mySnap = helper.getSavedSessionKey();
                } else if (myId.equalsIgnoreCase(peerAlias)) {
                    mySnap = myName;
                    histSnap = helper.getSavedSessionKey();
                }
                // ae 0 maps to type 2, ae 1 and 2 (the values sendAcceptance and sendRejection
                // send) map to type 3, and any other value sets no type.
                if (paramNumber == 0) {
                    item.setRetryCount(2);
                    item.setUserAgent(item.isLoggedIn() ? String.format(host.getString(R.string.cht_my_offer), mySnap) : String.format(host.getString(R.string.cht_his_offer), histSnap));
                } else if (paramNumber == 1 || paramNumber == 2) {
                    item.setRetryCount(3);
                    item.setUserAgent(item.isLoggedIn() ? String.format(host.getString(R.string.cht_my_offer), mySnap) : String.format(host.getString(R.string.cht_his_offer), histSnap));
                }
            }
        } catch (JSONException ee) {
            // A missing key leaves the item partly filled, and it is still returned.
            ee.printStackTrace();
        }
        return item;
    }

    // Starts the first pending task unless a request is already in flight.
    private void runNext() {
        if (!ChatActivity.sendPending) {
            ChatActivity.sendPending = true;
            // The task is not removed here, so a retry runs the same task again.
            TaskExecutor.execute(pendingTasks.get(0));
        }
    }

    public List<SessionInfo> buildItems(SessionInfo base, PriceInfo entry) {
        List<SessionInfo> result = new ArrayList<>();
        // Level 5 entries yield an empty list.
        if (entry.getLevel() != 5) {
            SessionInfo stamp;

            // && binds tighter than ||. A date item is added when base is type 5, or when the day
            // changes and base is not itself a date item (type 1).
            if (base.getRetryCount() == 5 || !isSameDay(base.getIssuedAt(), entry.getAmount()) && base.getRetryCount() != 1) {
                stamp = createDateItem(base, entry);
                result.add(stamp);
            }

            SessionInfo item = toChatItem(entry);
            item.setLastAccess(entry.getTimestamp());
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
            // After five non-2 codes the failed task stays at the head, and nothing further starts
            // until a code 2 arrives.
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

    public void setMyName(String name) {
        myName = name;
    }

    public void setUserId(long id) {
        userId = id;
    }

    public void setLastSyncTime(long ts) {
        lastSyncTime = ts;
    }

    public long getServerId() {
        return serverId;
    }

    public void setPeerId(String id) {
        peerId = id;
    }

    public void setPeerAlias(String name) {
        peerAlias = name;
    }

    public String getPeerAlias() {
        return peerAlias;
    }

    public void setLastReadTime(long ts) {
        lastReadTime = ts;
    }

    public void setSource(int type, String source) {
        sourceType = type;
        sourceKey = source;
    }

    /**
     * Uses the default time zone, so 23:59 and 00:01 of the next local day count as different
     * days.
     */
    public boolean isSameDay(long time1, long time2) {
        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        date1.setTimeInMillis(time1);
        date2.setTimeInMillis(time2);

        return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR);
    }

    public String getMyName() {
        return myName;
    }

    public void setMyId(String id) {
        myId = id;
    }

    /**
     * Type 1 marks a date separator. buildItems checks it to avoid two separators in a row.
     */
    public SessionInfo createDateItem(SessionInfo base, PriceInfo entry) {
        host.getApplication();
        SessionInfo item = new SessionInfo();

        item.setLoggedIn(base.isLoggedIn());
        item.setMaxRetries(entry.getRank());
        item.setIssuedAt(entry.getAmount());
        item.setRetryCount(1);
        item.setDeviceName(formatDayLabel(entry.getAmount()));
        return item;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setMyAlias(String name) {
        myAlias = name;
    }

    public void setServerId(long id) {
        serverId = id;
    }

    public void sendRejection(long messageId, MessageRouter.Callback callback) {
        JSONObject inner = new JSONObject();
        try {
            inner.put("mi", messageId);
            inner.put("ae", 2);
            enqueueRequest(inner, 5);
            // Invoked once the request is queued, not when the server answers.
            callback.invoke();
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public boolean isSelf() {
        return myId.equals(myAlias);
    }

    public void sendAcceptance(long messageId, MessageRouter.Callback callback) {
        JSONObject inner = new JSONObject();
        try {
            inner.put("mi", messageId);
            inner.put("ae", 1);
            enqueueRequest(inner, 5);
            // As in sendRejection, this runs before any server answer.
            callback.invoke();
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
    }

    public void enqueueRequest(final JSONObject payload, final int type) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatActivity.sendPending = true;
                    JSONObject root = new JSONObject();

                    root.put("jdfgv", "gjtsp");
                    root.put("fhbwl", serverId);
                    root.put("arwmz", type);
                    root.put("zpnuy", peerId);
                    root.put("zpnuy", peerId);
                    root.put("kosua", payload);

                    if (serverId == Long.MIN_VALUE) {
                        root.put("wlnri", userId);
                        root.put("cyvdk", sourceType);
                    }

                    RemoteCommandHandler.sendWithDeviceInfo(host.getApplicationContext(),
                            root, callback);
                } catch (JSONException ee) {
                    ee.printStackTrace();
                    // Clearing the flag lets a later runNext start. The failed task stays at the
                    // head of the list.
                    ChatActivity.sendPending = false;
                }
            }
        });
        runNext();
    }

}
