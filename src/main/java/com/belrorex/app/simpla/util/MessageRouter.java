package com.belrorex.app.simpla.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes incoming results to at most one listener per topic. Each route method takes data, a
 * status and a message. Status 2 hands data to the topic's own callback, and any other status goes
 * through dispatchBase. The instance listeners belong to one router. The stats, event, state and
 * reload listeners are static and shared by every router in the process. Each setter replaces the
 * previous listener, and passing null stops delivery for that topic.
 */
public class MessageRouter {
    /**
     * Returns the shared reload listener, or null when none has been set.
     */
    public static ReloadListener getReloadListener() {
        return reloadListener;
    }

    /**
     * Returns the shared state listener, or null when none has been set.
     */
    public static StateListener getStateListener() {
        return stateListener;
    }

    /**
     * Every field starts null, and a route whose listener is null does nothing. Results that
     * arrive before the matching setter is called are lost, not queued.
     */
    private VoteListener voteListener;
    private PlaceListener placeListener;
    private FeedListener feedListener;
    private ChatListener chatListener;
    private NotifyListener notifyListener;
    private GroupListener groupListener;
    private TicketListener ticketListener;
    private ReviewListener reviewListener;
    private BannerListener bannerListener;
    private OrderListener orderListener;
    private LocationListener locationListener;
    private ProfileListener profileListener;
    private FavoriteListener favoriteListener;
    private CouponListener couponListener;
    private SettingsListener settingsListener;
    private SearchListener searchListener;
    private CartListener cartListener;
    private MessageListener messageListener;
    private ContactListener contactListener;
    private InboxListener inboxListener;
    private MediaListener mediaListener;
    private PaymentListener paymentListener;
    private AccountListener accountListener;
    /**
     * Static: one registration serves every router, and a later call to the setter replaces it for
     * all of them.
     */
    private static StatsListener statsListener;
    private static EventListener eventListener;
    private static StateListener stateListener;
    private static ReloadListener reloadListener;

    public interface ChatListener extends BaseListener {
        void onChatOpened(JSONObject data) throws JSONException;
        void onChatClosed(JSONObject data) throws JSONException;
    }

    public interface VoteListener extends BaseListener {
        void onVoted(JSONObject data) throws JSONException;
        void onVoteRemoved(JSONObject data) throws JSONException;
    }

    /**
     * Does not extend BaseListener, so place results with a status other than 2 have no error path
     * and are dropped.
     */
    public interface PlaceListener {
        void onPlaceChanged(JSONObject data) throws JSONException;
        void onPlaceLoaded(JSONObject data);
    }

    public interface LocationListener extends BaseListener {
        void onLocationChanged(JSONObject data);
        void onLocationRefreshed(JSONObject data) throws JSONException;
    }

    public interface MediaListener extends BaseListener {
        void onMediaUploaded(JSONObject data) throws JSONException;
        void onMediaDeleted(JSONObject data) throws JSONException;
        void onMediaProgress(JSONObject data, int percent) throws JSONException;
        void onMediaLoaded(JSONObject data) throws JSONException;
        void onMediaError(JSONObject data) throws JSONException;
    }

    public interface FavoriteListener extends BaseListener {
        void onFavoriteChanged(JSONObject data) throws JSONException;
    }

    public interface PaymentListener extends BaseListener {
        void onPaymentCompleted(JSONObject data) throws JSONException;
        void onPaymentCancelled(JSONObject data);
    }

    /**
     * Does not extend BaseListener, so inbox results with a status other than 2 are dropped.
     */
    public interface InboxListener {
        void onInboxUpdated(JSONObject data);
    }

    public interface ProfileListener extends BaseListener {
        void onProfileUpdated(JSONObject data) throws JSONException;
    }

    public interface OrderListener extends BaseListener {
        void onOrderPlaced(JSONObject data) throws JSONException;
        void onOrderCancelled(JSONObject data) throws JSONException;
    }

    public interface CartListener extends BaseListener {
        void onCartItemAdded(JSONObject data) throws JSONException;
        void onCartItemRemoved(JSONObject data) throws JSONException;
    }

    public interface SearchListener extends BaseListener {
        void onSearchResult(JSONObject data) throws JSONException;
    }

    public interface SettingsListener extends BaseListener {
        void onSettingsChanged(JSONObject data) throws JSONException;
    }

    public interface AccountListener extends BaseListener {
        void onAccountUpdated(JSONObject data) throws JSONException;
    }

    public interface CouponListener extends BaseListener {
        void onCouponApplied(JSONObject data) throws JSONException;
        void onCouponExpired(JSONObject data);
    }

    public interface MessageListener extends BaseListener {
        void onMessageReceived(JSONObject data) throws JSONException;
        void onMessageSent(JSONObject data) throws JSONException;
        void onMessageRead(JSONObject data) throws JSONException;
        void onMessageDeleted(JSONObject data) throws JSONException;
    }

    public interface ContactListener extends BaseListener {
        void onContactAdded(JSONObject data) throws JSONException;
        void onContactRemoved(JSONObject data) throws JSONException;
        void onContactBlocked(JSONObject data);
    }

    /**
     * The int argument is the status the route received. routeGroupEvent, routeGroupUpdate and
     * routeMediaByType pass it only when it equals 2. routeGroupAll passes every status.
     */
    public interface GroupListener extends BaseListener {
        void onGroupCreated(JSONObject data, int percent) throws JSONException;
        void onGroupUpdated(JSONObject data, int percent) throws JSONException;
        void onGroupJoined(JSONObject data, int percent) throws JSONException;
        void onGroupLeft(JSONObject data, int percent) throws JSONException;
        void onGroupInvited(JSONObject data) throws JSONException;
    }

    public interface BannerListener extends BaseListener {
        void onBannerLoaded(JSONObject data);
    }

    public interface FeedListener extends BaseListener {
        void onFeedUpdated(JSONObject data) throws JSONException;
    }

    public interface NotifyListener extends BaseListener {
        void onNotificationReceived(JSONObject data) throws JSONException;
        void onNotificationCleared(JSONObject data);
    }

    public interface ReviewListener extends BaseListener {
        void onReviewSubmitted(JSONObject data) throws JSONException;
    }

    public interface TicketListener extends BaseListener {
        void onTicketUpdated(JSONObject data) throws JSONException;
    }

    /**
     * Fed by sendStat, sendStatEvent and broadcastBatch; broadcast also reaches onStatAdded.
     */
    public interface StatsListener extends BaseListener {
        void onStatAdded(long id, String tag);
        void onStatBatch(long id, String tag, JSONArray items);
        void onStatTimed(long id, String tag, long duration, int event);
    }

    /**
     * Fed by notifyEvent, notifyEventDetail, broadcastBatch, broadcast and flushEvents.
     */
    public interface EventListener extends BaseListener {
        void onEvent(long id, String tag);
        void onEventDetail(long id, String tag);
        void onEventBatch(long id, String tag, JSONArray items);
        void onFlush();
    }

    /**
     * Has no error callbacks, so handleStateMessage drops every status other than 2.
     */
    public interface StateListener {
        void onStateLoaded(JSONObject data) throws JSONException;
        void onStateChanged();
    }

    public interface ReloadListener {
        void onReload();
    }

    /**
     * Receives statuses other than 2 through dispatchBase. The argument is the message string
     * given to the route, passed on unchanged for warnings too.
     */
    public interface BaseListener {
        void onError(String error);
        void onWarning(String error);
    }

    public interface Callback {
        void invoke(Object... args);
    }

    /**
     * Stored per key in CallbackRegistry; cancel reports false to it.
     */
    public interface BoolCallback {
        void onResult(boolean result);
    }

    // Status 0 is reported as an error, status 1 as a warning.
    private void dispatchBase(BaseListener listener, int percent, String error) {
        // A null listener swallows the status. Values other than 0 and 1, for example 3 or -1,
        // produce no call at all.
        if (listener != null) {
            if (percent == 0) {
                listener.onError(error);
            } else if (percent == 1 || percent == 1) {
                listener.onWarning(error);
            }
        }
    }

    /**
     * Pattern shared by the route methods: status 2 with a null listener is dropped. A
     * JSONException thrown by the listener is not caught here and reaches the caller.
     */
    public void routeTicket(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (ticketListener != null) ticketListener.onTicketUpdated(data);
        } else {
            dispatchBase(ticketListener, percent, error);
        }
    }

    /**
     * Shares locationListener with routeLocationUpdate, so onError and onWarning cannot tell which
     * of the two routes produced them.
     */
    public void routeLocation(JSONObject data, int percent, String error) {
        if (percent == 2) {
            if (locationListener != null) locationListener.onLocationChanged(data);
        } else {
            dispatchBase(locationListener, percent, error);
        }
    }

    public void routePaymentUpdate(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (paymentListener != null) paymentListener.onPaymentCompleted(data);
        } else {
            dispatchBase(paymentListener, percent, error);
        }
    }

    public void routeReview(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (reviewListener != null) reviewListener.onReviewSubmitted(data);
        } else {
            dispatchBase(reviewListener, percent, error);
        }
    }

    public void setFeedListener(FeedListener listener) {
        feedListener = listener;
    }

    public void routeNotifyUpdate(JSONObject data, int percent, String error) {
        if (percent == 2) {
            if (notifyListener != null) notifyListener.onNotificationCleared(data);
        } else {
            dispatchBase(notifyListener, percent, error);
        }
    }

    public void setOrderListener(OrderListener listener) {
        orderListener = listener;
    }

    public void routeCartUpdate(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (cartListener != null) cartListener.onCartItemRemoved(data);
        } else {
            dispatchBase(cartListener, percent, error);
        }
    }

    public void routeAccount(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (accountListener != null) accountListener.onAccountUpdated(data);
        } else {
            dispatchBase(accountListener, percent, error);
        }
    }

    public void routeChatEvent(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (chatListener != null) chatListener.onChatOpened(data);
        } else {
            dispatchBase(chatListener, percent, error);
        }
    }

    public void routeSearch(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (searchListener != null) searchListener.onSearchResult(data);
        } else {
            dispatchBase(searchListener, percent, error);
        }
    }

    /**
     * Only status 2 is delivered. Error statuses are discarded because PlaceListener has no error
     * callbacks, and error is unused.
     */
    public void routePlaceEvent(JSONObject data, int percent, String error) {
        if (percent == 2) {
            if (placeListener != null) placeListener.onPlaceLoaded(data);
        }
    }

    /**
     * Same as routePlaceEvent: any status other than 2 is dropped.
     */
    public void routePlaceChange(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (placeListener != null) placeListener.onPlaceChanged(data);
        }
    }

    public void routeLocationUpdate(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (locationListener != null) locationListener.onLocationRefreshed(data);
        } else {
            dispatchBase(locationListener, percent, error);
        }
    }

    public void routeContact(JSONObject data, int percent, String error) {
        if (percent == 2) {
            if (contactListener != null) contactListener.onContactBlocked(data);
        } else {
            dispatchBase(contactListener, percent, error);
        }
    }

    /**
     * mediaListener receives the error callbacks of five routes: this one, routeMediaUpdate,
     * routeMediaExtra, routeMedia and routeMediaByType. The message string is the only thing that
     * tells them apart.
     */
    public void routeMediaSend(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (mediaListener != null) mediaListener.onMediaDeleted(data);
        } else {
            dispatchBase(mediaListener, percent, error);
        }
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public void routeFavorite(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (favoriteListener != null) favoriteListener.onFavoriteChanged(data);
        } else {
            dispatchBase(favoriteListener, percent, error);
        }
    }

    public void routeNotify(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (notifyListener != null) notifyListener.onNotificationReceived(data);
        } else {
            dispatchBase(notifyListener, percent, error);
        }
    }

    public void routeMediaUpdate(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (mediaListener != null) mediaListener.onMediaUploaded(data);
        } else {
            dispatchBase(mediaListener, percent, error);
        }
    }

    public void setVoteListener(VoteListener listener) {
        voteListener = listener;
    }

    public void setTicketListener(TicketListener listener) {
        ticketListener = listener;
    }

    public void routeOrder(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (orderListener != null) orderListener.onOrderPlaced(data);
        } else {
            dispatchBase(orderListener, percent, error);
        }
    }

    public void routeOrderUpdate(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (orderListener != null) orderListener.onOrderCancelled(data);
        } else {
            dispatchBase(orderListener, percent, error);
        }
    }

    /**
     * The message string picks the target listener, not just the failure text. One key routes to
     * groupListener and the other to mediaListener. Any other message is dropped whatever the
     * status. The message is compared before anything else, so it must not be null.
     */
    public void routeMediaByType(JSONObject data, int percent, String error) throws JSONException {
        if (error.equals("jzjex")) {
            // Inside this branch the status handed to onGroupLeft is always 2.
            if (percent == 2) {
                if (groupListener != null) groupListener.onGroupLeft(data, percent);
            } else {
                // The selector key itself is what onError or onWarning receives as the message.
                dispatchBase(groupListener, percent, error);
            }
        } else if (error.equals("hfbjp")) {
            if (percent == 2) {
                if (mediaListener != null) mediaListener.onMediaProgress(data, percent);
            } else {
                dispatchBase(mediaListener, percent, error);
            }
        }
    }

    public static void setStatsListener(StatsListener listener) {
        statsListener = listener;
    }

    public void routeVote(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (voteListener != null) voteListener.onVoted(data);
        } else {
            dispatchBase(voteListener, percent, error);
        }
    }

    public void routeGroup(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (groupListener != null) groupListener.onGroupInvited(data);
        } else {
            dispatchBase(groupListener, percent, error);
        }
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void routeMediaExtra(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (mediaListener != null) mediaListener.onMediaError(data);
        } else {
            dispatchBase(mediaListener, percent, error);
        }
    }

    public void setCartListener(CartListener listener) {
        cartListener = listener;
    }

    public void setPlaceListener(PlaceListener listener) {
        placeListener = listener;
    }

    public void routeFeed(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (feedListener != null) feedListener.onFeedUpdated(data);
        } else {
            dispatchBase(feedListener, percent, error);
        }
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public void routeBanner(JSONObject data, int percent, String error) {
        if (percent == 2) {
            if (bannerListener != null) bannerListener.onBannerLoaded(data);
        } else {
            dispatchBase(bannerListener, percent, error);
        }
    }

    public void routeMessageAll(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (messageListener != null) messageListener.onMessageDeleted(data);
        } else {
            dispatchBase(messageListener, percent, error);
        }
    }

    public void setNotifyListener(NotifyListener listener) {
        notifyListener = listener;
    }

    public void routeGroupEvent(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (groupListener != null) groupListener.onGroupCreated(data, percent);
        } else {
            dispatchBase(groupListener, percent, error);
        }
    }

    public void routeMessageUpdate(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (messageListener != null) messageListener.onMessageSent(data);
        } else {
            dispatchBase(messageListener, percent, error);
        }
    }

    /**
     * A status other than 2 is dropped; InboxListener has no error callbacks.
     */
    public void routeInbox(JSONObject data, int percent, String error) {
        if (percent == 2) {
            if (inboxListener != null) inboxListener.onInboxUpdated(data);
        }
    }

    public void setProfileListener(ProfileListener listener) {
        profileListener = listener;
    }

    public void routePaymentEvent(JSONObject data, int percent, String error) {
        if (percent == 2) {
            if (paymentListener != null) paymentListener.onPaymentCancelled(data);
        } else {
            dispatchBase(paymentListener, percent, error);
        }
    }

    public void routeContactAdd(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (contactListener != null) contactListener.onContactAdded(data);
        } else {
            dispatchBase(contactListener, percent, error);
        }
    }

    public void routeContactSync(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (contactListener != null) contactListener.onContactRemoved(data);
        } else {
            dispatchBase(contactListener, percent, error);
        }
    }

    public void setContactListener(ContactListener listener) {
        contactListener = listener;
    }

    public void routeMessageReceive(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (messageListener != null) messageListener.onMessageReceived(data);
        } else {
            dispatchBase(messageListener, percent, error);
        }
    }

    public void routeSettings(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (settingsListener != null) settingsListener.onSettingsChanged(data);
        } else {
            dispatchBase(settingsListener, percent, error);
        }
    }

    public void setSettingsListener(SettingsListener listener) {
        settingsListener = listener;
    }

    public void routeGroupUpdate(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (groupListener != null) groupListener.onGroupUpdated(data, percent);
        } else {
            dispatchBase(groupListener, percent, error);
        }
    }

    public void setReviewListener(ReviewListener listener) {
        reviewListener = listener;
    }

    public void routeCouponUpdate(JSONObject data, int percent, String error) {
        if (percent == 2) {
            if (couponListener != null) couponListener.onCouponExpired(data);
        } else {
            dispatchBase(couponListener, percent, error);
        }
    }

    public void setPaymentListener(PaymentListener listener) {
        paymentListener = listener;
    }

    /**
     * Unlike the other routes, onGroupJoined runs for every status, with that status as its second
     * argument. For a status other than 2 the listener then also gets the base callback. For
     * example, status 0 yields onGroupJoined(data, 0) followed by onError(error). Status 5 yields
     * onGroupJoined(data, 5) alone.
     */
    public void routeGroupAll(JSONObject data, int percent, String error) throws JSONException {
        if (groupListener != null) groupListener.onGroupJoined(data, percent);
        if (percent != 2) dispatchBase(groupListener, percent, error);
    }

    public void routeChat(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (chatListener != null) chatListener.onChatClosed(data);
        } else {
            dispatchBase(chatListener, percent, error);
        }
    }

    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }

    public void setInboxListener(InboxListener listener) {
        inboxListener = listener;
    }

    public void routeCoupon(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (couponListener != null) couponListener.onCouponApplied(data);
        } else {
            dispatchBase(couponListener, percent, error);
        }
    }

    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    public void routeMedia(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (mediaListener != null) mediaListener.onMediaLoaded(data);
        } else {
            dispatchBase(mediaListener, percent, error);
        }
    }

    public void routeCart(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (cartListener != null) cartListener.onCartItemAdded(data);
        } else {
            dispatchBase(cartListener, percent, error);
        }
    }

    public void setCouponListener(CouponListener listener) {
        couponListener = listener;
    }

    public void setGroupListener(GroupListener listener) {
        groupListener = listener;
    }

    public void routeProfile(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (profileListener != null) profileListener.onProfileUpdated(data);
        } else {
            dispatchBase(profileListener, percent, error);
        }
    }

    public void routeMessage(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (messageListener != null) messageListener.onMessageRead(data);
        } else {
            dispatchBase(messageListener, percent, error);
        }
    }

    public void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public void routeVoteUpdate(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            if (voteListener != null) voteListener.onVoteRemoved(data);
        } else {
            dispatchBase(voteListener, percent, error);
        }
    }

    public void setChatListener(ChatListener listener) {
        chatListener = listener;
    }

    public void setFavoriteListener(FavoriteListener listener) {
        favoriteListener = listener;
    }

    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public static void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * The static field is read once into a local. The null check and the call therefore use the
     * same reference even if setStateListener changes the field in between.
     */
    public static void notifyState() {
        final StateListener listener = stateListener;
        if (listener != null) listener.onStateChanged();
    }

    /**
     * Same single-read pattern as notifyState.
     */
    public static void notifyEvent(long id, String tag) {
        final EventListener listener = eventListener;
        if (listener != null) listener.onEvent(id, tag);
    }

    public static void notifyEventDetail(long id, String tag) {
        final EventListener listener = eventListener;
        if (listener != null) listener.onEventDetail(id, tag);
    }

    /**
     * The event listener is called before the stats listener. Each is skipped on its own when
     * unset, and both receive the same items array.
     */
    public static void broadcastBatch(long id, String tag, JSONArray items) {
        final EventListener listener = eventListener;
        if (listener != null) listener.onEventBatch(id, tag, items);
        final StatsListener listener2 = statsListener;
        if (listener2 != null) listener2.onStatBatch(id, tag, items);
    }

    /**
     * Same order as broadcastBatch: event listener first, then stats.
     */
    public static void broadcast(long id, String tag) {
        notifyEvent(id, tag);
        sendStat(id, tag);
    }

    /**
     * Only the event listener is flushed; StatsListener has no flush callback.
     */
    public static void flushEvents() {
        final EventListener listener = eventListener;
        if (listener != null) listener.onFlush();
    }

    public static void reloadAll() {
        final ReloadListener listener = reloadListener;
        if (listener != null) listener.onReload();
    }

    /**
     * Makes the same onStateChanged call as notifyState.
     */
    public static void pingState() {
        final StateListener listener = stateListener;
        if (listener != null) listener.onStateChanged();
    }

    public static void sendStat(long id, String tag) {
        final StatsListener listener = statsListener;
        if (listener != null) listener.onStatAdded(id, tag);
    }

    /**
     * ts is forwarded as the duration argument and score as the event argument of onStatTimed.
     */
    public static void sendStatEvent(long id, String tag, long ts, int score) {
        final StatsListener listener = statsListener;
        if (listener != null) listener.onStatTimed(id, tag, ts, score);
    }

    public static void setReloadListener(ReloadListener listener) {
        reloadListener = listener;
    }

    /**
     * Static, so it needs no router instance. Only status 2 reaches onStateLoaded; any other
     * status is dropped and error is unused.
     */
    public static void handleStateMessage(JSONObject data, int percent, String error) throws JSONException {
        if (percent == 2) {
            StateListener listener = stateListener;
            if (listener != null) {
                listener.onStateLoaded(data);
            }
        }
    }
}
