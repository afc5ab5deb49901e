/*
 * Delivers server results to listener objects registered by the rest of the app, and broadcasts
 * app-wide events to a few process-wide listeners. A caller hands each result to the route method
 * for its request. The route either calls the topic's success method or, for any other status,
 * passes the result to dispatchBase, which maps status 0 and 1 to onOffline and onRequestFailed.
 * Several topics serve more than one route, so one listener object receives the success and
 * failure callbacks of each of them. The static notify, broadcast, send and flush helpers need no
 * instance and fan out to the static listeners.
 */
package com.belrorex.app.simpla.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes incoming results to at most one listener per topic. Each route method takes data, a
 * status and the command. Status 2 hands data to the topic's own callback, and any other status
 * goes through dispatchBase. The instance listeners belong to one router. The stats, event, state
 * and reload listeners are static and shared by every router in the process. Each setter replaces
 * the previous listener, and passing null stops delivery for that topic.
 */
public class MessageRouter {
    /**
     * Returns the shared listener as last set, or null if none was set or it was cleared.
     */
    public static ReloadListener getReloadListener() {
        return reloadListener;
    }

    /**
     * Same contract as getReloadListener, for the state topic.
     */
    public static StateListener getStateListener() {
        return stateListener;
    }

    /**
     * Instance listeners start null. Every route checks for null before its success call, and
     * dispatchBase ignores a null listener, so results for an unset topic are dropped without
     * error.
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
     * A setter called from any class replaces these for the whole process. The static helpers read
     * each one into a local once, so the null check and the call use the same object even if a
     * setter runs in between.
     */
    private static StatsListener statsListener;
    private static EventListener eventListener;
    private static StateListener stateListener;
    private static ReloadListener reloadListener;

    /**
     * routeFeedPage calls onFeedPage and routeTextSearch calls onSearchResults, and failures of
     * both reach the same base callbacks.
     */
    public interface ChatListener extends BaseListener {
        void onFeedPage(JSONObject data) throws JSONException;
        void onSearchResults(JSONObject data) throws JSONException;
    }

    /**
     * routeBlockReasons calls onBlockReasons and routeBlockMember calls onMemberBlocked.
     */
    public interface VoteListener extends BaseListener {
        void onBlockReasons(JSONObject data) throws JSONException;
        void onMemberBlocked(JSONObject data) throws JSONException;
    }

    /**
     * Does not extend BaseListener, so listing state results with a status other than 2 have no
     * error path and are dropped.
     */
    public interface PlaceListener {
        /**
         * Called by routeListingStates; onFavoriteSaved is called by routeFavoriteSave.
         */
        void onListingStates(JSONObject data) throws JSONException;
        void onFavoriteSaved(JSONObject data);
    }

    /**
     * routeProfileSave calls onProfileSaved and routeOwnProfile calls onOwnProfile. onProfileSaved
     * declares no JSONException, which is why routeProfileSave declares none either.
     */
    public interface LocationListener extends BaseListener {
        void onProfileSaved(JSONObject data);
        void onOwnProfile(JSONObject data) throws JSONException;
    }

    /**
     * Serves five routes: routeMediaUpdate calls onMediaUploaded, routeMediaSend calls
     * onMediaDeleted, routeMediaByType calls onMediaProgress, routeConversationPage calls
     * onConversationPage, and routeMediaExtra calls onMediaError. Each of these calls happens on
     * status 2, as with the other success methods.
     */
    public interface MediaListener extends BaseListener {
        void onMediaUploaded(JSONObject data) throws JSONException;
        void onMediaDeleted(JSONObject data) throws JSONException;
        /**
         * status is always 2 when routeMediaByType calls this.
         */
        void onMediaProgress(JSONObject data, int status) throws JSONException;
        void onConversationPage(JSONObject data) throws JSONException;
        void onMediaError(JSONObject data) throws JSONException;
    }

    /**
     * Called by routeMemberProfile.
     */
    public interface FavoriteListener extends BaseListener {
        void onMemberProfile(JSONObject data) throws JSONException;
    }

    /**
     * routeSettingsLoad calls onSettingsLoaded and routeSettingsSave calls onSettingsSaved.
     */
    public interface PaymentListener extends BaseListener {
        void onSettingsLoaded(JSONObject data) throws JSONException;
        void onSettingsSaved(JSONObject data);
    }

    /**
     * Does not extend BaseListener, so follow results with a status other than 2 are dropped.
     */
    public interface InboxListener {
        /**
         * Called only by routeFollow, and only on status 2.
         */
        void onFollowSaved(JSONObject data);
    }

    /**
     * Called by routeDeviceRegistration.
     */
    public interface ProfileListener extends BaseListener {
        void onDeviceRegistered(JSONObject data) throws JSONException;
    }

    /**
     * routeSignIn calls onSignIn and routePasswordResetRequest calls onPasswordResetRequested, and
     * failures of both reach the same base callbacks.
     */
    public interface OrderListener extends BaseListener {
        void onSignIn(JSONObject data) throws JSONException;
        void onPasswordResetRequested(JSONObject data) throws JSONException;
    }

    /**
     * routeFollowers calls onFollowers and routeFollowing calls onFollowing.
     */
    public interface CartListener extends BaseListener {
        void onFollowers(JSONObject data) throws JSONException;
        void onFollowing(JSONObject data) throws JSONException;
    }

    /**
     * Called by routeNotificationPage.
     */
    public interface SearchListener extends BaseListener {
        void onNotificationPage(JSONObject data) throws JSONException;
    }

    /**
     * Called by routePost.
     */
    public interface SettingsListener extends BaseListener {
        void onPosted(JSONObject data) throws JSONException;
    }

    /**
     * Called by routeAccount.
     */
    public interface AccountListener extends BaseListener {
        void onRegisterResult(JSONObject data) throws JSONException;
    }

    /**
     * routeReportReasons calls onReportReasons and routeReport calls onReported.
     */
    public interface CouponListener extends BaseListener {
        void onReportReasons(JSONObject data) throws JSONException;
        void onReported(JSONObject data);
    }

    /**
     * Each method has its own route: routeCities, routeSizes, routeBrands and routeColors. Their
     * failures all arrive at the same onOffline and onRequestFailed, told apart only by the
     * command.
     */
    public interface MessageListener extends BaseListener {
        void onCities(JSONObject data) throws JSONException;
        void onSizes(JSONObject data) throws JSONException;
        void onBrands(JSONObject data) throws JSONException;
        void onColors(JSONObject data) throws JSONException;
    }

    /**
     * routeContactAdd calls onContactAdded, routeListingDetail calls onListingDetail, and
     * routeContact calls onContactBlocked.
     */
    public interface ContactListener extends BaseListener {
        void onContactAdded(JSONObject data) throws JSONException;
        void onListingDetail(JSONObject data) throws JSONException;
        void onContactBlocked(JSONObject data);
    }

    /**
     * The int argument is the status the route received. routeConversation, routeNewMessages and
     * routeMediaByType pass it only when it equals 2. routeSendMessage passes every status.
     */
    public interface GroupListener extends BaseListener {
        /**
         * Five routes feed this listener: routeConversation, routeNewMessages, routeSendMessage,
         * routeMediaByType and routeReadState, and all of them share its failure callbacks.
         */
        void onConversation(JSONObject data, int status) throws JSONException;
        void onNewMessages(JSONObject data, int status) throws JSONException;
        void onSendResult(JSONObject data, int status) throws JSONException;
        /**
         * Reached only through routeMediaByType, when the command equals its first selector key.
         */
        void onGroupLeft(JSONObject data, int status) throws JSONException;
        /**
         * Called by routeReadState; unlike the other methods here it receives no status.
         */
        void onReadStateSaved(JSONObject data) throws JSONException;
    }

    /**
     * Called by routeBanner.
     */
    public interface BannerListener extends BaseListener {
        void onBannerLoaded(JSONObject data);
    }

    /**
     * Called by routeFilterSearch.
     */
    public interface FeedListener extends BaseListener {
        void onFilterSearchResults(JSONObject data) throws JSONException;
    }

    /**
     * routeResetLink calls onResetLink and routeNewPassword calls onPasswordChanged.
     */
    public interface NotifyListener extends BaseListener {
        void onResetLink(JSONObject data) throws JSONException;
        void onPasswordChanged(JSONObject data);
    }

    /**
     * Called by routeMemberSearch.
     */
    public interface ReviewListener extends BaseListener {
        void onMemberSearch(JSONObject data) throws JSONException;
    }

    /**
     * Called by routeActivation.
     */
    public interface TicketListener extends BaseListener {
        void onActivation(JSONObject data) throws JSONException;
    }

    /**
     * Static and shared. sendStat and broadcast call onStatAdded, broadcastBatch calls
     * onStatBatch, and sendStatEvent calls onStatTimed.
     */
    public interface StatsListener extends BaseListener {
        void onStatAdded(long id, String tag);
        void onStatBatch(long id, String tag, JSONArray items);
        void onStatTimed(long id, String tag, long duration, int event);
    }

    /**
     * Static and shared. notifyEvent and broadcast call onEvent, notifyEventDetail calls
     * onEventDetail, broadcastBatch calls onEventBatch, and flushEvents calls onFlush.
     */
    public interface EventListener extends BaseListener {
        void onEvent(long id, String tag);
        void onEventDetail(long id, String tag);
        void onEventBatch(long id, String tag, JSONArray items);
        void onFlush();
    }

    /**
     * handleStateMessage calls onStateLoaded on status 2, and notifyState and pingState both call
     * onStateChanged. Without BaseListener there is no failure callback.
     */
    public interface StateListener {
        void onStateLoaded(JSONObject data) throws JSONException;
        void onStateChanged();
    }

    /**
     * Called by reloadAll.
     */
    public interface ReloadListener {
        void onReload();
    }

    /**
     * Receives statuses other than 2 through dispatchBase. The argument is the command string
     * given to the route, passed on unchanged for failed requests too.
     */
    public interface BaseListener {
        void onOffline(String command);
        void onRequestFailed(String command);
    }

    public interface Callback {
        void invoke(Object... args);
    }

    /**
     * Stored per key in CallbackRegistry; dispatch reports false to it.
     */
    public interface BoolCallback {
        void onResult(boolean result);
    }

    // Status 0 (no network) is reported to onOffline, status 1 (request failed) to onRequestFailed.
    private void dispatchBase(BaseListener listener, int status, String command) {
        // Any status other than 0, 1 and 2 reaches no callback at all. For example, status 3 skips
        // the success branch in the route and matches nothing here, so that result is lost.
        if (listener != null) {
            if (status == 0) {
                listener.onOffline(command);
            } else if (status == 1) {
                listener.onRequestFailed(command);
            }
        }
    }

    /**
     * Routes share one shape: status 2 calls the success method if a listener is set, and any
     * other status goes to dispatchBase. A JSONException thrown by the success method propagates
     * to the caller of the route.
     */
    public void routeActivation(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (ticketListener != null) ticketListener.onActivation(data);
        } else {
            dispatchBase(ticketListener, status, command);
        }
    }

    /**
     * Shares locationListener with routeOwnProfile, so onOffline and onRequestFailed cannot tell
     * which of the two routes produced them.
     */
    public void routeProfileSave(JSONObject data, int status, String command) {
        if (status == 2) {
            if (locationListener != null) locationListener.onProfileSaved(data);
        } else {
            dispatchBase(locationListener, status, command);
        }
    }

    public void routeSettingsLoad(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (paymentListener != null) paymentListener.onSettingsLoaded(data);
        } else {
            dispatchBase(paymentListener, status, command);
        }
    }

    public void routeMemberSearch(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (reviewListener != null) reviewListener.onMemberSearch(data);
        } else {
            dispatchBase(reviewListener, status, command);
        }
    }

    public void setFeedListener(FeedListener listener) {
        feedListener = listener;
    }

    /**
     * onPasswordChanged declares no JSONException, so this route declares none.
     */
    public void routeNewPassword(JSONObject data, int status, String command) {
        if (status == 2) {
            if (notifyListener != null) notifyListener.onPasswordChanged(data);
        } else {
            dispatchBase(notifyListener, status, command);
        }
    }

    public void setOrderListener(OrderListener listener) {
        orderListener = listener;
    }

    public void routeFollowing(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (cartListener != null) cartListener.onFollowing(data);
        } else {
            dispatchBase(cartListener, status, command);
        }
    }

    public void routeAccount(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (accountListener != null) accountListener.onRegisterResult(data);
        } else {
            dispatchBase(accountListener, status, command);
        }
    }

    public void routeFeedPage(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (chatListener != null) chatListener.onFeedPage(data);
        } else {
            dispatchBase(chatListener, status, command);
        }
    }

    public void routeNotificationPage(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (searchListener != null) searchListener.onNotificationPage(data);
        } else {
            dispatchBase(searchListener, status, command);
        }
    }

    /**
     * Only status 2 is delivered. Error statuses are discarded because PlaceListener has no
     * error callbacks, and command is unused.
     */
    public void routeFavoriteSave(JSONObject data, int status, String command) {
        if (status == 2) {
            if (placeListener != null) placeListener.onFavoriteSaved(data);
        }
    }

    /**
     * Same as routeFavoriteSave: any status other than 2 is dropped.
     */
    public void routeListingStates(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (placeListener != null) placeListener.onListingStates(data);
        }
    }

    public void routeOwnProfile(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (locationListener != null) locationListener.onOwnProfile(data);
        } else {
            dispatchBase(locationListener, status, command);
        }
    }

    public void routeContact(JSONObject data, int status, String command) {
        if (status == 2) {
            if (contactListener != null) contactListener.onContactBlocked(data);
        } else {
            dispatchBase(contactListener, status, command);
        }
    }

    /**
     * mediaListener receives the error callbacks of five routes: this one,
     * routeMediaUpdate, routeMediaExtra, routeConversationPage and routeMediaByType. The command
     * string is the only thing that tells them apart.
     */
    public void routeMediaSend(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (mediaListener != null) mediaListener.onMediaDeleted(data);
        } else {
            dispatchBase(mediaListener, status, command);
        }
    }

    /**
     * One listener covers routeCities, routeSizes, routeBrands and routeColors at once.
     */
    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public void routeMemberProfile(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (favoriteListener != null) favoriteListener.onMemberProfile(data);
        } else {
            dispatchBase(favoriteListener, status, command);
        }
    }

    public void routeResetLink(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (notifyListener != null) notifyListener.onResetLink(data);
        } else {
            dispatchBase(notifyListener, status, command);
        }
    }

    public void routeMediaUpdate(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (mediaListener != null) mediaListener.onMediaUploaded(data);
        } else {
            dispatchBase(mediaListener, status, command);
        }
    }

    public void setVoteListener(VoteListener listener) {
        voteListener = listener;
    }

    public void setTicketListener(TicketListener listener) {
        ticketListener = listener;
    }

    public void routeSignIn(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (orderListener != null) orderListener.onSignIn(data);
        } else {
            dispatchBase(orderListener, status, command);
        }
    }

    public void routePasswordResetRequest(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (orderListener != null) orderListener.onPasswordResetRequested(data);
        } else {
            dispatchBase(orderListener, status, command);
        }
    }

    /**
     * The command string picks the target listener, not just the failure text. One key routes to
     * groupListener and the other to mediaListener. Any other command is dropped
     * whatever the status. The command is compared before anything else, so it must not be null.
     */
    public void routeMediaByType(JSONObject data, int status, String command) throws JSONException {
        if (command.equals("jzjex")) {
            if (status == 2) {
                // status is always 2 in this branch, so onGroupLeft never sees a failure status.
                if (groupListener != null) groupListener.onGroupLeft(data, status);
            } else {
                // The selector key itself is what onOffline or onRequestFailed receives as the message.
                dispatchBase(groupListener, status, command);
            }
        } else if (command.equals("hfbjp")) {
            if (status == 2) {
                // Likewise status is always 2 here.
                if (mediaListener != null) mediaListener.onMediaProgress(data, status);
            } else {
                dispatchBase(mediaListener, status, command);
            }
        }
    }

    /**
     * Static, so this replaces the stats listener for every router and for the static helpers.
     */
    public static void setStatsListener(StatsListener listener) {
        statsListener = listener;
    }

    public void routeBlockReasons(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (voteListener != null) voteListener.onBlockReasons(data);
        } else {
            dispatchBase(voteListener, status, command);
        }
    }

    public void routeReadState(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (groupListener != null) groupListener.onReadStateSaved(data);
        } else {
            dispatchBase(groupListener, status, command);
        }
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void routeMediaExtra(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (mediaListener != null) mediaListener.onMediaError(data);
        } else {
            dispatchBase(mediaListener, status, command);
        }
    }

    public void setCartListener(CartListener listener) {
        cartListener = listener;
    }

    /**
     * A PlaceListener gets only status 2 results, and failures of its two routes are never
     * reported to it.
     */
    public void setPlaceListener(PlaceListener listener) {
        placeListener = listener;
    }

    public void routeFilterSearch(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (feedListener != null) feedListener.onFilterSearchResults(data);
        } else {
            dispatchBase(feedListener, status, command);
        }
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public void routeBanner(JSONObject data, int status, String command) {
        if (status == 2) {
            if (bannerListener != null) bannerListener.onBannerLoaded(data);
        } else {
            dispatchBase(bannerListener, status, command);
        }
    }

    public void routeColors(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (messageListener != null) messageListener.onColors(data);
        } else {
            dispatchBase(messageListener, status, command);
        }
    }

    public void setNotifyListener(NotifyListener listener) {
        notifyListener = listener;
    }

    public void routeConversation(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (groupListener != null) groupListener.onConversation(data, status);
        } else {
            dispatchBase(groupListener, status, command);
        }
    }

    public void routeSizes(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (messageListener != null) messageListener.onSizes(data);
        } else {
            dispatchBase(messageListener, status, command);
        }
    }

    /**
     * With no else branch, status 0 or 1 is dropped, so a failed follow is reported to no one.
     */
    public void routeFollow(JSONObject data, int status, String command) {
        if (status == 2) {
            if (inboxListener != null) inboxListener.onFollowSaved(data);
        }
    }

    public void setProfileListener(ProfileListener listener) {
        profileListener = listener;
    }

    public void routeSettingsSave(JSONObject data, int status, String command) {
        if (status == 2) {
            if (paymentListener != null) paymentListener.onSettingsSaved(data);
        } else {
            dispatchBase(paymentListener, status, command);
        }
    }

    public void routeContactAdd(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (contactListener != null) contactListener.onContactAdded(data);
        } else {
            dispatchBase(contactListener, status, command);
        }
    }

    public void routeListingDetail(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (contactListener != null) contactListener.onListingDetail(data);
        } else {
            dispatchBase(contactListener, status, command);
        }
    }

    public void setContactListener(ContactListener listener) {
        contactListener = listener;
    }

    public void routeCities(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (messageListener != null) messageListener.onCities(data);
        } else {
            dispatchBase(messageListener, status, command);
        }
    }

    public void routePost(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (settingsListener != null) settingsListener.onPosted(data);
        } else {
            dispatchBase(settingsListener, status, command);
        }
    }

    public void setSettingsListener(SettingsListener listener) {
        settingsListener = listener;
    }

    public void routeNewMessages(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (groupListener != null) groupListener.onNewMessages(data, status);
        } else {
            dispatchBase(groupListener, status, command);
        }
    }

    public void setReviewListener(ReviewListener listener) {
        reviewListener = listener;
    }

    public void routeReport(JSONObject data, int status, String command) {
        if (status == 2) {
            if (couponListener != null) couponListener.onReported(data);
        } else {
            dispatchBase(couponListener, status, command);
        }
    }

    public void setPaymentListener(PaymentListener listener) {
        paymentListener = listener;
    }

    /**
     * Unlike the other routes, onSendResult runs for every status, with that status as its second
     * argument. For a status other than 2 the listener then also gets the base callback. For
     * example, status 0 yields onSendResult(data, 0) followed by onOffline(command). Status 5
     * yields onSendResult(data, 5) alone.
     */
    public void routeSendMessage(JSONObject data, int status, String command) throws JSONException {
        if (groupListener != null) groupListener.onSendResult(data, status);
        if (status != 2) dispatchBase(groupListener, status, command);
    }

    public void routeTextSearch(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (chatListener != null) chatListener.onSearchResults(data);
        } else {
            dispatchBase(chatListener, status, command);
        }
    }

    /**
     * Covers both routeProfileSave and routeOwnProfile.
     */
    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }

    public void setInboxListener(InboxListener listener) {
        inboxListener = listener;
    }

    public void routeReportReasons(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (couponListener != null) couponListener.onReportReasons(data);
        } else {
            dispatchBase(couponListener, status, command);
        }
    }

    /**
     * Replacing this listener redirects all five media routes at once.
     */
    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    public void routeConversationPage(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (mediaListener != null) mediaListener.onConversationPage(data);
        } else {
            dispatchBase(mediaListener, status, command);
        }
    }

    public void routeFollowers(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (cartListener != null) cartListener.onFollowers(data);
        } else {
            dispatchBase(cartListener, status, command);
        }
    }

    public void setCouponListener(CouponListener listener) {
        couponListener = listener;
    }

    public void setGroupListener(GroupListener listener) {
        groupListener = listener;
    }

    public void routeDeviceRegistration(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (profileListener != null) profileListener.onDeviceRegistered(data);
        } else {
            dispatchBase(profileListener, status, command);
        }
    }

    public void routeBrands(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (messageListener != null) messageListener.onBrands(data);
        } else {
            dispatchBase(messageListener, status, command);
        }
    }

    public void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public void routeBlockMember(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (voteListener != null) voteListener.onMemberBlocked(data);
        } else {
            dispatchBase(voteListener, status, command);
        }
    }

    public void setChatListener(ChatListener listener) {
        chatListener = listener;
    }

    public void setFavoriteListener(FavoriteListener listener) {
        favoriteListener = listener;
    }

    /**
     * Replaces the process-wide event listener. broadcast, broadcastBatch, flushEvents and the
     * notify helpers use the new one on their next call.
     */
    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public static void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * Has the same effect as pingState: it reads the listener once and calls onStateChanged if one
     * is set.
     */
    public static void notifyState() {
        final StateListener listener = stateListener;
        if (listener != null) listener.onStateChanged();
    }

    public static void notifyEvent(long id, String tag) {
        final EventListener listener = eventListener;
        if (listener != null) listener.onEvent(id, tag);
    }

    public static void notifyEventDetail(long id, String tag) {
        final EventListener listener = eventListener;
        if (listener != null) listener.onEventDetail(id, tag);
    }

    /**
     * The two listeners are independent. The event listener is called first, then the stats
     * listener, and either may be absent without affecting the other.
     */
    public static void broadcastBatch(long id, String tag, JSONArray items) {
        final EventListener listener = eventListener;
        if (listener != null) listener.onEventBatch(id, tag, items);
        final StatsListener listener2 = statsListener;
        if (listener2 != null) listener2.onStatBatch(id, tag, items);
    }

    /**
     * For example, broadcast(7, "a") calls onEvent(7, "a") on the event listener and then
     * onStatAdded(7, "a") on the stats listener, skipping whichever is null.
     */
    public static void broadcast(long id, String tag) {
        notifyEvent(id, tag);
        sendStat(id, tag);
    }

    public static void flushEvents() {
        final EventListener listener = eventListener;
        if (listener != null) listener.onFlush();
    }

    public static void reloadAll() {
        final ReloadListener listener = reloadListener;
        if (listener != null) listener.onReload();
    }

    public static void pingState() {
        final StateListener listener = stateListener;
        if (listener != null) listener.onStateChanged();
    }

    public static void sendStat(long id, String tag) {
        final StatsListener listener = statsListener;
        if (listener != null) listener.onStatAdded(id, tag);
    }

    /**
     * ts is passed as onStatTimed's duration argument and score as its event argument.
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
     * status is dropped and command is unused.
     */
    public static void handleStateMessage(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            // Read once into a local, as in the other static helpers.
            StateListener listener = stateListener;
            if (listener != null) {
                listener.onStateLoaded(data);
            }
        }
    }
}
