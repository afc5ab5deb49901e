/*
 * Sends JSON commands to one HTTPS endpoint and reports each outcome to the MessageRouter method
 * that matches the command name in "jdfgv". The send helpers stamp the request with a client id
 * and tokens. sendOrDispatch then either reports status 0 at once when no network is active, or
 * queues the runnable from createRequestTask, which POSTs the body. A 200 reply goes to
 * handleResponse, which refreshes serverToken and picks handleSuccessResponse (status 2, with the
 * reply object) or handleFailedResponse (status 3); exceptions and unusable replies give status 1.
 * Most branches also reset a static busy flag for their command, held here or on an activity
 * class.
 */
package com.belrorex.app.simpla.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.belrorex.app.simpla.core.ActivationLinkActivity;
import com.belrorex.app.simpla.core.BlockMemberActivity;
import com.belrorex.app.simpla.core.ChatActivity;
import com.belrorex.app.simpla.core.FeedListActivity;
import com.belrorex.app.simpla.core.GridListActivity;
import com.belrorex.app.simpla.core.HomeActivity2;
import com.belrorex.app.simpla.core.ItemDetailActivity;
import com.belrorex.app.simpla.core.ItemGridActivity;
import com.belrorex.app.simpla.core.ItemListActivity;
import com.belrorex.app.simpla.core.ItemSearchActivity;
import com.belrorex.app.simpla.core.LoginActivity;
import com.belrorex.app.simpla.core.MemberProfileActivity;
import com.belrorex.app.simpla.core.NotificationSettingsActivity;
import com.belrorex.app.simpla.core.PageListActivity;
import com.belrorex.app.simpla.core.PostAdActivity;
import com.belrorex.app.simpla.core.ProfileEditActivity;
import com.belrorex.app.simpla.core.RegisterActivity;
import com.belrorex.app.simpla.core.ReportActivity;
import com.belrorex.app.simpla.core.ResetPasswordActivity;
import com.belrorex.app.simpla.core.SearchActivity;
import com.belrorex.app.simpla.custom.PrefsHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteCommandHandler
{
    public static boolean requestPending;
    /**
     * Reset for command "socui" on every outcome: offline, each failure path in the request task,
     * a "bhmvf" reply and an "azeof" reply. Nothing in this class ever sets it to true.
     */
    public static boolean registrationPending;
    public static boolean flagPreferencePending;
    /**
     * Reset for command "sxgpy" on every outcome. On success it is cleared only after
     * handleVersionCheck returns. If that call throws, for example because the reply lacks
     * "rrzjn", the JSONException reaches the request task's JSONException catch, which clears the
     * flag there instead.
     */
    public static boolean sessionPending;
    /**
     * Reset for command "aofdl". That command's results go to the static
     * MessageRouter.handleStateMessage rather than to the messageRouter instance passed in.
     */
    public static boolean statePending;
    /**
     * citiesPending, sizesPending, colorsPending and brandsPending pair with the commands "ywobv",
     * "zpkxv", "bfpeg" and "mfiar". When offline, sendOrDispatch calls the router method first and
     * clears the flag after, so the flag still reads true during that callback. The request task
     * and both reply handlers clear it before the call.
     */
    public static boolean citiesPending;
    public static boolean sizesPending;
    public static boolean colorsPending;
    public static boolean brandsPending;
    /**
     * favoriteSavePending, listingStatesPending and followPending pair with "igsqf", "ilzqp" and
     * "bqllu". Each is cleared before its router method runs on every path: offline, transport
     * failure, failure status and success.
     */
    public static boolean favoriteSavePending;
    public static boolean listingStatesPending;
    public static boolean followPending;
    /**
     * Paired with command "ulheb". It is reset before routeBanner is called on every path, the
     * offline one included.
     */
    public static boolean bannerPending;
    public static boolean otherRequestPending;
    public static boolean extraRequestPending;
    /**
     * The send helpers copy serverToken, and Globals.sessionToken as the client token, into each
     * outgoing request. serverToken is
     * replaced whenever a response with status "azeof" carries a "qmydd" field.
     */
    public static String clientToken;
    /**
     * Stays null until a successful reply carries "qmydd". A successful reply without that field,
     * or any "bhmvf" reply, leaves the previous value in place.
     */
    public static String serverToken;
    public static long storedTime = Long.MIN_VALUE;
    public static String storedText;
    public static String storedTitle;
    public static String storedLink;
    public static String storedLabel;
    public static String storedExtra;
    public static int storedPosition = Integer.MIN_VALUE;
    public static int storedOffset = Integer.MIN_VALUE;
    public static String storedMessage;

    // Routes a server response to the handler matching its status field.
    public static void handleResponse(final String key, final String response, final Context context, final MessageRouter messageRouter) throws JSONException {
        // handleResponse is public, so this null test also covers direct callers; the request task
        // already filters out null and empty bodies before calling it. A null response returns
        // with no callback and no flag reset.
        if (response != null) {
            // Status, token and payload all sit inside the nested "rvoae" object. A body that is
            // not a JSON object, or one without "rvoae" or "qyjhb", throws JSONException. Inside
            // the request task that lands in its JSONException catch and becomes a status-1
            // callback; a body of "[]" fails here in that way.
            final JSONObject jsonObject = new JSONObject(response).getJSONObject("rvoae");
            // The token is stored before dispatch. Any request that a success handler sends while
            // handling this reply therefore already carries the new "xmvoo" value.
            if (jsonObject.getString("qyjhb").equalsIgnoreCase("azeof") && jsonObject.has("qmydd")) {
                RemoteCommandHandler.serverToken = jsonObject.getString("qmydd");
            }
            // Status comparisons ignore case, so "AZEOF" also counts as success. A status that is
            // neither value reaches no handler. The request task still marks the reply as handled
            // once this method returns, so that command gets no callback at all and keeps its busy
            // flag set.
            if (jsonObject.getString("qyjhb").equalsIgnoreCase("azeof")) {
                handleSuccessResponse(key, jsonObject, context, messageRouter);
            }
            else if (jsonObject.getString("qyjhb").equalsIgnoreCase("bhmvf")) {
                // Both handlers branch on the key the request task read from the request's "jdfgv"
                // before sending, never on any field of the reply.
                handleFailedResponse(key, jsonObject, context, messageRouter);
            }
        }
    }

    // Sends the request when a network is available, otherwise notifies the router with status 0.
    public static void sendOrDispatch(final Context context, final JSONObject jsonObject, final MessageRouter messageRouter) throws JSONException {
        // Connectivity is checked only once, before queueing. A network lost afterwards shows up
        // as an IOException inside the task and yields status 1, not 0.
        if (isNetworkConnected(context)) {
            // For an online send the outcome never comes back as a return value from this method.
            // It arrives later through messageRouter, from the runnable.
            TaskExecutor.executeSecondary(createRequestTask(context, jsonObject, messageRouter));
        }
        else {
            // When offline, "jdfgv" is read on the caller's thread. If it is absent, JSONException
            // escapes to the caller, no router method runs and no flag is reset.
            final String command = jsonObject.getString("jdfgv");
            // Each offline branch passes null data, status 0 and its own command name as the
            // label, so a router method shared by two commands can tell which one did not go out.
            // Names match case-insensitively, and a command that matches no branch is dropped
            // without a callback.
            if (command.equalsIgnoreCase("qpnec")) {
                HomeActivity2.pageLoadPending = false;
                // routeFeedPage receives null data on every non-success path, for statuses 0, 1
                // and 3 alike; only status 2 brings a reply object.
                messageRouter.routeFeedPage(null, 0, "qpnec");
            }
            else if (command.equalsIgnoreCase("nyxna")) {
                // ItemSearchActivity has two flags: feedPending for "nyxna" and searchPending for
                // "tkaaj". Both commands report through routeFilterSearch.
                ItemSearchActivity.feedPending = false;
                messageRouter.routeFilterSearch(null, 0, "nyxna");
            }
            else if (command.equalsIgnoreCase("ulheb")) {
                RemoteCommandHandler.bannerPending = false;
                messageRouter.routeBanner(null, 0, "ulheb");
            }
            else if (command.equalsIgnoreCase("oqmkq")) {
                // ItemDetailActivity keeps a separate flag for each of "oqmkq", "svnnn" and
                // "joxpt", so one of these commands finishing leaves the other two flags as they
                // were.
                ItemDetailActivity.detailPending = false;
                messageRouter.routeListingDetail(null, 0, "oqmkq");
            }
            else if (command.equalsIgnoreCase("svnnn")) {
                ItemDetailActivity.contactUpdatePending = false;
                messageRouter.routeContactAdd(null, 0, "svnnn");
            }
            else if (command.equalsIgnoreCase("gjtsp")) {
                // ChatActivity tracks five commands with five flags. In order, sendPending,
                // threadLoadPending, pollPending, groupMediaPending and readStatePending belong to
                // "gjtsp", "shvmd", "ivtmf", "jzjex" and "xwnxe".
                ChatActivity.sendPending = false;
                messageRouter.routeSendMessage(null, 0, "gjtsp");
            }
            else if (command.equalsIgnoreCase("shvmd")) {
                ChatActivity.threadLoadPending = false;
                messageRouter.routeConversation(null, 0, "shvmd");
            }
            else if (command.equalsIgnoreCase("ivtmf")) {
                ChatActivity.pollPending = false;
                messageRouter.routeNewMessages(null, 0, "ivtmf");
            }
            else if (command.equalsIgnoreCase("jzjex")) {
                ChatActivity.groupMediaPending = false;
                // Like "hfbjp" next, this command reports through routeMediaByType, but it resets
                // a flag on ChatActivity rather than on ItemListActivity. Only the label argument
                // tells the router which of the two commands it is seeing.
                messageRouter.routeMediaByType(null, 0, "jzjex");
            }
            else if (command.equalsIgnoreCase("hfbjp")) {
                ItemListActivity.mediaByTypePending = false;
                messageRouter.routeMediaByType(null, 0, "hfbjp");
            }
            else if (command.equalsIgnoreCase("nldcf")) {
                // ItemListActivity holds one flag per command: mediaByTypePending for "hfbjp",
                // mediaSendPending for "nldcf", mediaUpdatePending for "audbx", pagePending for
                // "baliv" and mediaExtraPending for "cgwxj".
                ItemListActivity.mediaSendPending = false;
                messageRouter.routeMediaSend(null, 0, "nldcf");
            }
            else if (command.equalsIgnoreCase("audbx")) {
                ItemListActivity.mediaUpdatePending = false;
                messageRouter.routeMediaUpdate(null, 0, "audbx");
            }
            else if (command.equalsIgnoreCase("baliv")) {
                ItemListActivity.pagePending = false;
                messageRouter.routeConversationPage(null, 0, "baliv");
            }
            else if (command.equalsIgnoreCase("cgwxj")) {
                ItemListActivity.mediaExtraPending = false;
                messageRouter.routeMediaExtra(null, 0, "cgwxj");
            }
            else if (command.equalsIgnoreCase("tkaaj")) {
                ItemSearchActivity.searchPending = false;
                // Shares routeFilterSearch with "nyxna"; the label argument is what separates the two.
                messageRouter.routeFilterSearch(null, 0, "tkaaj");
            }
            else if (command.equalsIgnoreCase("qnzve")) {
                // HomeActivity2 keeps two flags: pageLoadPending for "qpnec" and searchPending for
                // "qnzve".
                HomeActivity2.searchPending = false;
                messageRouter.routeTextSearch(null, 0, "qnzve");
            }
            else if (command.equalsIgnoreCase("igsqf")) {
                RemoteCommandHandler.favoriteSavePending = false;
                messageRouter.routeFavoriteSave(null, 0, "igsqf");
            }
            else if (command.equalsIgnoreCase("ilzqp")) {
                RemoteCommandHandler.listingStatesPending = false;
                messageRouter.routeListingStates(null, 0, "ilzqp");
            }
            else if (command.equalsIgnoreCase("xwnxe")) {
                ChatActivity.readStatePending = false;
                messageRouter.routeReadState(null, 0, "xwnxe");
            }
            else if (command.equalsIgnoreCase("bqllu")) {
                RemoteCommandHandler.followPending = false;
                messageRouter.routeFollow(null, 0, "bqllu");
            }
            else if (command.equalsIgnoreCase("ywobv")) {
                // From here to the end of this chain, several branches call the router before
                // clearing the flag, the reverse of the branches before them. For example,
                // citiesPending is still true while routeCities runs.
                messageRouter.routeCities(null, 0, "ywobv");
                RemoteCommandHandler.citiesPending = false;
            }
            else if (command.equalsIgnoreCase("zpkxv")) {
                messageRouter.routeSizes(null, 0, "zpkxv");
                RemoteCommandHandler.sizesPending = false;
            }
            else if (command.equalsIgnoreCase("bfpeg")) {
                messageRouter.routeColors(null, 0, "bfpeg");
                RemoteCommandHandler.colorsPending = false;
            }
            else if (command.equalsIgnoreCase("mfiar")) {
                messageRouter.routeBrands(null, 0, "mfiar");
                RemoteCommandHandler.brandsPending = false;
            }
            else if (command.equalsIgnoreCase("fgkvt")) {
                // ReportActivity has isReasonsRequested for "fgkvt" and isReportSubmitting for
                // "ovjqw". BlockMemberActivity follows the same two-flag pattern with
                // loadingReasons for "cfgjd" and blockInFlight for "yvxre".
                messageRouter.routeReportReasons(null, 0, "fgkvt");
                ReportActivity.isReasonsRequested = false;
            }
            else if (command.equalsIgnoreCase("ovjqw")) {
                messageRouter.routeReport(null, 0, "ovjqw");
                ReportActivity.isReportSubmitting = false;
            }
            else if (command.equalsIgnoreCase("cfgjd")) {
                messageRouter.routeBlockReasons(null, 0, "cfgjd");
                BlockMemberActivity.loadingReasons = false;
            }
            else if (command.equalsIgnoreCase("yvxre")) {
                messageRouter.routeBlockMember(null, 0, "yvxre");
                BlockMemberActivity.blockInFlight = false;
            }
            else if (command.equalsIgnoreCase("eyywv")) {
                // PostAdActivity.sending belongs to "eyywv" alone, and routePost is its only
                // router method.
                messageRouter.routePost(null, 0, "eyywv");
                PostAdActivity.sending = false;
            }
            else if (command.equalsIgnoreCase("aofdl")) {
                // handleStateMessage is static, so the messageRouter passed to this method plays
                // no part in the "aofdl" result.
                MessageRouter.handleStateMessage(null, 0, "aofdl");
                RemoteCommandHandler.statePending = false;
            }
            else if (command.equalsIgnoreCase("ljutz")) {
                // PageListActivity has isFetchingPage for "ljutz" and isMarkingRead for "hamut".
                messageRouter.routeNotificationPage(null, 0, "ljutz");
                PageListActivity.isFetchingPage = false;
            }
            else if (command.equalsIgnoreCase("hamut")) {
                // "hamut" has no router method on any path. Only isMarkingRead changes, so no
                // router method is told that the command ended, whatever the outcome.
                PageListActivity.isMarkingRead = false;
            }
            else if (command.equalsIgnoreCase("slbrr")) {
                // SearchActivity.isSearching belongs to "slbrr", which reports through
                // routeMemberSearch.
                SearchActivity.isSearching = false;
                messageRouter.routeMemberSearch(null, 0, "slbrr");
            }
            else if (command.equalsIgnoreCase("dqwxf")) {
                MemberProfileActivity.profilePending = false;
                messageRouter.routeMemberProfile(null, 0, "dqwxf");
            }
            else if (command.equalsIgnoreCase("ieahh")) {
                // ItemGridActivity.requestInFlight pairs with "ieahh" and routeOwnProfile;
                // MemberProfileActivity.profilePending pairs with "dqwxf".
                ItemGridActivity.requestInFlight = false;
                messageRouter.routeOwnProfile(null, 0, "ieahh");
            }
            else if (command.equalsIgnoreCase("ljllb")) {
                ProfileEditActivity.isSubmitting = false;
                messageRouter.routeProfileSave(null, 0, "ljllb");
            }
            else if (command.equalsIgnoreCase("gneyp")) {
                // FeedListActivity and GridListActivity each have a field named requestSent. They
                // are separate static fields, for "gneyp" and "tuocq" respectively, and resetting
                // one leaves the other alone.
                FeedListActivity.requestSent = false;
                messageRouter.routeFollowers(null, 0, "gneyp");
            }
            else if (command.equalsIgnoreCase("tuocq")) {
                GridListActivity.requestSent = false;
                messageRouter.routeFollowing(null, 0, "tuocq");
            }
            else if (command.equalsIgnoreCase("qxsqp")) {
                // NotificationSettingsActivity uses syncRequested for "qxsqp" and saveRequested
                // for "gubsz".
                NotificationSettingsActivity.syncRequested = false;
                messageRouter.routeSettingsLoad(null, 0, "qxsqp");
            }
            else if (command.equalsIgnoreCase("gubsz")) {
                NotificationSettingsActivity.saveRequested = false;
                messageRouter.routeSettingsSave(null, 0, "gubsz");
            }
            else if (command.equalsIgnoreCase("joxpt")) {
                ItemDetailActivity.contactPending = false;
                messageRouter.routeContact(null, 0, "joxpt");
            }
            else if (command.equalsIgnoreCase("qohvr")) {
                // LoginActivity carries isSigningIn for "qohvr" and isResettingPassword for
                // "pegwq".
                LoginActivity.isSigningIn = false;
                messageRouter.routeSignIn(null, 0, "qohvr");
            }
            else if (command.equalsIgnoreCase("pegwq")) {
                LoginActivity.isResettingPassword = false;
                messageRouter.routePasswordResetRequest(null, 0, "pegwq");
            }
            else if (command.equalsIgnoreCase("mxvwr")) {
                ResetPasswordActivity.resetSubmitted = false;
                messageRouter.routeNewPassword(null, 0, "mxvwr");
            }
            else if (command.equalsIgnoreCase("svwqs")) {
                // ResetPasswordActivity.linkSubmitted (for "svwqs") and
                // ActivationLinkActivity.linkSubmitted (for "ylvdo") share a name but are distinct
                // fields. Resetting one leaves the other unchanged.
                ResetPasswordActivity.linkSubmitted = false;
                messageRouter.routeResetLink(null, 0, "svwqs");
            }
            else if (command.equalsIgnoreCase("cfrwu")) {
                RegisterActivity.isRegistering = false;
                messageRouter.routeAccount(null, 0, "cfrwu");
            }
            else if (command.equalsIgnoreCase("ylvdo")) {
                ActivationLinkActivity.linkSubmitted = false;
                messageRouter.routeActivation(null, 0, "ylvdo");
            }
            else if (command.equalsIgnoreCase("sxgpy")) {
                // "sxgpy" has no router method when offline; only sessionPending is reset.
                RemoteCommandHandler.sessionPending = false;
            }
            else if (command.equalsIgnoreCase("socui")) {
                // For "socui", the router call comes before registrationPending is reset, both
                // here and in both reply handlers. The request task's failure paths reset the flag
                // first.
                messageRouter.routeDeviceRegistration(null, 0, "socui");
                RemoteCommandHandler.registrationPending = false;
            }
        }
    }

    // Posts the request; when no usable response arrives the router is notified with status 1.
    private static Runnable createRequestTask(final Context context, final JSONObject jsonObject, final MessageRouter messageRouter) {
        // The runnable captures context, jsonObject and messageRouter, and it reads jsonObject's
        // "jdfgv" again in every failure path after the send. Changing that field before the task
        // ends would route the outcome under another command's name.
        return new Runnable() {
            @Override
            public void run() {
                // Background priority keeps this network work below UI-thread priority.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                // Declared outside the try so that each catch can disconnect it. It stays null if
                // URL creation or openConnection throws, and each disconnect call checks for that.
                HttpsURLConnection httpsURLConnection = null;
                DataOutputStream dataOutputStream = null;
                // handled turns true only after handleResponse returns normally. A non-200 code,
                // or an empty or null body, leaves it false, and the block after the catches then
                // sends status 1. Each catch either returns or rethrows, so that block never runs
                // after a catch.
                boolean handled = false;
                try {
                    // Every command goes to this same URL; requests differ only in their JSON
                    // body, including its "jdfgv" field.
                    final URL url = new URL("https://api.service.example/exbkq/jksbfi");
                    // openConnection on an https URL returns an HttpsURLConnection, which is why
                    // this cast holds.
                    httpsURLConnection = (HttpsURLConnection)url.openConnection();
                    // Each timeout is 30000 ms, or 30 seconds. A slow connect or a stalled read
                    // throws SocketTimeoutException, which is an IOException, and ends in the
                    // IOException catch with status 1. A stuck exchange can take up to 30 s to
                    // connect, plus 30 s for each blocked read.
                    httpsURLConnection.setReadTimeout(30000);
                    httpsURLConnection.setConnectTimeout(30000);
                    // POST is set explicitly. setRequestMethod throws ProtocolException for a
                    // method name it does not accept, and that would end in the ProtocolException
                    // catch.
                    httpsURLConnection.setRequestMethod("POST");
                    httpsURLConnection.setDoInput(true);
                    // setDoOutput(true) is what allows getOutputStream to be called later, and
                    // setUseCaches(false) keeps replies from being served out of any HTTP cache.
                    httpsURLConnection.setDoOutput(true);
                    httpsURLConnection.setUseCaches(false);
                    httpsURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpsURLConnection.setRequestProperty("Accept", "application/json");
                    httpsURLConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                    // HONEYCOMB_MR2 is API level 13, so the Connection: close header is sent only
                    // from API 14 up. It asks the server to close the socket after this reply
                    // instead of keeping it alive; on API 13 and below no such header is set.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                        httpsURLConnection.setRequestProperty("Connection", "close");
                    }
                    // The command name is read before any bytes are written. A request without
                    // "jdfgv" throws JSONException here, after openConnection but before connect.
                    // The JSONException catch then disconnects the unconnected connection, fails
                    // the same lookup again and routes nothing.
                    final String key = jsonObject.getString("jdfgv");
                    // The length must be counted in bytes, not characters. For example, {"a":"é"}
                    // is 9 characters but 10 UTF-8 bytes, because é takes two bytes.
                    final byte[] bytes = jsonObject.toString().getBytes("UTF-8");
                    // Fixed-length mode streams the body without buffering it and sends a
                    // Content-Length equal to bytes.length. Writing a different number of bytes
                    // than declared makes the connection throw an IOException.
                    httpsURLConnection.setFixedLengthStreamingMode(bytes.length);
                    // connect() opens the socket and performs the TLS handshake. DNS, refusal and
                    // handshake failures surface here as IOException subclasses.
                    httpsURLConnection.connect();
                    // DataOutputStream adds nothing here beyond write; the UTF-8 bytes go out
                    // unchanged.
                    dataOutputStream = new DataOutputStream(httpsURLConnection.getOutputStream());
                    dataOutputStream.write(bytes);
                    dataOutputStream.flush();
                    // The body is complete and the stream closed before getResponseCode, which
                    // waits for the server's status line.
                    dataOutputStream.close();
                    // Only HTTP 200 counts. Any other code, such as 201, 404 or 500, skips the
                    // body and leaves handled false, which gives status 1 after the try. A body
                    // sent with a non-200 response therefore never reaches the handlers.
                    if (httpsURLConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                        final String response = readStream(httpsURLConnection.getInputStream());
                        // readStream returns null for an empty body. equalsIgnoreCase("") is a
                        // plain emptiness test, since case cannot matter for an empty string.
                        // Either case leaves handled false.
                        if (response != null && !response.equalsIgnoreCase("")) {
                            // handleResponse, and the router methods it calls, run on whichever
                            // thread runs this task. If handleResponse throws, handled stays
                            // false, but control jumps to a catch, which sends the status-1
                            // callback itself.
                            handleResponse(key, response, context, messageRouter);
                            handled = true;
                        }
                    }
                }
                catch (MalformedURLException ex) {
                    // MalformedURLException and ProtocolException both extend IOException, so they
                    // must be caught before the IOException clause. Placed after it, they would
                    // not compile, because those exceptions would already be caught.
                    ex.printStackTrace();
                    if (httpsURLConnection != null) {
                        httpsURLConnection.disconnect();
                    }
                    // Every catch follows one pattern: disconnect, read "jdfgv" again, reset that
                    // command's flag, call its router method with null and status 1, then return.
                    // The return keeps the !handled block after the try from sending a second
                    // callback for the same command.
                    try {
                        // If "jdfgv" is absent, this lookup throws as well. The inner catch only
                        // prints the error, so no router method runs and no flag is reset.
                        final String command = jsonObject.getString("jdfgv");
                        // In the request task's failure paths each branch resets its flag before
                        // calling the router. This includes the "ywobv" to "mfiar" group, which
                        // sendOrDispatch handles the other way round.
                        if (command.equalsIgnoreCase("qpnec")) {
                            HomeActivity2.pageLoadPending = false;
                            messageRouter.routeFeedPage(null, 1, "qpnec");
                        }
                        else if (command.equalsIgnoreCase("nyxna")) {
                            ItemSearchActivity.feedPending = false;
                            messageRouter.routeFilterSearch(null, 1, "nyxna");
                        }
                        else if (command.equalsIgnoreCase("oqmkq")) {
                            ItemDetailActivity.detailPending = false;
                            messageRouter.routeListingDetail(null, 1, "oqmkq");
                        }
                        else if (command.equalsIgnoreCase("svnnn")) {
                            ItemDetailActivity.contactUpdatePending = false;
                            messageRouter.routeContactAdd(null, 1, "svnnn");
                        }
                        else if (command.equalsIgnoreCase("ulheb")) {
                            RemoteCommandHandler.bannerPending = false;
                            messageRouter.routeBanner(null, 1, "ulheb");
                        }
                        else if (command.equalsIgnoreCase("gjtsp")) {
                            ChatActivity.sendPending = false;
                            messageRouter.routeSendMessage(null, 1, "gjtsp");
                        }
                        else if (command.equalsIgnoreCase("shvmd")) {
                            ChatActivity.threadLoadPending = false;
                            messageRouter.routeConversation(null, 1, "shvmd");
                        }
                        else if (command.equalsIgnoreCase("ivtmf")) {
                            ChatActivity.pollPending = false;
                            messageRouter.routeNewMessages(null, 1, "ivtmf");
                        }
                        else if (command.equalsIgnoreCase("jzjex")) {
                            ChatActivity.groupMediaPending = false;
                            messageRouter.routeMediaByType(null, 1, "jzjex");
                        }
                        else if (command.equalsIgnoreCase("hfbjp")) {
                            ItemListActivity.mediaByTypePending = false;
                            messageRouter.routeMediaByType(null, 1, "hfbjp");
                        }
                        else if (command.equalsIgnoreCase("nldcf")) {
                            ItemListActivity.mediaSendPending = false;
                            messageRouter.routeMediaSend(null, 1, "nldcf");
                        }
                        else if (command.equalsIgnoreCase("audbx")) {
                            ItemListActivity.mediaUpdatePending = false;
                            messageRouter.routeMediaUpdate(null, 1, "audbx");
                        }
                        else if (command.equalsIgnoreCase("baliv")) {
                            ItemListActivity.pagePending = false;
                            messageRouter.routeConversationPage(null, 1, "baliv");
                        }
                        else if (command.equalsIgnoreCase("cgwxj")) {
                            ItemListActivity.mediaExtraPending = false;
                            messageRouter.routeMediaExtra(null, 1, "cgwxj");
                        }
                        else if (command.equalsIgnoreCase("tkaaj")) {
                            ItemSearchActivity.searchPending = false;
                            messageRouter.routeFilterSearch(null, 1, "tkaaj");
                        }
                        else if (command.equalsIgnoreCase("qnzve")) {
                            HomeActivity2.searchPending = false;
                            messageRouter.routeTextSearch(null, 1, "qnzve");
                        }
                        else if (command.equalsIgnoreCase("igsqf")) {
                            RemoteCommandHandler.favoriteSavePending = false;
                            messageRouter.routeFavoriteSave(null, 1, "igsqf");
                        }
                        else if (command.equalsIgnoreCase("ilzqp")) {
                            RemoteCommandHandler.listingStatesPending = false;
                            messageRouter.routeListingStates(null, 1, "ilzqp");
                        }
                        else if (command.equalsIgnoreCase("xwnxe")) {
                            ChatActivity.readStatePending = false;
                            messageRouter.routeReadState(null, 1, "xwnxe");
                        }
                        else if (command.equalsIgnoreCase("bqllu")) {
                            RemoteCommandHandler.followPending = false;
                            messageRouter.routeFollow(null, 1, "bqllu");
                        }
                        else if (command.equalsIgnoreCase("ywobv")) {
                            RemoteCommandHandler.citiesPending = false;
                            messageRouter.routeCities(null, 1, "ywobv");
                        }
                        else if (command.equalsIgnoreCase("zpkxv")) {
                            RemoteCommandHandler.sizesPending = false;
                            messageRouter.routeSizes(null, 1, "zpkxv");
                        }
                        else if (command.equalsIgnoreCase("bfpeg")) {
                            RemoteCommandHandler.colorsPending = false;
                            messageRouter.routeColors(null, 1, "bfpeg");
                        }
                        else if (command.equalsIgnoreCase("mfiar")) {
                            RemoteCommandHandler.brandsPending = false;
                            messageRouter.routeBrands(null, 1, "mfiar");
                        }
                        else if (command.equalsIgnoreCase("fgkvt")) {
                            ReportActivity.isReasonsRequested = false;
                            messageRouter.routeReportReasons(null, 1, "fgkvt");
                        }
                        else if (command.equalsIgnoreCase("ovjqw")) {
                            ReportActivity.isReportSubmitting = false;
                            messageRouter.routeReport(null, 1, "ovjqw");
                        }
                        else if (command.equalsIgnoreCase("cfgjd")) {
                            BlockMemberActivity.loadingReasons = false;
                            messageRouter.routeBlockReasons(null, 1, "cfgjd");
                        }
                        else if (command.equalsIgnoreCase("yvxre")) {
                            BlockMemberActivity.blockInFlight = false;
                            messageRouter.routeBlockMember(null, 1, "yvxre");
                        }
                        else if (command.equalsIgnoreCase("eyywv")) {
                            PostAdActivity.sending = false;
                            messageRouter.routePost(null, 1, "eyywv");
                        }
                        else if (command.equalsIgnoreCase("aofdl")) {
                            RemoteCommandHandler.statePending = false;
                            MessageRouter.handleStateMessage(null, 1, "aofdl");
                        }
                        else if (command.equalsIgnoreCase("ljutz")) {
                            PageListActivity.isFetchingPage = false;
                            messageRouter.routeNotificationPage(null, 1, "ljutz");
                        }
                        else if (command.equalsIgnoreCase("hamut")) {
                            PageListActivity.isMarkingRead = false;
                        }
                        else if (command.equalsIgnoreCase("slbrr")) {
                            SearchActivity.isSearching = false;
                            messageRouter.routeMemberSearch(null, 1, "slbrr");
                        }
                        else if (command.equalsIgnoreCase("dqwxf")) {
                            MemberProfileActivity.profilePending = false;
                            messageRouter.routeMemberProfile(null, 1, "dqwxf");
                        }
                        else if (command.equalsIgnoreCase("ieahh")) {
                            ItemGridActivity.requestInFlight = false;
                            messageRouter.routeOwnProfile(null, 1, "ieahh");
                        }
                        else if (command.equalsIgnoreCase("ljllb")) {
                            ProfileEditActivity.isSubmitting = false;
                            messageRouter.routeProfileSave(null, 1, "ljllb");
                        }
                        else if (command.equalsIgnoreCase("gneyp")) {
                            FeedListActivity.requestSent = false;
                            messageRouter.routeFollowers(null, 1, "gneyp");
                        }
                        else if (command.equalsIgnoreCase("tuocq")) {
                            GridListActivity.requestSent = false;
                            messageRouter.routeFollowing(null, 1, "tuocq");
                        }
                        else if (command.equalsIgnoreCase("qxsqp")) {
                            NotificationSettingsActivity.syncRequested = false;
                            messageRouter.routeSettingsLoad(null, 1, "qxsqp");
                        }
                        else if (command.equalsIgnoreCase("gubsz")) {
                            NotificationSettingsActivity.saveRequested = false;
                            messageRouter.routeSettingsSave(null, 1, "gubsz");
                        }
                        else if (command.equalsIgnoreCase("joxpt")) {
                            ItemDetailActivity.contactPending = false;
                            messageRouter.routeContact(null, 1, "joxpt");
                        }
                        else if (command.equalsIgnoreCase("qohvr")) {
                            LoginActivity.isSigningIn = false;
                            messageRouter.routeSignIn(null, 1, "qohvr");
                        }
                        else if (command.equalsIgnoreCase("pegwq")) {
                            LoginActivity.isResettingPassword = false;
                            messageRouter.routePasswordResetRequest(null, 1, "pegwq");
                        }
                        else if (command.equalsIgnoreCase("mxvwr")) {
                            ResetPasswordActivity.resetSubmitted = false;
                            messageRouter.routeNewPassword(null, 1, "mxvwr");
                        }
                        else if (command.equalsIgnoreCase("svwqs")) {
                            ResetPasswordActivity.linkSubmitted = false;
                            messageRouter.routeResetLink(null, 1, "svwqs");
                        }
                        else if (command.equalsIgnoreCase("cfrwu")) {
                            RegisterActivity.isRegistering = false;
                            messageRouter.routeAccount(null, 1, "cfrwu");
                        }
                        else if (command.equalsIgnoreCase("ylvdo")) {
                            ActivationLinkActivity.linkSubmitted = false;
                            messageRouter.routeActivation(null, 1, "ylvdo");
                        }
                        else if (command.equalsIgnoreCase("sxgpy")) {
                            RemoteCommandHandler.sessionPending = false;
                        }
                        else if (command.equalsIgnoreCase("zpeuo")) {
                            // In these failure paths "zpeuo" has no router method, so resetting
                            // flagPreferencePending is all that happens for it.
                            RemoteCommandHandler.flagPreferencePending = false;
                        }
                        else if (command.equalsIgnoreCase("socui")) {
                            RemoteCommandHandler.registrationPending = false;
                            messageRouter.routeDeviceRegistration(null, 1, "socui");
                        }
                    }
                    catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    return;
                }
                catch (ProtocolException ex) {
                    // ProtocolException comes from the HTTP layer, for example from
                    // setRequestMethod when a method name is not valid. It reports the same status
                    // 1 as any other I/O error.
                    ex.printStackTrace();
                    if (httpsURLConnection != null) {
                        httpsURLConnection.disconnect();
                    }
                    try {
                        final String command = jsonObject.getString("jdfgv");
                        // This chain repeats in ten places: sendOrDispatch, the six catches here,
                        // the !handled block, handleFailedResponse and handleSuccessResponse.
                        // Adding a command, or changing its flag or router method, means editing
                        // each copy; otherwise that outcome leaves the flag set or skips the
                        // callback.
                        if (command.equalsIgnoreCase("qpnec")) {
                            HomeActivity2.pageLoadPending = false;
                            messageRouter.routeFeedPage(null, 1, "qpnec");
                        }
                        else if (command.equalsIgnoreCase("nyxna")) {
                            ItemSearchActivity.feedPending = false;
                            messageRouter.routeFilterSearch(null, 1, "nyxna");
                        }
                        else if (command.equalsIgnoreCase("oqmkq")) {
                            ItemDetailActivity.detailPending = false;
                            messageRouter.routeListingDetail(null, 1, "oqmkq");
                        }
                        else if (command.equalsIgnoreCase("svnnn")) {
                            ItemDetailActivity.contactUpdatePending = false;
                            messageRouter.routeContactAdd(null, 1, "svnnn");
                        }
                        else if (command.equalsIgnoreCase("ulheb")) {
                            RemoteCommandHandler.bannerPending = false;
                            messageRouter.routeBanner(null, 1, "ulheb");
                        }
                        else if (command.equalsIgnoreCase("gjtsp")) {
                            ChatActivity.sendPending = false;
                            messageRouter.routeSendMessage(null, 1, "gjtsp");
                        }
                        else if (command.equalsIgnoreCase("shvmd")) {
                            ChatActivity.threadLoadPending = false;
                            messageRouter.routeConversation(null, 1, "shvmd");
                        }
                        else if (command.equalsIgnoreCase("ivtmf")) {
                            ChatActivity.pollPending = false;
                            messageRouter.routeNewMessages(null, 1, "ivtmf");
                        }
                        else if (command.equalsIgnoreCase("jzjex")) {
                            ChatActivity.groupMediaPending = false;
                            messageRouter.routeMediaByType(null, 1, "jzjex");
                        }
                        else if (command.equalsIgnoreCase("hfbjp")) {
                            ItemListActivity.mediaByTypePending = false;
                            messageRouter.routeMediaByType(null, 1, "hfbjp");
                        }
                        else if (command.equalsIgnoreCase("nldcf")) {
                            ItemListActivity.mediaSendPending = false;
                            messageRouter.routeMediaSend(null, 1, "nldcf");
                        }
                        else if (command.equalsIgnoreCase("audbx")) {
                            ItemListActivity.mediaUpdatePending = false;
                            messageRouter.routeMediaUpdate(null, 1, "audbx");
                        }
                        else if (command.equalsIgnoreCase("baliv")) {
                            ItemListActivity.pagePending = false;
                            messageRouter.routeConversationPage(null, 1, "baliv");
                        }
                        else if (command.equalsIgnoreCase("cgwxj")) {
                            ItemListActivity.mediaExtraPending = false;
                            messageRouter.routeMediaExtra(null, 1, "cgwxj");
                        }
                        else if (command.equalsIgnoreCase("tkaaj")) {
                            ItemSearchActivity.searchPending = false;
                            messageRouter.routeFilterSearch(null, 1, "tkaaj");
                        }
                        else if (command.equalsIgnoreCase("qnzve")) {
                            HomeActivity2.searchPending = false;
                            messageRouter.routeTextSearch(null, 1, "qnzve");
                        }
                        else if (command.equalsIgnoreCase("igsqf")) {
                            RemoteCommandHandler.favoriteSavePending = false;
                            messageRouter.routeFavoriteSave(null, 1, "igsqf");
                        }
                        else if (command.equalsIgnoreCase("ilzqp")) {
                            RemoteCommandHandler.listingStatesPending = false;
                            messageRouter.routeListingStates(null, 1, "ilzqp");
                        }
                        else if (command.equalsIgnoreCase("xwnxe")) {
                            ChatActivity.readStatePending = false;
                            messageRouter.routeReadState(null, 1, "xwnxe");
                        }
                        else if (command.equalsIgnoreCase("bqllu")) {
                            RemoteCommandHandler.followPending = false;
                            messageRouter.routeFollow(null, 1, "bqllu");
                        }
                        else if (command.equalsIgnoreCase("ywobv")) {
                            RemoteCommandHandler.citiesPending = false;
                            messageRouter.routeCities(null, 1, "ywobv");
                        }
                        else if (command.equalsIgnoreCase("zpkxv")) {
                            RemoteCommandHandler.sizesPending = false;
                            messageRouter.routeSizes(null, 1, "zpkxv");
                        }
                        else if (command.equalsIgnoreCase("bfpeg")) {
                            RemoteCommandHandler.colorsPending = false;
                            messageRouter.routeColors(null, 1, "bfpeg");
                        }
                        else if (command.equalsIgnoreCase("mfiar")) {
                            RemoteCommandHandler.brandsPending = false;
                            messageRouter.routeBrands(null, 1, "mfiar");
                        }
                        else if (command.equalsIgnoreCase("fgkvt")) {
                            ReportActivity.isReasonsRequested = false;
                            messageRouter.routeReportReasons(null, 1, "fgkvt");
                        }
                        else if (command.equalsIgnoreCase("ovjqw")) {
                            ReportActivity.isReportSubmitting = false;
                            messageRouter.routeReport(null, 1, "ovjqw");
                        }
                        else if (command.equalsIgnoreCase("cfgjd")) {
                            BlockMemberActivity.loadingReasons = false;
                            messageRouter.routeBlockReasons(null, 1, "cfgjd");
                        }
                        else if (command.equalsIgnoreCase("yvxre")) {
                            BlockMemberActivity.blockInFlight = false;
                            messageRouter.routeBlockMember(null, 1, "yvxre");
                        }
                        else if (command.equalsIgnoreCase("eyywv")) {
                            PostAdActivity.sending = false;
                            messageRouter.routePost(null, 1, "eyywv");
                        }
                        else if (command.equalsIgnoreCase("aofdl")) {
                            RemoteCommandHandler.statePending = false;
                            MessageRouter.handleStateMessage(null, 1, "aofdl");
                        }
                        else if (command.equalsIgnoreCase("ljutz")) {
                            PageListActivity.isFetchingPage = false;
                            messageRouter.routeNotificationPage(null, 1, "ljutz");
                        }
                        else if (command.equalsIgnoreCase("hamut")) {
                            PageListActivity.isMarkingRead = false;
                        }
                        else if (command.equalsIgnoreCase("slbrr")) {
                            SearchActivity.isSearching = false;
                            messageRouter.routeMemberSearch(null, 1, "slbrr");
                        }
                        else if (command.equalsIgnoreCase("dqwxf")) {
                            MemberProfileActivity.profilePending = false;
                            messageRouter.routeMemberProfile(null, 1, "dqwxf");
                        }
                        else if (command.equalsIgnoreCase("ieahh")) {
                            ItemGridActivity.requestInFlight = false;
                            messageRouter.routeOwnProfile(null, 1, "ieahh");
                        }
                        else if (command.equalsIgnoreCase("ljllb")) {
                            ProfileEditActivity.isSubmitting = false;
                            messageRouter.routeProfileSave(null, 1, "ljllb");
                        }
                        else if (command.equalsIgnoreCase("gneyp")) {
                            FeedListActivity.requestSent = false;
                            messageRouter.routeFollowers(null, 1, "gneyp");
                        }
                        else if (command.equalsIgnoreCase("tuocq")) {
                            GridListActivity.requestSent = false;
                            messageRouter.routeFollowing(null, 1, "tuocq");
                        }
                        else if (command.equalsIgnoreCase("qxsqp")) {
                            NotificationSettingsActivity.syncRequested = false;
                            messageRouter.routeSettingsLoad(null, 1, "qxsqp");
                        }
                        else if (command.equalsIgnoreCase("gubsz")) {
                            NotificationSettingsActivity.saveRequested = false;
                            messageRouter.routeSettingsSave(null, 1, "gubsz");
                        }
                        else if (command.equalsIgnoreCase("joxpt")) {
                            ItemDetailActivity.contactPending = false;
                            messageRouter.routeContact(null, 1, "joxpt");
                        }
                        else if (command.equalsIgnoreCase("qohvr")) {
                            LoginActivity.isSigningIn = false;
                            messageRouter.routeSignIn(null, 1, "qohvr");
                        }
                        else if (command.equalsIgnoreCase("pegwq")) {
                            LoginActivity.isResettingPassword = false;
                            messageRouter.routePasswordResetRequest(null, 1, "pegwq");
                        }
                        else if (command.equalsIgnoreCase("mxvwr")) {
                            ResetPasswordActivity.resetSubmitted = false;
                            messageRouter.routeNewPassword(null, 1, "mxvwr");
                        }
                        else if (command.equalsIgnoreCase("svwqs")) {
                            ResetPasswordActivity.linkSubmitted = false;
                            messageRouter.routeResetLink(null, 1, "svwqs");
                        }
                        else if (command.equalsIgnoreCase("cfrwu")) {
                            RegisterActivity.isRegistering = false;
                            messageRouter.routeAccount(null, 1, "cfrwu");
                        }
                        else if (command.equalsIgnoreCase("ylvdo")) {
                            ActivationLinkActivity.linkSubmitted = false;
                            messageRouter.routeActivation(null, 1, "ylvdo");
                        }
                        else if (command.equalsIgnoreCase("sxgpy")) {
                            RemoteCommandHandler.sessionPending = false;
                        }
                        else if (command.equalsIgnoreCase("zpeuo")) {
                            RemoteCommandHandler.flagPreferencePending = false;
                        }
                        else if (command.equalsIgnoreCase("socui")) {
                            RemoteCommandHandler.registrationPending = false;
                            messageRouter.routeDeviceRegistration(null, 1, "socui");
                        }
                    }
                    catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    return;
                }
                catch (IOException ex) {
                    // IOException covers DNS failures, refused connections, TLS handshake errors
                    // and timeouts from connect, write or getResponseCode. Errors while reading
                    // the body do not arrive here, because readStream catches its own IOException
                    // and returns whatever it has.
                    ex.printStackTrace();
                    if (httpsURLConnection != null) {
                        httpsURLConnection.disconnect();
                    }
                    try {
                        // An IOException from openConnection happens before "jdfgv" is first read,
                        // so this lookup can still be the first to find that field absent. In that
                        // case the inner catch prints the error and nothing is routed.
                        final String command = jsonObject.getString("jdfgv");
                        if (command.equalsIgnoreCase("qpnec")) {
                            HomeActivity2.pageLoadPending = false;
                            messageRouter.routeFeedPage(null, 1, "qpnec");
                        }
                        else if (command.equalsIgnoreCase("nyxna")) {
                            ItemSearchActivity.feedPending = false;
                            messageRouter.routeFilterSearch(null, 1, "nyxna");
                        }
                        else if (command.equalsIgnoreCase("oqmkq")) {
                            ItemDetailActivity.detailPending = false;
                            messageRouter.routeListingDetail(null, 1, "oqmkq");
                        }
                        else if (command.equalsIgnoreCase("svnnn")) {
                            ItemDetailActivity.contactUpdatePending = false;
                            messageRouter.routeContactAdd(null, 1, "svnnn");
                        }
                        else if (command.equalsIgnoreCase("ulheb")) {
                            RemoteCommandHandler.bannerPending = false;
                            messageRouter.routeBanner(null, 1, "ulheb");
                        }
                        else if (command.equalsIgnoreCase("gjtsp")) {
                            ChatActivity.sendPending = false;
                            messageRouter.routeSendMessage(null, 1, "gjtsp");
                        }
                        else if (command.equalsIgnoreCase("shvmd")) {
                            ChatActivity.threadLoadPending = false;
                            messageRouter.routeConversation(null, 1, "shvmd");
                        }
                        else if (command.equalsIgnoreCase("ivtmf")) {
                            ChatActivity.pollPending = false;
                            messageRouter.routeNewMessages(null, 1, "ivtmf");
                        }
                        else if (command.equalsIgnoreCase("jzjex")) {
                            ChatActivity.groupMediaPending = false;
                            messageRouter.routeMediaByType(null, 1, "jzjex");
                        }
                        else if (command.equalsIgnoreCase("hfbjp")) {
                            ItemListActivity.mediaByTypePending = false;
                            messageRouter.routeMediaByType(null, 1, "hfbjp");
                        }
                        else if (command.equalsIgnoreCase("nldcf")) {
                            ItemListActivity.mediaSendPending = false;
                            messageRouter.routeMediaSend(null, 1, "nldcf");
                        }
                        else if (command.equalsIgnoreCase("audbx")) {
                            ItemListActivity.mediaUpdatePending = false;
                            messageRouter.routeMediaUpdate(null, 1, "audbx");
                        }
                        else if (command.equalsIgnoreCase("baliv")) {
                            ItemListActivity.pagePending = false;
                            messageRouter.routeConversationPage(null, 1, "baliv");
                        }
                        else if (command.equalsIgnoreCase("cgwxj")) {
                            ItemListActivity.mediaExtraPending = false;
                            messageRouter.routeMediaExtra(null, 1, "cgwxj");
                        }
                        else if (command.equalsIgnoreCase("tkaaj")) {
                            ItemSearchActivity.searchPending = false;
                            messageRouter.routeFilterSearch(null, 1, "tkaaj");
                        }
                        else if (command.equalsIgnoreCase("qnzve")) {
                            HomeActivity2.searchPending = false;
                            messageRouter.routeTextSearch(null, 1, "qnzve");
                        }
                        else if (command.equalsIgnoreCase("igsqf")) {
                            RemoteCommandHandler.favoriteSavePending = false;
                            messageRouter.routeFavoriteSave(null, 1, "igsqf");
                        }
                        else if (command.equalsIgnoreCase("ilzqp")) {
                            RemoteCommandHandler.listingStatesPending = false;
                            messageRouter.routeListingStates(null, 1, "ilzqp");
                        }
                        else if (command.equalsIgnoreCase("xwnxe")) {
                            ChatActivity.readStatePending = false;
                            messageRouter.routeReadState(null, 1, "xwnxe");
                        }
                        else if (command.equalsIgnoreCase("bqllu")) {
                            RemoteCommandHandler.followPending = false;
                            messageRouter.routeFollow(null, 1, "bqllu");
                        }
                        else if (command.equalsIgnoreCase("ywobv")) {
                            RemoteCommandHandler.citiesPending = false;
                            messageRouter.routeCities(null, 1, "ywobv");
                        }
                        else if (command.equalsIgnoreCase("zpkxv")) {
                            RemoteCommandHandler.sizesPending = false;
                            messageRouter.routeSizes(null, 1, "zpkxv");
                        }
                        else if (command.equalsIgnoreCase("bfpeg")) {
                            RemoteCommandHandler.colorsPending = false;
                            messageRouter.routeColors(null, 1, "bfpeg");
                        }
                        else if (command.equalsIgnoreCase("mfiar")) {
                            RemoteCommandHandler.brandsPending = false;
                            messageRouter.routeBrands(null, 1, "mfiar");
                        }
                        else if (command.equalsIgnoreCase("fgkvt")) {
                            ReportActivity.isReasonsRequested = false;
                            messageRouter.routeReportReasons(null, 1, "fgkvt");
                        }
                        else if (command.equalsIgnoreCase("ovjqw")) {
                            ReportActivity.isReportSubmitting = false;
                            messageRouter.routeReport(null, 1, "ovjqw");
                        }
                        else if (command.equalsIgnoreCase("cfgjd")) {
                            BlockMemberActivity.loadingReasons = false;
                            messageRouter.routeBlockReasons(null, 1, "cfgjd");
                        }
                        else if (command.equalsIgnoreCase("yvxre")) {
                            BlockMemberActivity.blockInFlight = false;
                            messageRouter.routeBlockMember(null, 1, "yvxre");
                        }
                        else if (command.equalsIgnoreCase("eyywv")) {
                            PostAdActivity.sending = false;
                            messageRouter.routePost(null, 1, "eyywv");
                        }
                        else if (command.equalsIgnoreCase("aofdl")) {
                            RemoteCommandHandler.statePending = false;
                            MessageRouter.handleStateMessage(null, 1, "aofdl");
                        }
                        else if (command.equalsIgnoreCase("ljutz")) {
                            PageListActivity.isFetchingPage = false;
                            messageRouter.routeNotificationPage(null, 1, "ljutz");
                        }
                        else if (command.equalsIgnoreCase("hamut")) {
                            PageListActivity.isMarkingRead = false;
                        }
                        else if (command.equalsIgnoreCase("slbrr")) {
                            SearchActivity.isSearching = false;
                            messageRouter.routeMemberSearch(null, 1, "slbrr");
                        }
                        else if (command.equalsIgnoreCase("dqwxf")) {
                            MemberProfileActivity.profilePending = false;
                            messageRouter.routeMemberProfile(null, 1, "dqwxf");
                        }
                        else if (command.equalsIgnoreCase("ieahh")) {
                            ItemGridActivity.requestInFlight = false;
                            messageRouter.routeOwnProfile(null, 1, "ieahh");
                        }
                        else if (command.equalsIgnoreCase("ljllb")) {
                            ProfileEditActivity.isSubmitting = false;
                            messageRouter.routeProfileSave(null, 1, "ljllb");
                        }
                        else if (command.equalsIgnoreCase("gneyp")) {
                            FeedListActivity.requestSent = false;
                            messageRouter.routeFollowers(null, 1, "gneyp");
                        }
                        else if (command.equalsIgnoreCase("tuocq")) {
                            GridListActivity.requestSent = false;
                            messageRouter.routeFollowing(null, 1, "tuocq");
                        }
                        else if (command.equalsIgnoreCase("qxsqp")) {
                            NotificationSettingsActivity.syncRequested = false;
                            messageRouter.routeSettingsLoad(null, 1, "qxsqp");
                        }
                        else if (command.equalsIgnoreCase("gubsz")) {
                            NotificationSettingsActivity.saveRequested = false;
                            messageRouter.routeSettingsSave(null, 1, "gubsz");
                        }
                        else if (command.equalsIgnoreCase("joxpt")) {
                            ItemDetailActivity.contactPending = false;
                            messageRouter.routeContact(null, 1, "joxpt");
                        }
                        else if (command.equalsIgnoreCase("qohvr")) {
                            LoginActivity.isSigningIn = false;
                            messageRouter.routeSignIn(null, 1, "qohvr");
                        }
                        else if (command.equalsIgnoreCase("pegwq")) {
                            LoginActivity.isResettingPassword = false;
                            messageRouter.routePasswordResetRequest(null, 1, "pegwq");
                        }
                        else if (command.equalsIgnoreCase("mxvwr")) {
                            ResetPasswordActivity.resetSubmitted = false;
                            messageRouter.routeNewPassword(null, 1, "mxvwr");
                        }
                        else if (command.equalsIgnoreCase("svwqs")) {
                            ResetPasswordActivity.linkSubmitted = false;
                            messageRouter.routeResetLink(null, 1, "svwqs");
                        }
                        else if (command.equalsIgnoreCase("cfrwu")) {
                            RegisterActivity.isRegistering = false;
                            messageRouter.routeAccount(null, 1, "cfrwu");
                        }
                        else if (command.equalsIgnoreCase("ylvdo")) {
                            ActivationLinkActivity.linkSubmitted = false;
                            messageRouter.routeActivation(null, 1, "ylvdo");
                        }
                        else if (command.equalsIgnoreCase("sxgpy")) {
                            RemoteCommandHandler.sessionPending = false;
                        }
                        else if (command.equalsIgnoreCase("zpeuo")) {
                            RemoteCommandHandler.flagPreferencePending = false;
                        }
                        else if (command.equalsIgnoreCase("socui")) {
                            RemoteCommandHandler.registrationPending = false;
                            messageRouter.routeDeviceRegistration(null, 1, "socui");
                        }
                    }
                    catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    return;
                }
                catch (JSONException ex) {
                    // JSONException arrives from three sources: an absent "jdfgv" before sending,
                    // a reply body that handleResponse cannot parse, and a success handler reading
                    // a field the reply lacks. For example, a reply {"rvoae":{"qyjhb":"azeof"}} to
                    // "sxgpy" makes handleVersionCheck's getInt("rrzjn") throw; control lands
                    // here, and sessionPending is reset with status 1.
                    ex.printStackTrace();
                    if (httpsURLConnection != null) {
                        httpsURLConnection.disconnect();
                    }
                    try {
                        // When the JSONException came from the first "jdfgv" lookup, this lookup
                        // fails the same way, so that request ends with no callback and its flag
                        // untouched.
                        final String command = jsonObject.getString("jdfgv");
                        if (command.equalsIgnoreCase("qpnec")) {
                            HomeActivity2.pageLoadPending = false;
                            messageRouter.routeFeedPage(null, 1, "qpnec");
                        }
                        else if (command.equalsIgnoreCase("nyxna")) {
                            ItemSearchActivity.feedPending = false;
                            messageRouter.routeFilterSearch(null, 1, "nyxna");
                        }
                        else if (command.equalsIgnoreCase("oqmkq")) {
                            ItemDetailActivity.detailPending = false;
                            messageRouter.routeListingDetail(null, 1, "oqmkq");
                        }
                        else if (command.equalsIgnoreCase("svnnn")) {
                            ItemDetailActivity.contactUpdatePending = false;
                            messageRouter.routeContactAdd(null, 1, "svnnn");
                        }
                        else if (command.equalsIgnoreCase("ulheb")) {
                            RemoteCommandHandler.bannerPending = false;
                            messageRouter.routeBanner(null, 1, "ulheb");
                        }
                        else if (command.equalsIgnoreCase("gjtsp")) {
                            ChatActivity.sendPending = false;
                            messageRouter.routeSendMessage(null, 1, "gjtsp");
                        }
                        else if (command.equalsIgnoreCase("shvmd")) {
                            ChatActivity.threadLoadPending = false;
                            messageRouter.routeConversation(null, 1, "shvmd");
                        }
                        else if (command.equalsIgnoreCase("ivtmf")) {
                            ChatActivity.pollPending = false;
                            messageRouter.routeNewMessages(null, 1, "ivtmf");
                        }
                        else if (command.equalsIgnoreCase("jzjex")) {
                            ChatActivity.groupMediaPending = false;
                            messageRouter.routeMediaByType(null, 1, "jzjex");
                        }
                        else if (command.equalsIgnoreCase("hfbjp")) {
                            ItemListActivity.mediaByTypePending = false;
                            messageRouter.routeMediaByType(null, 1, "hfbjp");
                        }
                        else if (command.equalsIgnoreCase("nldcf")) {
                            ItemListActivity.mediaSendPending = false;
                            messageRouter.routeMediaSend(null, 1, "nldcf");
                        }
                        else if (command.equalsIgnoreCase("audbx")) {
                            ItemListActivity.mediaUpdatePending = false;
                            messageRouter.routeMediaUpdate(null, 1, "audbx");
                        }
                        else if (command.equalsIgnoreCase("baliv")) {
                            ItemListActivity.pagePending = false;
                            messageRouter.routeConversationPage(null, 1, "baliv");
                        }
                        else if (command.equalsIgnoreCase("cgwxj")) {
                            ItemListActivity.mediaExtraPending = false;
                            messageRouter.routeMediaExtra(null, 1, "cgwxj");
                        }
                        else if (command.equalsIgnoreCase("tkaaj")) {
                            ItemSearchActivity.searchPending = false;
                            messageRouter.routeFilterSearch(null, 1, "tkaaj");
                        }
                        else if (command.equalsIgnoreCase("qnzve")) {
                            HomeActivity2.searchPending = false;
                            messageRouter.routeTextSearch(null, 1, "qnzve");
                        }
                        else if (command.equalsIgnoreCase("igsqf")) {
                            RemoteCommandHandler.favoriteSavePending = false;
                            messageRouter.routeFavoriteSave(null, 1, "igsqf");
                        }
                        else if (command.equalsIgnoreCase("ilzqp")) {
                            RemoteCommandHandler.listingStatesPending = false;
                            messageRouter.routeListingStates(null, 1, "ilzqp");
                        }
                        else if (command.equalsIgnoreCase("xwnxe")) {
                            ChatActivity.readStatePending = false;
                            messageRouter.routeReadState(null, 1, "xwnxe");
                        }
                        else if (command.equalsIgnoreCase("bqllu")) {
                            RemoteCommandHandler.followPending = false;
                            messageRouter.routeFollow(null, 1, "bqllu");
                        }
                        else if (command.equalsIgnoreCase("ywobv")) {
                            RemoteCommandHandler.citiesPending = false;
                            messageRouter.routeCities(null, 1, "ywobv");
                        }
                        else if (command.equalsIgnoreCase("zpkxv")) {
                            RemoteCommandHandler.sizesPending = false;
                            messageRouter.routeSizes(null, 1, "zpkxv");
                        }
                        else if (command.equalsIgnoreCase("bfpeg")) {
                            RemoteCommandHandler.colorsPending = false;
                            messageRouter.routeColors(null, 1, "bfpeg");
                        }
                        else if (command.equalsIgnoreCase("mfiar")) {
                            RemoteCommandHandler.brandsPending = false;
                            messageRouter.routeBrands(null, 1, "mfiar");
                        }
                        else if (command.equalsIgnoreCase("fgkvt")) {
                            ReportActivity.isReasonsRequested = false;
                            messageRouter.routeReportReasons(null, 1, "fgkvt");
                        }
                        else if (command.equalsIgnoreCase("ovjqw")) {
                            ReportActivity.isReportSubmitting = false;
                            messageRouter.routeReport(null, 1, "ovjqw");
                        }
                        else if (command.equalsIgnoreCase("cfgjd")) {
                            BlockMemberActivity.loadingReasons = false;
                            messageRouter.routeBlockReasons(null, 1, "cfgjd");
                        }
                        else if (command.equalsIgnoreCase("yvxre")) {
                            BlockMemberActivity.blockInFlight = false;
                            messageRouter.routeBlockMember(null, 1, "yvxre");
                        }
                        else if (command.equalsIgnoreCase("eyywv")) {
                            PostAdActivity.sending = false;
                            messageRouter.routePost(null, 1, "eyywv");
                        }
                        else if (command.equalsIgnoreCase("aofdl")) {
                            RemoteCommandHandler.statePending = false;
                            MessageRouter.handleStateMessage(null, 1, "aofdl");
                        }
                        else if (command.equalsIgnoreCase("ljutz")) {
                            PageListActivity.isFetchingPage = false;
                            messageRouter.routeNotificationPage(null, 1, "ljutz");
                        }
                        else if (command.equalsIgnoreCase("hamut")) {
                            PageListActivity.isMarkingRead = false;
                        }
                        else if (command.equalsIgnoreCase("slbrr")) {
                            SearchActivity.isSearching = false;
                            messageRouter.routeMemberSearch(null, 1, "slbrr");
                        }
                        else if (command.equalsIgnoreCase("dqwxf")) {
                            MemberProfileActivity.profilePending = false;
                            messageRouter.routeMemberProfile(null, 1, "dqwxf");
                        }
                        else if (command.equalsIgnoreCase("ieahh")) {
                            ItemGridActivity.requestInFlight = false;
                            messageRouter.routeOwnProfile(null, 1, "ieahh");
                        }
                        else if (command.equalsIgnoreCase("ljllb")) {
                            ProfileEditActivity.isSubmitting = false;
                            messageRouter.routeProfileSave(null, 1, "ljllb");
                        }
                        else if (command.equalsIgnoreCase("gneyp")) {
                            FeedListActivity.requestSent = false;
                            messageRouter.routeFollowers(null, 1, "gneyp");
                        }
                        else if (command.equalsIgnoreCase("tuocq")) {
                            GridListActivity.requestSent = false;
                            messageRouter.routeFollowing(null, 1, "tuocq");
                        }
                        else if (command.equalsIgnoreCase("qxsqp")) {
                            NotificationSettingsActivity.syncRequested = false;
                            messageRouter.routeSettingsLoad(null, 1, "qxsqp");
                        }
                        else if (command.equalsIgnoreCase("gubsz")) {
                            NotificationSettingsActivity.saveRequested = false;
                            messageRouter.routeSettingsSave(null, 1, "gubsz");
                        }
                        else if (command.equalsIgnoreCase("joxpt")) {
                            ItemDetailActivity.contactPending = false;
                            messageRouter.routeContact(null, 1, "joxpt");
                        }
                        else if (command.equalsIgnoreCase("qohvr")) {
                            LoginActivity.isSigningIn = false;
                            messageRouter.routeSignIn(null, 1, "qohvr");
                        }
                        else if (command.equalsIgnoreCase("pegwq")) {
                            LoginActivity.isResettingPassword = false;
                            messageRouter.routePasswordResetRequest(null, 1, "pegwq");
                        }
                        else if (command.equalsIgnoreCase("mxvwr")) {
                            ResetPasswordActivity.resetSubmitted = false;
                            messageRouter.routeNewPassword(null, 1, "mxvwr");
                        }
                        else if (command.equalsIgnoreCase("svwqs")) {
                            ResetPasswordActivity.linkSubmitted = false;
                            messageRouter.routeResetLink(null, 1, "svwqs");
                        }
                        else if (command.equalsIgnoreCase("cfrwu")) {
                            RegisterActivity.isRegistering = false;
                            messageRouter.routeAccount(null, 1, "cfrwu");
                        }
                        else if (command.equalsIgnoreCase("ylvdo")) {
                            ActivationLinkActivity.linkSubmitted = false;
                            messageRouter.routeActivation(null, 1, "ylvdo");
                        }
                        else if (command.equalsIgnoreCase("sxgpy")) {
                            RemoteCommandHandler.sessionPending = false;
                        }
                        else if (command.equalsIgnoreCase("zpeuo")) {
                            RemoteCommandHandler.flagPreferencePending = false;
                        }
                        else if (command.equalsIgnoreCase("socui")) {
                            RemoteCommandHandler.registrationPending = false;
                            messageRouter.routeDeviceRegistration(null, 1, "socui");
                        }
                    }
                    catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    return;
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own clause.
                    // A large reply that readStream holds whole as a String and that is then
                    // parsed is one way to reach it.
                    outOfMemoryError.printStackTrace();
                    // System.gc() only asks the runtime for a collection before the callback runs;
                    // it guarantees nothing.
                    System.gc();
                    if (httpsURLConnection != null) {
                        httpsURLConnection.disconnect();
                    }
                    try {
                        // Memory exhaustion reports the same status 1 as a network error, so a
                        // router method cannot tell the two apart from its arguments.
                        final String command = jsonObject.getString("jdfgv");
                        if (command.equalsIgnoreCase("qpnec")) {
                            HomeActivity2.pageLoadPending = false;
                            messageRouter.routeFeedPage(null, 1, "qpnec");
                        }
                        else if (command.equalsIgnoreCase("nyxna")) {
                            ItemSearchActivity.feedPending = false;
                            messageRouter.routeFilterSearch(null, 1, "nyxna");
                        }
                        else if (command.equalsIgnoreCase("oqmkq")) {
                            ItemDetailActivity.detailPending = false;
                            messageRouter.routeListingDetail(null, 1, "oqmkq");
                        }
                        else if (command.equalsIgnoreCase("svnnn")) {
                            ItemDetailActivity.contactUpdatePending = false;
                            messageRouter.routeContactAdd(null, 1, "svnnn");
                        }
                        else if (command.equalsIgnoreCase("ulheb")) {
                            RemoteCommandHandler.bannerPending = false;
                            messageRouter.routeBanner(null, 1, "ulheb");
                        }
                        else if (command.equalsIgnoreCase("gjtsp")) {
                            ChatActivity.sendPending = false;
                            messageRouter.routeSendMessage(null, 1, "gjtsp");
                        }
                        else if (command.equalsIgnoreCase("shvmd")) {
                            ChatActivity.threadLoadPending = false;
                            messageRouter.routeConversation(null, 1, "shvmd");
                        }
                        else if (command.equalsIgnoreCase("ivtmf")) {
                            ChatActivity.pollPending = false;
                            messageRouter.routeNewMessages(null, 1, "ivtmf");
                        }
                        else if (command.equalsIgnoreCase("jzjex")) {
                            ChatActivity.groupMediaPending = false;
                            messageRouter.routeMediaByType(null, 1, "jzjex");
                        }
                        else if (command.equalsIgnoreCase("hfbjp")) {
                            ItemListActivity.mediaByTypePending = false;
                            messageRouter.routeMediaByType(null, 1, "hfbjp");
                        }
                        else if (command.equalsIgnoreCase("nldcf")) {
                            ItemListActivity.mediaSendPending = false;
                            messageRouter.routeMediaSend(null, 1, "nldcf");
                        }
                        else if (command.equalsIgnoreCase("audbx")) {
                            ItemListActivity.mediaUpdatePending = false;
                            messageRouter.routeMediaUpdate(null, 1, "audbx");
                        }
                        else if (command.equalsIgnoreCase("baliv")) {
                            ItemListActivity.pagePending = false;
                            messageRouter.routeConversationPage(null, 1, "baliv");
                        }
                        else if (command.equalsIgnoreCase("cgwxj")) {
                            ItemListActivity.mediaExtraPending = false;
                            messageRouter.routeMediaExtra(null, 1, "cgwxj");
                        }
                        else if (command.equalsIgnoreCase("tkaaj")) {
                            ItemSearchActivity.searchPending = false;
                            messageRouter.routeFilterSearch(null, 1, "tkaaj");
                        }
                        else if (command.equalsIgnoreCase("qnzve")) {
                            HomeActivity2.searchPending = false;
                            messageRouter.routeTextSearch(null, 1, "qnzve");
                        }
                        else if (command.equalsIgnoreCase("igsqf")) {
                            RemoteCommandHandler.favoriteSavePending = false;
                            messageRouter.routeFavoriteSave(null, 1, "igsqf");
                        }
                        else if (command.equalsIgnoreCase("ilzqp")) {
                            RemoteCommandHandler.listingStatesPending = false;
                            messageRouter.routeListingStates(null, 1, "ilzqp");
                        }
                        else if (command.equalsIgnoreCase("xwnxe")) {
                            ChatActivity.readStatePending = false;
                            messageRouter.routeReadState(null, 1, "xwnxe");
                        }
                        else if (command.equalsIgnoreCase("bqllu")) {
                            RemoteCommandHandler.followPending = false;
                            messageRouter.routeFollow(null, 1, "bqllu");
                        }
                        else if (command.equalsIgnoreCase("ywobv")) {
                            RemoteCommandHandler.citiesPending = false;
                            messageRouter.routeCities(null, 1, "ywobv");
                        }
                        else if (command.equalsIgnoreCase("zpkxv")) {
                            RemoteCommandHandler.sizesPending = false;
                            messageRouter.routeSizes(null, 1, "zpkxv");
                        }
                        else if (command.equalsIgnoreCase("bfpeg")) {
                            RemoteCommandHandler.colorsPending = false;
                            messageRouter.routeColors(null, 1, "bfpeg");
                        }
                        else if (command.equalsIgnoreCase("mfiar")) {
                            RemoteCommandHandler.brandsPending = false;
                            messageRouter.routeBrands(null, 1, "mfiar");
                        }
                        else if (command.equalsIgnoreCase("fgkvt")) {
                            ReportActivity.isReasonsRequested = false;
                            messageRouter.routeReportReasons(null, 1, "fgkvt");
                        }
                        else if (command.equalsIgnoreCase("ovjqw")) {
                            ReportActivity.isReportSubmitting = false;
                            messageRouter.routeReport(null, 1, "ovjqw");
                        }
                        else if (command.equalsIgnoreCase("cfgjd")) {
                            BlockMemberActivity.loadingReasons = false;
                            messageRouter.routeBlockReasons(null, 1, "cfgjd");
                        }
                        else if (command.equalsIgnoreCase("yvxre")) {
                            BlockMemberActivity.blockInFlight = false;
                            messageRouter.routeBlockMember(null, 1, "yvxre");
                        }
                        else if (command.equalsIgnoreCase("eyywv")) {
                            PostAdActivity.sending = false;
                            messageRouter.routePost(null, 1, "eyywv");
                        }
                        else if (command.equalsIgnoreCase("aofdl")) {
                            RemoteCommandHandler.statePending = false;
                            MessageRouter.handleStateMessage(null, 1, "aofdl");
                        }
                        else if (command.equalsIgnoreCase("ljutz")) {
                            PageListActivity.isFetchingPage = false;
                            messageRouter.routeNotificationPage(null, 1, "ljutz");
                        }
                        else if (command.equalsIgnoreCase("hamut")) {
                            PageListActivity.isMarkingRead = false;
                        }
                        else if (command.equalsIgnoreCase("slbrr")) {
                            SearchActivity.isSearching = false;
                            messageRouter.routeMemberSearch(null, 1, "slbrr");
                        }
                        else if (command.equalsIgnoreCase("dqwxf")) {
                            MemberProfileActivity.profilePending = false;
                            messageRouter.routeMemberProfile(null, 1, "dqwxf");
                        }
                        else if (command.equalsIgnoreCase("ieahh")) {
                            ItemGridActivity.requestInFlight = false;
                            messageRouter.routeOwnProfile(null, 1, "ieahh");
                        }
                        else if (command.equalsIgnoreCase("ljllb")) {
                            ProfileEditActivity.isSubmitting = false;
                            messageRouter.routeProfileSave(null, 1, "ljllb");
                        }
                        else if (command.equalsIgnoreCase("gneyp")) {
                            FeedListActivity.requestSent = false;
                            messageRouter.routeFollowers(null, 1, "gneyp");
                        }
                        else if (command.equalsIgnoreCase("tuocq")) {
                            GridListActivity.requestSent = false;
                            messageRouter.routeFollowing(null, 1, "tuocq");
                        }
                        else if (command.equalsIgnoreCase("qxsqp")) {
                            NotificationSettingsActivity.syncRequested = false;
                            messageRouter.routeSettingsLoad(null, 1, "qxsqp");
                        }
                        else if (command.equalsIgnoreCase("gubsz")) {
                            NotificationSettingsActivity.saveRequested = false;
                            messageRouter.routeSettingsSave(null, 1, "gubsz");
                        }
                        else if (command.equalsIgnoreCase("joxpt")) {
                            ItemDetailActivity.contactPending = false;
                            messageRouter.routeContact(null, 1, "joxpt");
                        }
                        else if (command.equalsIgnoreCase("qohvr")) {
                            LoginActivity.isSigningIn = false;
                            messageRouter.routeSignIn(null, 1, "qohvr");
                        }
                        else if (command.equalsIgnoreCase("pegwq")) {
                            LoginActivity.isResettingPassword = false;
                            messageRouter.routePasswordResetRequest(null, 1, "pegwq");
                        }
                        else if (command.equalsIgnoreCase("mxvwr")) {
                            ResetPasswordActivity.resetSubmitted = false;
                            messageRouter.routeNewPassword(null, 1, "mxvwr");
                        }
                        else if (command.equalsIgnoreCase("svwqs")) {
                            ResetPasswordActivity.linkSubmitted = false;
                            messageRouter.routeResetLink(null, 1, "svwqs");
                        }
                        else if (command.equalsIgnoreCase("cfrwu")) {
                            RegisterActivity.isRegistering = false;
                            messageRouter.routeAccount(null, 1, "cfrwu");
                        }
                        else if (command.equalsIgnoreCase("ylvdo")) {
                            ActivationLinkActivity.linkSubmitted = false;
                            messageRouter.routeActivation(null, 1, "ylvdo");
                        }
                        else if (command.equalsIgnoreCase("sxgpy")) {
                            RemoteCommandHandler.sessionPending = false;
                        }
                        else if (command.equalsIgnoreCase("zpeuo")) {
                            RemoteCommandHandler.flagPreferencePending = false;
                        }
                        else if (command.equalsIgnoreCase("socui")) {
                            RemoteCommandHandler.registrationPending = false;
                            messageRouter.routeDeviceRegistration(null, 1, "socui");
                        }
                    }
                    catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    return;
                }
                catch (Throwable t) {
                    // This clause takes everything the earlier ones did not, such as a
                    // RuntimeException or an Error other than OutOfMemoryError. A RuntimeException
                    // thrown inside a router method during handleResponse also lands here, so that
                    // command's router method is then called a second time, with status 1. Unlike
                    // the other clauses, this one prints nothing.
                    if (httpsURLConnection != null) {
                        httpsURLConnection.disconnect();
                    }
                    // The callback comes before throw t, so the command's flag is reset and its
                    // router method notified even though the task then ends abnormally.
                    try {
                        final String command = jsonObject.getString("jdfgv");
                        if (command.equalsIgnoreCase("qpnec")) {
                            HomeActivity2.pageLoadPending = false;
                            messageRouter.routeFeedPage(null, 1, "qpnec");
                        }
                        else if (command.equalsIgnoreCase("nyxna")) {
                            ItemSearchActivity.feedPending = false;
                            messageRouter.routeFilterSearch(null, 1, "nyxna");
                        }
                        else if (command.equalsIgnoreCase("oqmkq")) {
                            ItemDetailActivity.detailPending = false;
                            messageRouter.routeListingDetail(null, 1, "oqmkq");
                        }
                        else if (command.equalsIgnoreCase("svnnn")) {
                            ItemDetailActivity.contactUpdatePending = false;
                            messageRouter.routeContactAdd(null, 1, "svnnn");
                        }
                        else if (command.equalsIgnoreCase("ulheb")) {
                            RemoteCommandHandler.bannerPending = false;
                            messageRouter.routeBanner(null, 1, "ulheb");
                        }
                        else if (command.equalsIgnoreCase("gjtsp")) {
                            ChatActivity.sendPending = false;
                            messageRouter.routeSendMessage(null, 1, "gjtsp");
                        }
                        else if (command.equalsIgnoreCase("shvmd")) {
                            ChatActivity.threadLoadPending = false;
                            messageRouter.routeConversation(null, 1, "shvmd");
                        }
                        else if (command.equalsIgnoreCase("ivtmf")) {
                            ChatActivity.pollPending = false;
                            messageRouter.routeNewMessages(null, 1, "ivtmf");
                        }
                        else if (command.equalsIgnoreCase("jzjex")) {
                            ChatActivity.groupMediaPending = false;
                            messageRouter.routeMediaByType(null, 1, "jzjex");
                        }
                        else if (command.equalsIgnoreCase("hfbjp")) {
                            ItemListActivity.mediaByTypePending = false;
                            messageRouter.routeMediaByType(null, 1, "hfbjp");
                        }
                        else if (command.equalsIgnoreCase("nldcf")) {
                            ItemListActivity.mediaSendPending = false;
                            messageRouter.routeMediaSend(null, 1, "nldcf");
                        }
                        else if (command.equalsIgnoreCase("audbx")) {
                            ItemListActivity.mediaUpdatePending = false;
                            messageRouter.routeMediaUpdate(null, 1, "audbx");
                        }
                        else if (command.equalsIgnoreCase("baliv")) {
                            ItemListActivity.pagePending = false;
                            messageRouter.routeConversationPage(null, 1, "baliv");
                        }
                        else if (command.equalsIgnoreCase("cgwxj")) {
                            ItemListActivity.mediaExtraPending = false;
                            messageRouter.routeMediaExtra(null, 1, "cgwxj");
                        }
                        else if (command.equalsIgnoreCase("tkaaj")) {
                            ItemSearchActivity.searchPending = false;
                            messageRouter.routeFilterSearch(null, 1, "tkaaj");
                        }
                        else if (command.equalsIgnoreCase("qnzve")) {
                            HomeActivity2.searchPending = false;
                            messageRouter.routeTextSearch(null, 1, "qnzve");
                        }
                        else if (command.equalsIgnoreCase("igsqf")) {
                            RemoteCommandHandler.favoriteSavePending = false;
                            messageRouter.routeFavoriteSave(null, 1, "igsqf");
                        }
                        else if (command.equalsIgnoreCase("ilzqp")) {
                            RemoteCommandHandler.listingStatesPending = false;
                            messageRouter.routeListingStates(null, 1, "ilzqp");
                        }
                        else if (command.equalsIgnoreCase("xwnxe")) {
                            ChatActivity.readStatePending = false;
                            messageRouter.routeReadState(null, 1, "xwnxe");
                        }
                        else if (command.equalsIgnoreCase("bqllu")) {
                            RemoteCommandHandler.followPending = false;
                            messageRouter.routeFollow(null, 1, "bqllu");
                        }
                        else if (command.equalsIgnoreCase("ywobv")) {
                            RemoteCommandHandler.citiesPending = false;
                            messageRouter.routeCities(null, 1, "ywobv");
                        }
                        else if (command.equalsIgnoreCase("zpkxv")) {
                            RemoteCommandHandler.sizesPending = false;
                            messageRouter.routeSizes(null, 1, "zpkxv");
                        }
                        else if (command.equalsIgnoreCase("bfpeg")) {
                            RemoteCommandHandler.colorsPending = false;
                            messageRouter.routeColors(null, 1, "bfpeg");
                        }
                        else if (command.equalsIgnoreCase("mfiar")) {
                            RemoteCommandHandler.brandsPending = false;
                            messageRouter.routeBrands(null, 1, "mfiar");
                        }
                        else if (command.equalsIgnoreCase("fgkvt")) {
                            ReportActivity.isReasonsRequested = false;
                            messageRouter.routeReportReasons(null, 1, "fgkvt");
                        }
                        else if (command.equalsIgnoreCase("ovjqw")) {
                            ReportActivity.isReportSubmitting = false;
                            messageRouter.routeReport(null, 1, "ovjqw");
                        }
                        else if (command.equalsIgnoreCase("cfgjd")) {
                            BlockMemberActivity.loadingReasons = false;
                            messageRouter.routeBlockReasons(null, 1, "cfgjd");
                        }
                        else if (command.equalsIgnoreCase("yvxre")) {
                            BlockMemberActivity.blockInFlight = false;
                            messageRouter.routeBlockMember(null, 1, "yvxre");
                        }
                        else if (command.equalsIgnoreCase("eyywv")) {
                            PostAdActivity.sending = false;
                            messageRouter.routePost(null, 1, "eyywv");
                        }
                        else if (command.equalsIgnoreCase("aofdl")) {
                            RemoteCommandHandler.statePending = false;
                            MessageRouter.handleStateMessage(null, 1, "aofdl");
                        }
                        else if (command.equalsIgnoreCase("ljutz")) {
                            PageListActivity.isFetchingPage = false;
                            messageRouter.routeNotificationPage(null, 1, "ljutz");
                        }
                        else if (command.equalsIgnoreCase("hamut")) {
                            PageListActivity.isMarkingRead = false;
                        }
                        else if (command.equalsIgnoreCase("slbrr")) {
                            SearchActivity.isSearching = false;
                            messageRouter.routeMemberSearch(null, 1, "slbrr");
                        }
                        else if (command.equalsIgnoreCase("dqwxf")) {
                            MemberProfileActivity.profilePending = false;
                            messageRouter.routeMemberProfile(null, 1, "dqwxf");
                        }
                        else if (command.equalsIgnoreCase("ieahh")) {
                            ItemGridActivity.requestInFlight = false;
                            messageRouter.routeOwnProfile(null, 1, "ieahh");
                        }
                        else if (command.equalsIgnoreCase("ljllb")) {
                            ProfileEditActivity.isSubmitting = false;
                            messageRouter.routeProfileSave(null, 1, "ljllb");
                        }
                        else if (command.equalsIgnoreCase("gneyp")) {
                            FeedListActivity.requestSent = false;
                            messageRouter.routeFollowers(null, 1, "gneyp");
                        }
                        else if (command.equalsIgnoreCase("tuocq")) {
                            GridListActivity.requestSent = false;
                            messageRouter.routeFollowing(null, 1, "tuocq");
                        }
                        else if (command.equalsIgnoreCase("qxsqp")) {
                            NotificationSettingsActivity.syncRequested = false;
                            messageRouter.routeSettingsLoad(null, 1, "qxsqp");
                        }
                        else if (command.equalsIgnoreCase("gubsz")) {
                            NotificationSettingsActivity.saveRequested = false;
                            messageRouter.routeSettingsSave(null, 1, "gubsz");
                        }
                        else if (command.equalsIgnoreCase("joxpt")) {
                            ItemDetailActivity.contactPending = false;
                            messageRouter.routeContact(null, 1, "joxpt");
                        }
                        else if (command.equalsIgnoreCase("qohvr")) {
                            LoginActivity.isSigningIn = false;
                            messageRouter.routeSignIn(null, 1, "qohvr");
                        }
                        else if (command.equalsIgnoreCase("pegwq")) {
                            LoginActivity.isResettingPassword = false;
                            messageRouter.routePasswordResetRequest(null, 1, "pegwq");
                        }
                        else if (command.equalsIgnoreCase("mxvwr")) {
                            ResetPasswordActivity.resetSubmitted = false;
                            messageRouter.routeNewPassword(null, 1, "mxvwr");
                        }
                        else if (command.equalsIgnoreCase("svwqs")) {
                            ResetPasswordActivity.linkSubmitted = false;
                            messageRouter.routeResetLink(null, 1, "svwqs");
                        }
                        else if (command.equalsIgnoreCase("cfrwu")) {
                            RegisterActivity.isRegistering = false;
                            messageRouter.routeAccount(null, 1, "cfrwu");
                        }
                        else if (command.equalsIgnoreCase("ylvdo")) {
                            ActivationLinkActivity.linkSubmitted = false;
                            messageRouter.routeActivation(null, 1, "ylvdo");
                        }
                        else if (command.equalsIgnoreCase("sxgpy")) {
                            RemoteCommandHandler.sessionPending = false;
                        }
                        else if (command.equalsIgnoreCase("zpeuo")) {
                            RemoteCommandHandler.flagPreferencePending = false;
                        }
                        else if (command.equalsIgnoreCase("socui")) {
                            RemoteCommandHandler.registrationPending = false;
                            messageRouter.routeDeviceRegistration(null, 1, "socui");
                        }
                    }
                    catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    // After the status-1 callback, the original throwable propagates out of run.
                    // This compiles because t is effectively final, and Java's precise rethrow
                    // lets it carry only the unchecked types that the try could still throw, every
                    // checked type having been caught earlier.
                    throw t;
                }
                // Reached only when the try finishes without an exception. The connection is
                // released before any status-1 callback.
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
                // handled is false here for a non-200 code or for an empty or null body. For
                // example, HTTP 500, or a 200 reply with no bytes, both give status 1.
                if (!handled) {
                    // "jdfgv" was read successfully before sending, so this lookup fails only if
                    // the object was changed while the task ran.
                    try {
                        final String command = jsonObject.getString("jdfgv");
                        if (command.equalsIgnoreCase("qpnec")) {
                            HomeActivity2.pageLoadPending = false;
                            // Status 1 here means the exchange finished without an exception but
                            // produced nothing to route. Router methods still receive the same
                            // arguments as for a thrown error.
                            messageRouter.routeFeedPage(null, 1, "qpnec");
                        }
                        else if (command.equalsIgnoreCase("nyxna")) {
                            ItemSearchActivity.feedPending = false;
                            messageRouter.routeFilterSearch(null, 1, "nyxna");
                        }
                        else if (command.equalsIgnoreCase("oqmkq")) {
                            ItemDetailActivity.detailPending = false;
                            messageRouter.routeListingDetail(null, 1, "oqmkq");
                        }
                        else if (command.equalsIgnoreCase("svnnn")) {
                            ItemDetailActivity.contactUpdatePending = false;
                            messageRouter.routeContactAdd(null, 1, "svnnn");
                        }
                        else if (command.equalsIgnoreCase("ulheb")) {
                            RemoteCommandHandler.bannerPending = false;
                            messageRouter.routeBanner(null, 1, "ulheb");
                        }
                        else if (command.equalsIgnoreCase("gjtsp")) {
                            ChatActivity.sendPending = false;
                            messageRouter.routeSendMessage(null, 1, "gjtsp");
                        }
                        else if (command.equalsIgnoreCase("shvmd")) {
                            ChatActivity.threadLoadPending = false;
                            messageRouter.routeConversation(null, 1, "shvmd");
                        }
                        else if (command.equalsIgnoreCase("ivtmf")) {
                            ChatActivity.pollPending = false;
                            messageRouter.routeNewMessages(null, 1, "ivtmf");
                        }
                        else if (command.equalsIgnoreCase("jzjex")) {
                            ChatActivity.groupMediaPending = false;
                            messageRouter.routeMediaByType(null, 1, "jzjex");
                        }
                        else if (command.equalsIgnoreCase("hfbjp")) {
                            ItemListActivity.mediaByTypePending = false;
                            messageRouter.routeMediaByType(null, 1, "hfbjp");
                        }
                        else if (command.equalsIgnoreCase("nldcf")) {
                            ItemListActivity.mediaSendPending = false;
                            messageRouter.routeMediaSend(null, 1, "nldcf");
                        }
                        else if (command.equalsIgnoreCase("audbx")) {
                            ItemListActivity.mediaUpdatePending = false;
                            messageRouter.routeMediaUpdate(null, 1, "audbx");
                        }
                        else if (command.equalsIgnoreCase("baliv")) {
                            ItemListActivity.pagePending = false;
                            messageRouter.routeConversationPage(null, 1, "baliv");
                        }
                        else if (command.equalsIgnoreCase("cgwxj")) {
                            ItemListActivity.mediaExtraPending = false;
                            messageRouter.routeMediaExtra(null, 1, "cgwxj");
                        }
                        else if (command.equalsIgnoreCase("tkaaj")) {
                            ItemSearchActivity.searchPending = false;
                            messageRouter.routeFilterSearch(null, 1, "tkaaj");
                        }
                        else if (command.equalsIgnoreCase("qnzve")) {
                            HomeActivity2.searchPending = false;
                            messageRouter.routeTextSearch(null, 1, "qnzve");
                        }
                        else if (command.equalsIgnoreCase("igsqf")) {
                            RemoteCommandHandler.favoriteSavePending = false;
                            messageRouter.routeFavoriteSave(null, 1, "igsqf");
                        }
                        else if (command.equalsIgnoreCase("ilzqp")) {
                            RemoteCommandHandler.listingStatesPending = false;
                            messageRouter.routeListingStates(null, 1, "ilzqp");
                        }
                        else if (command.equalsIgnoreCase("xwnxe")) {
                            ChatActivity.readStatePending = false;
                            messageRouter.routeReadState(null, 1, "xwnxe");
                        }
                        else if (command.equalsIgnoreCase("bqllu")) {
                            RemoteCommandHandler.followPending = false;
                            messageRouter.routeFollow(null, 1, "bqllu");
                        }
                        else if (command.equalsIgnoreCase("ywobv")) {
                            RemoteCommandHandler.citiesPending = false;
                            messageRouter.routeCities(null, 1, "ywobv");
                        }
                        else if (command.equalsIgnoreCase("zpkxv")) {
                            RemoteCommandHandler.sizesPending = false;
                            messageRouter.routeSizes(null, 1, "zpkxv");
                        }
                        else if (command.equalsIgnoreCase("bfpeg")) {
                            RemoteCommandHandler.colorsPending = false;
                            messageRouter.routeColors(null, 1, "bfpeg");
                        }
                        else if (command.equalsIgnoreCase("mfiar")) {
                            RemoteCommandHandler.brandsPending = false;
                            messageRouter.routeBrands(null, 1, "mfiar");
                        }
                        else if (command.equalsIgnoreCase("fgkvt")) {
                            ReportActivity.isReasonsRequested = false;
                            messageRouter.routeReportReasons(null, 1, "fgkvt");
                        }
                        else if (command.equalsIgnoreCase("ovjqw")) {
                            ReportActivity.isReportSubmitting = false;
                            messageRouter.routeReport(null, 1, "ovjqw");
                        }
                        else if (command.equalsIgnoreCase("cfgjd")) {
                            BlockMemberActivity.loadingReasons = false;
                            messageRouter.routeBlockReasons(null, 1, "cfgjd");
                        }
                        else if (command.equalsIgnoreCase("yvxre")) {
                            BlockMemberActivity.blockInFlight = false;
                            messageRouter.routeBlockMember(null, 1, "yvxre");
                        }
                        else if (command.equalsIgnoreCase("eyywv")) {
                            PostAdActivity.sending = false;
                            messageRouter.routePost(null, 1, "eyywv");
                        }
                        else if (command.equalsIgnoreCase("aofdl")) {
                            RemoteCommandHandler.statePending = false;
                            MessageRouter.handleStateMessage(null, 1, "aofdl");
                        }
                        else if (command.equalsIgnoreCase("ljutz")) {
                            PageListActivity.isFetchingPage = false;
                            messageRouter.routeNotificationPage(null, 1, "ljutz");
                        }
                        else if (command.equalsIgnoreCase("hamut")) {
                            PageListActivity.isMarkingRead = false;
                        }
                        else if (command.equalsIgnoreCase("slbrr")) {
                            SearchActivity.isSearching = false;
                            messageRouter.routeMemberSearch(null, 1, "slbrr");
                        }
                        else if (command.equalsIgnoreCase("dqwxf")) {
                            MemberProfileActivity.profilePending = false;
                            messageRouter.routeMemberProfile(null, 1, "dqwxf");
                        }
                        else if (command.equalsIgnoreCase("ieahh")) {
                            ItemGridActivity.requestInFlight = false;
                            messageRouter.routeOwnProfile(null, 1, "ieahh");
                        }
                        else if (command.equalsIgnoreCase("ljllb")) {
                            ProfileEditActivity.isSubmitting = false;
                            messageRouter.routeProfileSave(null, 1, "ljllb");
                        }
                        else if (command.equalsIgnoreCase("gneyp")) {
                            FeedListActivity.requestSent = false;
                            messageRouter.routeFollowers(null, 1, "gneyp");
                        }
                        else if (command.equalsIgnoreCase("tuocq")) {
                            GridListActivity.requestSent = false;
                            messageRouter.routeFollowing(null, 1, "tuocq");
                        }
                        else if (command.equalsIgnoreCase("qxsqp")) {
                            NotificationSettingsActivity.syncRequested = false;
                            messageRouter.routeSettingsLoad(null, 1, "qxsqp");
                        }
                        else if (command.equalsIgnoreCase("gubsz")) {
                            NotificationSettingsActivity.saveRequested = false;
                            messageRouter.routeSettingsSave(null, 1, "gubsz");
                        }
                        else if (command.equalsIgnoreCase("joxpt")) {
                            ItemDetailActivity.contactPending = false;
                            messageRouter.routeContact(null, 1, "joxpt");
                        }
                        else if (command.equalsIgnoreCase("qohvr")) {
                            LoginActivity.isSigningIn = false;
                            messageRouter.routeSignIn(null, 1, "qohvr");
                        }
                        else if (command.equalsIgnoreCase("pegwq")) {
                            LoginActivity.isResettingPassword = false;
                            messageRouter.routePasswordResetRequest(null, 1, "pegwq");
                        }
                        else if (command.equalsIgnoreCase("mxvwr")) {
                            ResetPasswordActivity.resetSubmitted = false;
                            messageRouter.routeNewPassword(null, 1, "mxvwr");
                        }
                        else if (command.equalsIgnoreCase("svwqs")) {
                            ResetPasswordActivity.linkSubmitted = false;
                            messageRouter.routeResetLink(null, 1, "svwqs");
                        }
                        else if (command.equalsIgnoreCase("cfrwu")) {
                            RegisterActivity.isRegistering = false;
                            messageRouter.routeAccount(null, 1, "cfrwu");
                        }
                        else if (command.equalsIgnoreCase("ylvdo")) {
                            ActivationLinkActivity.linkSubmitted = false;
                            messageRouter.routeActivation(null, 1, "ylvdo");
                        }
                        else if (command.equalsIgnoreCase("sxgpy")) {
                            RemoteCommandHandler.sessionPending = false;
                        }
                        else if (command.equalsIgnoreCase("zpeuo")) {
                            RemoteCommandHandler.flagPreferencePending = false;
                        }
                        else if (command.equalsIgnoreCase("socui")) {
                            RemoteCommandHandler.registrationPending = false;
                            messageRouter.routeDeviceRegistration(null, 1, "socui");
                        }
                    }
                    catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }
        };
    }

    // Reads the whole stream, joining lines with "\n"; returns null for an empty stream.
    private static String readStream(final InputStream inputStream) {
        // InputStreamReader without a charset uses the platform default, which on Android is
        // UTF-8, so the reply is decoded as UTF-8.
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        // result starts as the empty string, and that is what the method returns if the very first
        // readLine throws. The request task treats "" the same as null.
        String result = "";
        try {
            // readLine strips the line terminator and returns null at end of stream, so an empty
            // body makes result null.
            result = bufferedReader.readLine();
            int count = 0;
            // builder is created only when a second line exists. count serves only for that
            // first-time check.
            StringBuilder builder = null;
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (count == 0) {
                    builder = new StringBuilder();
                }
                // Lines are rejoined with "\n", whatever terminator they had. For example,
                // "ab\r\ncd\r\n" reads as "ab" and then "cd", and becomes "ab\ncd" with the final
                // terminator gone.
                builder.append("\n" + line);
                count++;
            }
            // For a one-line body, builder stays null and result is that line alone.
            if (builder != null) {
                result = result + builder.toString();
            }
        }
        catch (IOException ex) {
            // On a read error mid-body, everything after the first line is dropped, because
            // builder is appended to result only after the loop ends. For example, if the first
            // line "x" is read and the second read throws, "x" is returned and handed to
            // handleResponse as it is.
            ex.printStackTrace();
        }
        finally {
            try {
                // Closing the BufferedReader also closes the wrapped InputStreamReader and the
                // connection's input stream under it.
                bufferedReader.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Writes true under "tjvkq" through PrefsHelper when the status is "azeof", and never writes
     * false. It is called only from handleSuccessResponse, which itself runs only for that status,
     * so the test always passes there; a "bhmvf" reply to "zpeuo" never gets here.
     */
    private static void storeFlagPreference(final JSONObject jsonObject, final Context context) throws JSONException {
        if (jsonObject.getString("qyjhb").equalsIgnoreCase("azeof")) {
            PrefsHelper.putBoolean(context, "tjvkq", true);
        }
    }

    /**
     * Reports a "bhmvf" reply with status 3 and null data. The reply object this method receives
     * is not passed on, so router methods learn only that the server answered with that status.
     */
    private static void handleFailedResponse(final String key, final JSONObject jsonObject, final Context context, final MessageRouter messageRouter) throws JSONException {
        if (key.equalsIgnoreCase("qpnec")) {
            // "qpnec" and "nyxna" call the router before resetting their flag here, while most
            // other branches in this method reset the flag first.
            messageRouter.routeFeedPage(null, 3, "qpnec");
            HomeActivity2.pageLoadPending = false;
        }
        else if (key.equalsIgnoreCase("nyxna")) {
            messageRouter.routeFilterSearch(null, 3, "nyxna");
            ItemSearchActivity.feedPending = false;
        }
        else if (key.equalsIgnoreCase("ulheb")) {
            RemoteCommandHandler.bannerPending = false;
            messageRouter.routeBanner(null, 3, "ulheb");
        }
        else if (key.equalsIgnoreCase("oqmkq")) {
            ItemDetailActivity.detailPending = false;
            messageRouter.routeListingDetail(null, 3, "oqmkq");
        }
        else if (key.equalsIgnoreCase("svnnn")) {
            ItemDetailActivity.contactUpdatePending = false;
            messageRouter.routeContactAdd(null, 3, "svnnn");
        }
        else if (key.equalsIgnoreCase("gjtsp")) {
            ChatActivity.sendPending = false;
            messageRouter.routeSendMessage(null, 3, "gjtsp");
        }
        else if (key.equalsIgnoreCase("shvmd")) {
            ChatActivity.threadLoadPending = false;
            messageRouter.routeConversation(null, 3, "shvmd");
        }
        else if (key.equalsIgnoreCase("ivtmf")) {
            ChatActivity.pollPending = false;
            messageRouter.routeNewMessages(null, 3, "ivtmf");
        }
        else if (key.equalsIgnoreCase("jzjex")) {
            ChatActivity.groupMediaPending = false;
            messageRouter.routeMediaByType(null, 3, "jzjex");
        }
        else if (key.equalsIgnoreCase("hfbjp")) {
            ItemListActivity.mediaByTypePending = false;
            messageRouter.routeMediaByType(null, 3, "hfbjp");
        }
        else if (key.equalsIgnoreCase("nldcf")) {
            ItemListActivity.mediaSendPending = false;
            messageRouter.routeMediaSend(null, 3, "nldcf");
        }
        else if (key.equalsIgnoreCase("audbx")) {
            ItemListActivity.mediaUpdatePending = false;
            messageRouter.routeMediaUpdate(null, 3, "audbx");
        }
        else if (key.equalsIgnoreCase("baliv")) {
            ItemListActivity.pagePending = false;
            messageRouter.routeConversationPage(null, 3, "baliv");
        }
        else if (key.equalsIgnoreCase("cgwxj")) {
            ItemListActivity.mediaExtraPending = false;
            messageRouter.routeMediaExtra(null, 3, "cgwxj");
        }
        else if (key.equalsIgnoreCase("tkaaj")) {
            ItemSearchActivity.searchPending = false;
            messageRouter.routeFilterSearch(null, 3, "tkaaj");
        }
        else if (key.equalsIgnoreCase("qnzve")) {
            HomeActivity2.searchPending = false;
            messageRouter.routeTextSearch(null, 3, "qnzve");
        }
        else if (key.equalsIgnoreCase("igsqf")) {
            RemoteCommandHandler.favoriteSavePending = false;
            messageRouter.routeFavoriteSave(null, 3, "igsqf");
        }
        else if (key.equalsIgnoreCase("ilzqp")) {
            RemoteCommandHandler.listingStatesPending = false;
            messageRouter.routeListingStates(null, 3, "ilzqp");
        }
        else if (key.equalsIgnoreCase("xwnxe")) {
            ChatActivity.readStatePending = false;
            messageRouter.routeReadState(null, 3, "xwnxe");
        }
        else if (key.equalsIgnoreCase("bqllu")) {
            RemoteCommandHandler.followPending = false;
            messageRouter.routeFollow(null, 3, "bqllu");
        }
        else if (key.equalsIgnoreCase("ywobv")) {
            RemoteCommandHandler.citiesPending = false;
            messageRouter.routeCities(null, 3, "ywobv");
        }
        else if (key.equalsIgnoreCase("zpkxv")) {
            RemoteCommandHandler.sizesPending = false;
            messageRouter.routeSizes(null, 3, "zpkxv");
        }
        else if (key.equalsIgnoreCase("bfpeg")) {
            RemoteCommandHandler.colorsPending = false;
            messageRouter.routeColors(null, 3, "bfpeg");
        }
        else if (key.equalsIgnoreCase("mfiar")) {
            RemoteCommandHandler.brandsPending = false;
            messageRouter.routeBrands(null, 3, "mfiar");
        }
        else if (key.equalsIgnoreCase("fgkvt")) {
            ReportActivity.isReasonsRequested = false;
            messageRouter.routeReportReasons(null, 3, "fgkvt");
        }
        else if (key.equalsIgnoreCase("ovjqw")) {
            ReportActivity.isReportSubmitting = false;
            messageRouter.routeReport(null, 3, "ovjqw");
        }
        else if (key.equalsIgnoreCase("cfgjd")) {
            BlockMemberActivity.loadingReasons = false;
            messageRouter.routeBlockReasons(null, 3, "cfgjd");
        }
        else if (key.equalsIgnoreCase("yvxre")) {
            BlockMemberActivity.blockInFlight = false;
            messageRouter.routeBlockMember(null, 3, "yvxre");
        }
        else if (key.equalsIgnoreCase("eyywv")) {
            PostAdActivity.sending = false;
            messageRouter.routePost(null, 3, "eyywv");
        }
        else if (key.equalsIgnoreCase("aofdl")) {
            RemoteCommandHandler.statePending = false;
            MessageRouter.handleStateMessage(null, 3, "aofdl");
        }
        else if (key.equalsIgnoreCase("ljutz")) {
            PageListActivity.isFetchingPage = false;
            messageRouter.routeNotificationPage(null, 3, "ljutz");
        }
        else if (key.equalsIgnoreCase("hamut")) {
            PageListActivity.isMarkingRead = false;
        }
        else if (key.equalsIgnoreCase("slbrr")) {
            SearchActivity.isSearching = false;
            messageRouter.routeMemberSearch(null, 3, "slbrr");
        }
        else if (key.equalsIgnoreCase("dqwxf")) {
            MemberProfileActivity.profilePending = false;
            messageRouter.routeMemberProfile(null, 3, "dqwxf");
        }
        else if (key.equalsIgnoreCase("ieahh")) {
            ItemGridActivity.requestInFlight = false;
            messageRouter.routeOwnProfile(null, 3, "ieahh");
        }
        else if (key.equalsIgnoreCase("ljllb")) {
            ProfileEditActivity.isSubmitting = false;
            messageRouter.routeProfileSave(null, 3, "ljllb");
        }
        else if (key.equalsIgnoreCase("gneyp")) {
            FeedListActivity.requestSent = false;
            messageRouter.routeFollowers(null, 3, "gneyp");
        }
        else if (key.equalsIgnoreCase("tuocq")) {
            GridListActivity.requestSent = false;
            messageRouter.routeFollowing(null, 3, "tuocq");
        }
        else if (key.equalsIgnoreCase("qxsqp")) {
            NotificationSettingsActivity.syncRequested = false;
            messageRouter.routeSettingsLoad(null, 3, "qxsqp");
        }
        else if (key.equalsIgnoreCase("gubsz")) {
            NotificationSettingsActivity.saveRequested = false;
            messageRouter.routeSettingsSave(null, 3, "gubsz");
        }
        else if (key.equalsIgnoreCase("joxpt")) {
            ItemDetailActivity.contactPending = false;
            messageRouter.routeContact(null, 3, "joxpt");
        }
        else if (key.equalsIgnoreCase("qohvr")) {
            LoginActivity.isSigningIn = false;
            messageRouter.routeSignIn(null, 3, "qohvr");
        }
        else if (key.equalsIgnoreCase("pegwq")) {
            LoginActivity.isResettingPassword = false;
            messageRouter.routePasswordResetRequest(null, 3, "pegwq");
        }
        else if (key.equalsIgnoreCase("mxvwr")) {
            ResetPasswordActivity.resetSubmitted = false;
            messageRouter.routeNewPassword(null, 3, "mxvwr");
        }
        else if (key.equalsIgnoreCase("svwqs")) {
            ResetPasswordActivity.linkSubmitted = false;
            messageRouter.routeResetLink(null, 3, "svwqs");
        }
        else if (key.equalsIgnoreCase("cfrwu")) {
            RegisterActivity.isRegistering = false;
            messageRouter.routeAccount(null, 3, "cfrwu");
        }
        else if (key.equalsIgnoreCase("ylvdo")) {
            ActivationLinkActivity.linkSubmitted = false;
            messageRouter.routeActivation(null, 3, "ylvdo");
        }
        else if (key.equalsIgnoreCase("sxgpy")) {
            // On a failure status "sxgpy" again gets no router callback; only sessionPending is
            // reset.
            RemoteCommandHandler.sessionPending = false;
        }
        else if (key.equalsIgnoreCase("socui")) {
            messageRouter.routeDeviceRegistration(null, 3, "socui");
            RemoteCommandHandler.registrationPending = false;
        }
    }

    /**
     * Handles an "azeof" reply with status 2, passing the inner "rvoae" object rather than the
     * whole body, so router methods read the payload's fields directly from it.
     */
    private static void handleSuccessResponse(final String key, final JSONObject jsonObject, final Context context, final MessageRouter messageRouter) throws JSONException {
        if (key.equalsIgnoreCase("qpnec")) {
            // routeFeedPage runs while HomeActivity2.pageLoadPending is still true, and the flag
            // is reset only after the router returns. If the router throws a RuntimeException, the
            // request task's Throwable clause resets the flag and calls routeFeedPage again with
            // status 1.
            messageRouter.routeFeedPage(jsonObject, 2, "qpnec");
            HomeActivity2.pageLoadPending = false;
        }
        else if (key.equalsIgnoreCase("nyxna")) {
            // routeFilterSearch serves both "nyxna" and "tkaaj". "nyxna" resets feedPending after
            // the call, "tkaaj" resets searchPending before it, and the label decides which result
            // the router sees.
            messageRouter.routeFilterSearch(jsonObject, 2, "nyxna");
            ItemSearchActivity.feedPending = false;
        }
        else if (key.equalsIgnoreCase("oqmkq")) {
            ItemDetailActivity.detailPending = false;
            messageRouter.routeListingDetail(jsonObject, 2, "oqmkq");
        }
        else if (key.equalsIgnoreCase("svnnn")) {
            ItemDetailActivity.contactUpdatePending = false;
            messageRouter.routeContactAdd(jsonObject, 2, "svnnn");
        }
        else if (key.equalsIgnoreCase("ulheb")) {
            RemoteCommandHandler.bannerPending = false;
            messageRouter.routeBanner(jsonObject, 2, "ulheb");
        }
        else if (key.equalsIgnoreCase("gjtsp")) {
            ChatActivity.sendPending = false;
            messageRouter.routeSendMessage(jsonObject, 2, "gjtsp");
        }
        else if (key.equalsIgnoreCase("shvmd")) {
            ChatActivity.threadLoadPending = false;
            messageRouter.routeConversation(jsonObject, 2, "shvmd");
        }
        else if (key.equalsIgnoreCase("ivtmf")) {
            ChatActivity.pollPending = false;
            messageRouter.routeNewMessages(jsonObject, 2, "ivtmf");
        }
        else if (key.equalsIgnoreCase("jzjex")) {
            ChatActivity.groupMediaPending = false;
            messageRouter.routeMediaByType(jsonObject, 2, "jzjex");
        }
        else if (key.equalsIgnoreCase("hfbjp")) {
            ItemListActivity.mediaByTypePending = false;
            messageRouter.routeMediaByType(jsonObject, 2, "hfbjp");
        }
        else if (key.equalsIgnoreCase("nldcf")) {
            ItemListActivity.mediaSendPending = false;
            messageRouter.routeMediaSend(jsonObject, 2, "nldcf");
        }
        else if (key.equalsIgnoreCase("audbx")) {
            ItemListActivity.mediaUpdatePending = false;
            messageRouter.routeMediaUpdate(jsonObject, 2, "audbx");
        }
        else if (key.equalsIgnoreCase("baliv")) {
            ItemListActivity.pagePending = false;
            messageRouter.routeConversationPage(jsonObject, 2, "baliv");
        }
        else if (key.equalsIgnoreCase("cgwxj")) {
            ItemListActivity.mediaExtraPending = false;
            messageRouter.routeMediaExtra(jsonObject, 2, "cgwxj");
        }
        else if (key.equalsIgnoreCase("tkaaj")) {
            ItemSearchActivity.searchPending = false;
            messageRouter.routeFilterSearch(jsonObject, 2, "tkaaj");
        }
        else if (key.equalsIgnoreCase("qnzve")) {
            HomeActivity2.searchPending = false;
            messageRouter.routeTextSearch(jsonObject, 2, "qnzve");
        }
        else if (key.equalsIgnoreCase("igsqf")) {
            RemoteCommandHandler.favoriteSavePending = false;
            messageRouter.routeFavoriteSave(jsonObject, 2, "igsqf");
        }
        else if (key.equalsIgnoreCase("ilzqp")) {
            RemoteCommandHandler.listingStatesPending = false;
            messageRouter.routeListingStates(jsonObject, 2, "ilzqp");
        }
        else if (key.equalsIgnoreCase("xwnxe")) {
            ChatActivity.readStatePending = false;
            messageRouter.routeReadState(jsonObject, 2, "xwnxe");
        }
        else if (key.equalsIgnoreCase("bqllu")) {
            RemoteCommandHandler.followPending = false;
            messageRouter.routeFollow(jsonObject, 2, "bqllu");
        }
        else if (key.equalsIgnoreCase("ywobv")) {
            RemoteCommandHandler.citiesPending = false;
            messageRouter.routeCities(jsonObject, 2, "ywobv");
        }
        else if (key.equalsIgnoreCase("zpkxv")) {
            RemoteCommandHandler.sizesPending = false;
            messageRouter.routeSizes(jsonObject, 2, "zpkxv");
        }
        else if (key.equalsIgnoreCase("bfpeg")) {
            RemoteCommandHandler.colorsPending = false;
            messageRouter.routeColors(jsonObject, 2, "bfpeg");
        }
        else if (key.equalsIgnoreCase("mfiar")) {
            RemoteCommandHandler.brandsPending = false;
            messageRouter.routeBrands(jsonObject, 2, "mfiar");
        }
        else if (key.equalsIgnoreCase("fgkvt")) {
            ReportActivity.isReasonsRequested = false;
            messageRouter.routeReportReasons(jsonObject, 2, "fgkvt");
        }
        else if (key.equalsIgnoreCase("ovjqw")) {
            ReportActivity.isReportSubmitting = false;
            messageRouter.routeReport(jsonObject, 2, "ovjqw");
        }
        else if (key.equalsIgnoreCase("cfgjd")) {
            BlockMemberActivity.loadingReasons = false;
            messageRouter.routeBlockReasons(jsonObject, 2, "cfgjd");
        }
        else if (key.equalsIgnoreCase("yvxre")) {
            BlockMemberActivity.blockInFlight = false;
            messageRouter.routeBlockMember(jsonObject, 2, "yvxre");
        }
        else if (key.equalsIgnoreCase("eyywv")) {
            PostAdActivity.sending = false;
            messageRouter.routePost(jsonObject, 2, "eyywv");
        }
        else if (key.equalsIgnoreCase("aofdl")) {
            RemoteCommandHandler.statePending = false;
            // Status 2 reaches the static handleStateMessage with the reply object, just as the
            // instance methods around it receive theirs.
            MessageRouter.handleStateMessage(jsonObject, 2, "aofdl");
        }
        else if (key.equalsIgnoreCase("ljutz")) {
            PageListActivity.isFetchingPage = false;
            messageRouter.routeNotificationPage(jsonObject, 2, "ljutz");
        }
        else if (key.equalsIgnoreCase("hamut")) {
            // A successful "hamut" reply resets isMarkingRead and delivers nothing further, so its
            // reply object is discarded.
            PageListActivity.isMarkingRead = false;
        }
        else if (key.equalsIgnoreCase("slbrr")) {
            SearchActivity.isSearching = false;
            messageRouter.routeMemberSearch(jsonObject, 2, "slbrr");
        }
        else if (key.equalsIgnoreCase("dqwxf")) {
            MemberProfileActivity.profilePending = false;
            messageRouter.routeMemberProfile(jsonObject, 2, "dqwxf");
        }
        else if (key.equalsIgnoreCase("ieahh")) {
            ItemGridActivity.requestInFlight = false;
            messageRouter.routeOwnProfile(jsonObject, 2, "ieahh");
        }
        else if (key.equalsIgnoreCase("ljllb")) {
            ProfileEditActivity.isSubmitting = false;
            messageRouter.routeProfileSave(jsonObject, 2, "ljllb");
        }
        else if (key.equalsIgnoreCase("gneyp")) {
            FeedListActivity.requestSent = false;
            messageRouter.routeFollowers(jsonObject, 2, "gneyp");
        }
        else if (key.equalsIgnoreCase("tuocq")) {
            GridListActivity.requestSent = false;
            messageRouter.routeFollowing(jsonObject, 2, "tuocq");
        }
        else if (key.equalsIgnoreCase("qxsqp")) {
            NotificationSettingsActivity.syncRequested = false;
            messageRouter.routeSettingsLoad(jsonObject, 2, "qxsqp");
        }
        else if (key.equalsIgnoreCase("gubsz")) {
            NotificationSettingsActivity.saveRequested = false;
            messageRouter.routeSettingsSave(jsonObject, 2, "gubsz");
        }
        else if (key.equalsIgnoreCase("joxpt")) {
            ItemDetailActivity.contactPending = false;
            messageRouter.routeContact(jsonObject, 2, "joxpt");
        }
        else if (key.equalsIgnoreCase("qohvr")) {
            LoginActivity.isSigningIn = false;
            messageRouter.routeSignIn(jsonObject, 2, "qohvr");
        }
        else if (key.equalsIgnoreCase("pegwq")) {
            LoginActivity.isResettingPassword = false;
            messageRouter.routePasswordResetRequest(jsonObject, 2, "pegwq");
        }
        else if (key.equalsIgnoreCase("mxvwr")) {
            ResetPasswordActivity.resetSubmitted = false;
            messageRouter.routeNewPassword(jsonObject, 2, "mxvwr");
        }
        else if (key.equalsIgnoreCase("svwqs")) {
            ResetPasswordActivity.linkSubmitted = false;
            messageRouter.routeResetLink(jsonObject, 2, "svwqs");
        }
        else if (key.equalsIgnoreCase("cfrwu")) {
            RegisterActivity.isRegistering = false;
            messageRouter.routeAccount(jsonObject, 2, "cfrwu");
        }
        else if (key.equalsIgnoreCase("ylvdo")) {
            ActivationLinkActivity.linkSubmitted = false;
            messageRouter.routeActivation(jsonObject, 2, "ylvdo");
        }
        else if (key.equalsIgnoreCase("sxgpy")) {
            // handleVersionCheck runs before sessionPending is reset, so anything it changes,
            // including the reload it triggers, happens while the flag still reads true.
            handleVersionCheck(jsonObject, context);
            RemoteCommandHandler.sessionPending = false;
        }
        else if (key.equalsIgnoreCase("zpeuo")) {
            // "zpeuo" records its preference through storeFlagPreference and makes no router call.
            storeFlagPreference(jsonObject, context);
        }
        else if (key.equalsIgnoreCase("socui")) {
            messageRouter.routeDeviceRegistration(jsonObject, 2, "socui");
            RemoteCommandHandler.registrationPending = false;
        }
    }

    /**
     * Reached only for an "azeof" reply, so the status test always passes when called from
     * handleSuccessResponse. getInt accepts a number or a numeric string, and throws if "rrzjn" is
     * absent or not numeric. For example, 25 marks an update as required through AppHelper, 24
     * does not, and MessageRouter.reloadAll runs in both cases.
     */
    private static void handleVersionCheck(final JSONObject jsonObject, final Context context) throws JSONException {
        if (jsonObject.getString("qyjhb").equalsIgnoreCase("azeof")) {
            if (jsonObject.getInt("rrzjn") > 24) {
                new AppHelper(context).setUpdateRequired(true);
            }
            // reloadAll runs for every "azeof" reply to "sxgpy", whatever value "rrzjn" holds,
            // provided getInt succeeded first; a failed getInt skips it.
            MessageRouter.reloadAll();
        }
    }

    /**
     * getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
     */
    private static boolean isNetworkConnected(final Context context) {
        // getActiveNetworkInfo returns null when there is no default network.
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // isConnected is false while a network is still connecting, so that state takes the
        // offline path and gets status 0 without any attempt to send.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * put replaces any value already stored under the same key, so a reused object carries the
     * current tokens. While serverToken is null, put removes "xmvoo" instead of storing null, and
     * the request goes out without it.
     */
    public static void sendWithAppParams(final Context context, final JSONObject jsonObject, final MessageRouter messageRouter) throws JSONException {
        final AppHelper appHelper = new AppHelper(context);
        jsonObject.put("ffrrq", appHelper.getClientId());
        jsonObject.put("uxkax", Globals.sessionToken);
        jsonObject.put("xmvoo", RemoteCommandHandler.serverToken);
        // An absent "jdfgv" throws from here only when offline; when online, the same lookup fails
        // inside the task instead.
        sendOrDispatch(context, jsonObject, messageRouter);
    }

    /**
     * Same fields as sendWithAuthToken, but the request is sent only when a session exists.
     */
    public static void sendSignedIn(final Context context, final JSONObject jsonObject, final MessageRouter messageRouter) throws JSONException {
        final AppHelper appHelper = new AppHelper(context);
        // Without a session nothing is added to the object, nothing is sent, no router method runs
        // and no flag is reset. The caller gets a JSONException with an empty message, the same
        // exception type sendOrDispatch throws for an absent "jdfgv".
        if (appHelper.hasSession()) {
            jsonObject.put("ffrrq", appHelper.getClientId());
            jsonObject.put("uxkax", Globals.sessionToken);
            jsonObject.put("xmvoo", RemoteCommandHandler.serverToken);
            // The auth token goes under "uyqgd". It is the one field that this method and
            // sendWithAuthToken add beyond what sendWithAppParams adds.
            jsonObject.put("uyqgd", appHelper.getAuthToken());
            sendOrDispatch(context, jsonObject, messageRouter);
            return;
        }
        throw new JSONException("");
    }

    /**
     * Adds the auth token on top of the fields sendWithAppParams adds, with no session check.
     */
    public static void sendWithAuthToken(final Context context, final JSONObject jsonObject, final MessageRouter messageRouter) throws JSONException {
        final AppHelper appHelper = new AppHelper(context);
        jsonObject.put("ffrrq", appHelper.getClientId());
        jsonObject.put("uxkax", Globals.sessionToken);
        jsonObject.put("xmvoo", RemoteCommandHandler.serverToken);
        // All three helpers change the caller's jsonObject in place. An object sent once here and
        // later sent through sendWithAppParams still carries "uyqgd", because sendWithAppParams
        // never removes it.
        jsonObject.put("uyqgd", appHelper.getAuthToken());
        sendOrDispatch(context, jsonObject, messageRouter);
    }
}
