package com.belrorex.app.simpla.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes incoming results to at most one listener per topic. Each route method takes data, a
 * status and the command. Status 2 hands data to the topic's own callback, and any other status
 * goes through dispatchBase. The instance listeners belong to one router. The stats, event, state and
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
    private BlockListener blockListener;
    private ListingStateListener listingStateListener;
    private FilterSearchListener filterSearchListener;
    private HomeFeedListener homeFeedListener;
    private PasswordResetListener passwordResetListener;
    private ConversationListener conversationListener;
    private ActivationListener activationListener;
    private MemberSearchListener memberSearchListener;
    private BannerListener bannerListener;
    private SignInListener signInListener;
    private OwnProfileListener ownProfileListener;
    private DeviceRegistrationListener deviceRegistrationListener;
    private MemberProfileListener memberProfileListener;
    private ReportListener reportListener;
    private PostListener postListener;
    private NotificationListListener notificationListListener;
    private FollowListListener followListListener;
    private ReferenceDataListener referenceDataListener;
    private ListingDetailListener listingDetailListener;
    private FollowListener followListener;
    private ConversationListListener conversationListListener;
    private NotificationSettingsListener notificationSettingsListener;
    private AccountListener accountListener;
    /**
     * Static: one registration serves every router, and a later call to the setter replaces it for
     * all of them.
     */
    private static StatsListener statsListener;
    private static EventListener eventListener;
    private static StateListener stateListener;
    private static ReloadListener reloadListener;

    public interface HomeFeedListener extends BaseListener {
        void onFeedPage(JSONObject data) throws JSONException;
        void onSearchResults(JSONObject data) throws JSONException;
    }

    public interface BlockListener extends BaseListener {
        void onBlockReasons(JSONObject data) throws JSONException;
        void onMemberBlocked(JSONObject data) throws JSONException;
    }

    /**
     * Does not extend BaseListener, so listing state results with a status other than 2 have no
     * error path and are dropped.
     */
    public interface ListingStateListener {
        void onListingStates(JSONObject data) throws JSONException;
        void onFavoriteSaved(JSONObject data);
    }

    public interface OwnProfileListener extends BaseListener {
        void onProfileSaved(JSONObject data);
        void onOwnProfile(JSONObject data) throws JSONException;
    }

    public interface ConversationListListener extends BaseListener {
        void onMediaUploaded(JSONObject data) throws JSONException;
        void onMediaDeleted(JSONObject data) throws JSONException;
        void onMediaProgress(JSONObject data, int status) throws JSONException;
        void onConversationPage(JSONObject data) throws JSONException;
        void onMediaError(JSONObject data) throws JSONException;
    }

    public interface MemberProfileListener extends BaseListener {
        void onMemberProfile(JSONObject data) throws JSONException;
    }

    public interface NotificationSettingsListener extends BaseListener {
        void onSettingsLoaded(JSONObject data) throws JSONException;
        void onSettingsSaved(JSONObject data);
    }

    /**
     * Does not extend BaseListener, so follow results with a status other than 2 are dropped.
     */
    public interface FollowListener {
        void onFollowSaved(JSONObject data);
    }

    public interface DeviceRegistrationListener extends BaseListener {
        void onDeviceRegistered(JSONObject data) throws JSONException;
    }

    public interface SignInListener extends BaseListener {
        void onSignIn(JSONObject data) throws JSONException;
        void onPasswordResetRequested(JSONObject data) throws JSONException;
    }

    public interface FollowListListener extends BaseListener {
        void onFollowers(JSONObject data) throws JSONException;
        void onFollowing(JSONObject data) throws JSONException;
    }

    public interface NotificationListListener extends BaseListener {
        void onNotificationPage(JSONObject data) throws JSONException;
    }

    public interface PostListener extends BaseListener {
        void onPosted(JSONObject data) throws JSONException;
    }

    public interface AccountListener extends BaseListener {
        void onRegisterResult(JSONObject data) throws JSONException;
    }

    public interface ReportListener extends BaseListener {
        void onReportReasons(JSONObject data) throws JSONException;
        void onReported(JSONObject data);
    }

    public interface ReferenceDataListener extends BaseListener {
        void onCities(JSONObject data) throws JSONException;
        void onSizes(JSONObject data) throws JSONException;
        void onBrands(JSONObject data) throws JSONException;
        void onColors(JSONObject data) throws JSONException;
    }

    public interface ListingDetailListener extends BaseListener {
        void onContactAdded(JSONObject data) throws JSONException;
        void onListingDetail(JSONObject data) throws JSONException;
        void onContactBlocked(JSONObject data);
    }

    /**
     * The int argument is the status the route received. routeConversation, routeNewMessages and
     * routeMediaByType pass it only when it equals 2. routeSendMessage passes every status.
     */
    public interface ConversationListener extends BaseListener {
        void onConversation(JSONObject data, int status) throws JSONException;
        void onNewMessages(JSONObject data, int status) throws JSONException;
        void onSendResult(JSONObject data, int status) throws JSONException;
        void onGroupLeft(JSONObject data, int status) throws JSONException;
        void onReadStateSaved(JSONObject data) throws JSONException;
    }

    public interface BannerListener extends BaseListener {
        void onBannerLoaded(JSONObject data);
    }

    public interface FilterSearchListener extends BaseListener {
        void onFilterSearchResults(JSONObject data) throws JSONException;
    }

    public interface PasswordResetListener extends BaseListener {
        void onResetLink(JSONObject data) throws JSONException;
        void onPasswordChanged(JSONObject data);
    }

    public interface MemberSearchListener extends BaseListener {
        void onMemberSearch(JSONObject data) throws JSONException;
    }

    public interface ActivationListener extends BaseListener {
        void onActivation(JSONObject data) throws JSONException;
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
     * Stored per key in CallbackRegistry; cancel reports false to it.
     */
    public interface BoolCallback {
        void onResult(boolean result);
    }

    // Status 0 (no network) is reported to onOffline, status 1 (request failed) to onRequestFailed.
    private void dispatchBase(BaseListener listener, int status, String command) {
        // A null listener swallows the status. Values other than 0 and 1, for example 3 or -1,
        // produce no call at all.
        if (listener != null) {
            if (status == 0) {
                listener.onOffline(command);
            } else if (status == 1) {
                listener.onRequestFailed(command);
            }
        }
    }

    /**
     * Pattern shared by the route methods: status 2 with a null listener is dropped. A
     * JSONException thrown by the listener is not caught here and reaches the caller.
     */
    public void routeActivation(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (activationListener != null) activationListener.onActivation(data);
        } else {
            dispatchBase(activationListener, status, command);
        }
    }

    /**
     * Shares ownProfileListener with routeOwnProfile, so onOffline and onRequestFailed cannot tell
     * which of the two routes produced them.
     */
    public void routeProfileSave(JSONObject data, int status, String command) {
        if (status == 2) {
            if (ownProfileListener != null) ownProfileListener.onProfileSaved(data);
        } else {
            dispatchBase(ownProfileListener, status, command);
        }
    }

    public void routeSettingsLoad(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (notificationSettingsListener != null) notificationSettingsListener.onSettingsLoaded(data);
        } else {
            dispatchBase(notificationSettingsListener, status, command);
        }
    }

    public void routeMemberSearch(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (memberSearchListener != null) memberSearchListener.onMemberSearch(data);
        } else {
            dispatchBase(memberSearchListener, status, command);
        }
    }

    public void setFilterSearchListener(FilterSearchListener listener) {
        filterSearchListener = listener;
    }

    public void routeNewPassword(JSONObject data, int status, String command) {
        if (status == 2) {
            if (passwordResetListener != null) passwordResetListener.onPasswordChanged(data);
        } else {
            dispatchBase(passwordResetListener, status, command);
        }
    }

    public void setSignInListener(SignInListener listener) {
        signInListener = listener;
    }

    public void routeFollowing(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (followListListener != null) followListListener.onFollowing(data);
        } else {
            dispatchBase(followListListener, status, command);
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
            if (homeFeedListener != null) homeFeedListener.onFeedPage(data);
        } else {
            dispatchBase(homeFeedListener, status, command);
        }
    }

    public void routeNotificationPage(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (notificationListListener != null) notificationListListener.onNotificationPage(data);
        } else {
            dispatchBase(notificationListListener, status, command);
        }
    }

    /**
     * Only status 2 is delivered. Error statuses are discarded because ListingStateListener has no
     * error callbacks, and command is unused.
     */
    public void routeFavoriteSave(JSONObject data, int status, String command) {
        if (status == 2) {
            if (listingStateListener != null) listingStateListener.onFavoriteSaved(data);
        }
    }

    /**
     * Same as routeFavoriteSave: any status other than 2 is dropped.
     */
    public void routeListingStates(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (listingStateListener != null) listingStateListener.onListingStates(data);
        }
    }

    public void routeOwnProfile(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (ownProfileListener != null) ownProfileListener.onOwnProfile(data);
        } else {
            dispatchBase(ownProfileListener, status, command);
        }
    }

    public void routeContact(JSONObject data, int status, String command) {
        if (status == 2) {
            if (listingDetailListener != null) listingDetailListener.onContactBlocked(data);
        } else {
            dispatchBase(listingDetailListener, status, command);
        }
    }

    /**
     * conversationListListener receives the error callbacks of five routes: this one,
     * routeMediaUpdate, routeMediaExtra, routeConversationPage and routeMediaByType. The command
     * string is the only thing that tells them apart.
     */
    public void routeMediaSend(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (conversationListListener != null) conversationListListener.onMediaDeleted(data);
        } else {
            dispatchBase(conversationListListener, status, command);
        }
    }

    public void setReferenceDataListener(ReferenceDataListener listener) {
        referenceDataListener = listener;
    }

    public void routeMemberProfile(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (memberProfileListener != null) memberProfileListener.onMemberProfile(data);
        } else {
            dispatchBase(memberProfileListener, status, command);
        }
    }

    public void routeResetLink(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (passwordResetListener != null) passwordResetListener.onResetLink(data);
        } else {
            dispatchBase(passwordResetListener, status, command);
        }
    }

    public void routeMediaUpdate(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (conversationListListener != null) conversationListListener.onMediaUploaded(data);
        } else {
            dispatchBase(conversationListListener, status, command);
        }
    }

    public void setBlockListener(BlockListener listener) {
        blockListener = listener;
    }

    public void setActivationListener(ActivationListener listener) {
        activationListener = listener;
    }

    public void routeSignIn(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (signInListener != null) signInListener.onSignIn(data);
        } else {
            dispatchBase(signInListener, status, command);
        }
    }

    public void routePasswordResetRequest(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (signInListener != null) signInListener.onPasswordResetRequested(data);
        } else {
            dispatchBase(signInListener, status, command);
        }
    }

    /**
     * The command string picks the target listener, not just the failure text. One key routes to
     * conversationListener and the other to conversationListListener. Any other command is dropped
     * whatever the status. The command is compared before anything else, so it must not be null.
     */
    public void routeMediaByType(JSONObject data, int status, String command) throws JSONException {
        if (command.equals("jzjex")) {
            // Inside this branch the status handed to onGroupLeft is always 2.
            if (status == 2) {
                if (conversationListener != null) conversationListener.onGroupLeft(data, status);
            } else {
                // The selector key itself is what onOffline or onRequestFailed receives as the message.
                dispatchBase(conversationListener, status, command);
            }
        } else if (command.equals("hfbjp")) {
            if (status == 2) {
                if (conversationListListener != null) conversationListListener.onMediaProgress(data, status);
            } else {
                dispatchBase(conversationListListener, status, command);
            }
        }
    }

    public static void setStatsListener(StatsListener listener) {
        statsListener = listener;
    }

    public void routeBlockReasons(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (blockListener != null) blockListener.onBlockReasons(data);
        } else {
            dispatchBase(blockListener, status, command);
        }
    }

    public void routeReadState(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (conversationListener != null) conversationListener.onReadStateSaved(data);
        } else {
            dispatchBase(conversationListener, status, command);
        }
    }

    public void setNotificationListListener(NotificationListListener listener) {
        notificationListListener = listener;
    }

    public void routeMediaExtra(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (conversationListListener != null) conversationListListener.onMediaError(data);
        } else {
            dispatchBase(conversationListListener, status, command);
        }
    }

    public void setFollowListListener(FollowListListener listener) {
        followListListener = listener;
    }

    public void setListingStateListener(ListingStateListener listener) {
        listingStateListener = listener;
    }

    public void routeFilterSearch(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (filterSearchListener != null) filterSearchListener.onFilterSearchResults(data);
        } else {
            dispatchBase(filterSearchListener, status, command);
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
            if (referenceDataListener != null) referenceDataListener.onColors(data);
        } else {
            dispatchBase(referenceDataListener, status, command);
        }
    }

    public void setPasswordResetListener(PasswordResetListener listener) {
        passwordResetListener = listener;
    }

    public void routeConversation(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (conversationListener != null) conversationListener.onConversation(data, status);
        } else {
            dispatchBase(conversationListener, status, command);
        }
    }

    public void routeSizes(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (referenceDataListener != null) referenceDataListener.onSizes(data);
        } else {
            dispatchBase(referenceDataListener, status, command);
        }
    }

    /**
     * A status other than 2 is dropped; FollowListener has no error callbacks.
     */
    public void routeFollow(JSONObject data, int status, String command) {
        if (status == 2) {
            if (followListener != null) followListener.onFollowSaved(data);
        }
    }

    public void setDeviceRegistrationListener(DeviceRegistrationListener listener) {
        deviceRegistrationListener = listener;
    }

    public void routeSettingsSave(JSONObject data, int status, String command) {
        if (status == 2) {
            if (notificationSettingsListener != null) notificationSettingsListener.onSettingsSaved(data);
        } else {
            dispatchBase(notificationSettingsListener, status, command);
        }
    }

    public void routeContactAdd(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (listingDetailListener != null) listingDetailListener.onContactAdded(data);
        } else {
            dispatchBase(listingDetailListener, status, command);
        }
    }

    public void routeListingDetail(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (listingDetailListener != null) listingDetailListener.onListingDetail(data);
        } else {
            dispatchBase(listingDetailListener, status, command);
        }
    }

    public void setListingDetailListener(ListingDetailListener listener) {
        listingDetailListener = listener;
    }

    public void routeCities(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (referenceDataListener != null) referenceDataListener.onCities(data);
        } else {
            dispatchBase(referenceDataListener, status, command);
        }
    }

    public void routePost(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (postListener != null) postListener.onPosted(data);
        } else {
            dispatchBase(postListener, status, command);
        }
    }

    public void setPostListener(PostListener listener) {
        postListener = listener;
    }

    public void routeNewMessages(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (conversationListener != null) conversationListener.onNewMessages(data, status);
        } else {
            dispatchBase(conversationListener, status, command);
        }
    }

    public void setMemberSearchListener(MemberSearchListener listener) {
        memberSearchListener = listener;
    }

    public void routeReport(JSONObject data, int status, String command) {
        if (status == 2) {
            if (reportListener != null) reportListener.onReported(data);
        } else {
            dispatchBase(reportListener, status, command);
        }
    }

    public void setNotificationSettingsListener(NotificationSettingsListener listener) {
        notificationSettingsListener = listener;
    }

    /**
     * Unlike the other routes, onSendResult runs for every status, with that status as its second
     * argument. For a status other than 2 the listener then also gets the base callback. For
     * example, status 0 yields onSendResult(data, 0) followed by onOffline(command). Status 5 yields
     * onSendResult(data, 5) alone.
     */
    public void routeSendMessage(JSONObject data, int status, String command) throws JSONException {
        if (conversationListener != null) conversationListener.onSendResult(data, status);
        if (status != 2) dispatchBase(conversationListener, status, command);
    }

    public void routeTextSearch(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (homeFeedListener != null) homeFeedListener.onSearchResults(data);
        } else {
            dispatchBase(homeFeedListener, status, command);
        }
    }

    public void setOwnProfileListener(OwnProfileListener listener) {
        ownProfileListener = listener;
    }

    public void setFollowListener(FollowListener listener) {
        followListener = listener;
    }

    public void routeReportReasons(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (reportListener != null) reportListener.onReportReasons(data);
        } else {
            dispatchBase(reportListener, status, command);
        }
    }

    public void setConversationListListener(ConversationListListener listener) {
        conversationListListener = listener;
    }

    public void routeConversationPage(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (conversationListListener != null) conversationListListener.onConversationPage(data);
        } else {
            dispatchBase(conversationListListener, status, command);
        }
    }

    public void routeFollowers(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (followListListener != null) followListListener.onFollowers(data);
        } else {
            dispatchBase(followListListener, status, command);
        }
    }

    public void setReportListener(ReportListener listener) {
        reportListener = listener;
    }

    public void setConversationListener(ConversationListener listener) {
        conversationListener = listener;
    }

    public void routeDeviceRegistration(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (deviceRegistrationListener != null) deviceRegistrationListener.onDeviceRegistered(data);
        } else {
            dispatchBase(deviceRegistrationListener, status, command);
        }
    }

    public void routeBrands(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (referenceDataListener != null) referenceDataListener.onBrands(data);
        } else {
            dispatchBase(referenceDataListener, status, command);
        }
    }

    public void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public void routeBlockMember(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            if (blockListener != null) blockListener.onMemberBlocked(data);
        } else {
            dispatchBase(blockListener, status, command);
        }
    }

    public void setHomeFeedListener(HomeFeedListener listener) {
        homeFeedListener = listener;
    }

    public void setMemberProfileListener(MemberProfileListener listener) {
        memberProfileListener = listener;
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
     * status is dropped and command is unused.
     */
    public static void handleStateMessage(JSONObject data, int status, String command) throws JSONException {
        if (status == 2) {
            StateListener listener = stateListener;
            if (listener != null) {
                listener.onStateLoaded(data);
            }
        }
    }
}
