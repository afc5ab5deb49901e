/*
 * Runs member, chat and offer flows end to end against AppRun.backend. The app under test talks to
 * that backend, while the nested Member sends commands to it directly with its own token, acting
 * as the other party and reading back stored state. The helpers build activities with Robolectric
 * and wait through AppRun.idleUntil. They read RecyclerView rows by adapter position and return
 * null until a row is laid out, so that null check can serve as a wait condition. Tests that
 * switch the app's logged-in account with logInAs must switch back before the first account's
 * screens act again.
 */
package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.AppRun;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberChatJobsTest {
    @Before
    public void setUp() throws Exception {
        AppRun.begin();
    }

    /** Another member acting through backend commands with its own token. */
    static final class Member {
        /**
         * The token goes into every command through send. The key is what profile intents carry in
         * "vlgpt", and what follow and search checks compare against.
         */
        final String token, key;

        Member(String token, String key) { this.token = token; this.key = key; }

        /** A new active account, logged in with a "qohvr" command body. */
        static Member create(String email, String name) throws Exception {
            // The account is made active with the fixed password "secret1". The login body below
            // and logInAs both reuse that password.
            AppRun.backend.activeAccount(email, "secret1", name);
            JSONObject r = reply(new JSONObject().put("jdfgv", "qohvr").put("dhgvk", "dcqaf").put("nozfv", email).put("ytuhb", "secret1"));
            // A reply missing "wvpig" or "xkvqc" throws a JSONException and fails the test at
            // setup.
            return new Member(r.getString("wvpig"), r.getString("xkvqc"));
        }

        /** The member logged in on the app. */
        static Member app() {
            // Reads the credentials the app stored for its current login, so it must be called
            // after a login. The strings are captured at call time, so a later logInAs does not
            // change an existing Member.
            AppHelper helper = new AppHelper(RuntimeEnvironment.getApplication());
            return new Member(helper.getAuthToken(), helper.getMemberKey());
        }

        JSONObject send(JSONObject body) throws Exception {
            // put changes the caller's body in place and returns it, so the token is added to that
            // same object.
            return reply(body.put("uyqgd", token));
        }

        /** Posts a phone listing (category 3010000); negotiable listings get the offer button. */
        long post(String title, boolean negotiable) throws Exception {
            JSONObject form = new JSONObject().put("lnmnp", 3010000).put("etoda", title).put("polmh", "Good state").put("uhsjc", 1)
                    .put("iinsf", new JSONArray().put(101)).put("tpsoi", new JSONObject().put("tshbd", 100).put("yylst", 1))
                    .put("vegpj", negotiable ? 1 : 2);
            // The "xtvwo" id returned here is what openDetail and message take as the listing.
            return send(new JSONObject().put("jdfgv", "eyywv").put("gkfer", 0).put("tzdis", form)).getLong("xtvwo");
        }

        /**
         * The tests send type 0 with an "iv" text payload and type 1 with an "ma" photo payload.
         * Passing Long.MIN_VALUE as the conversation, as the inbox test does, still reuses a
         * sender's existing thread for the listing.
         */
        JSONObject message(long conversation, long listing, JSONObject payload, int type) throws Exception {
            return send(new JSONObject().put("jdfgv", "gjtsp").put("fhbwl", conversation).put("wlnri", listing).put("cyvdk", 3010000)
                    .put("arwmz", type).put("kosua", payload));
        }

        JSONArray inbox() throws Exception {
            // The tests treat element 0 of the returned array as the thread they just wrote to.
            return send(new JSONObject().put("jdfgv", "baliv").put("cdfec", 0)).getJSONArray("gvmsz");
        }
    }

    static JSONObject reply(JSONObject body) throws Exception {
        // Every helper reads the "rvoae" object of the parsed reply; a reply without it throws.
        return new JSONObject(AppRun.backend.command(body.toString())).getJSONObject("rvoae");
    }

    /** Logs an existing account in through LoginActivity's e-mail form. */
    static void logInAs(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // BR is clicked before the fields are filled. onLoginClick is then called directly with a
        // null view, which works only while that handler ignores its argument.
        login.findViewById(R.id.BR).performClick();
        ((TextView) login.findViewById(R.id.yd)).setText(email);
        ((TextView) login.findViewById(R.id.qE)).setText("secret1");
        login.onLoginClick(null);
        // The login counts as done only when the activity finishes itself, with a 10000 limit.
        AppRun.idleUntil(login::isFinishing, 10000);
    }

    static ItemDetailActivity openDetail(long listingId) {
        // The listing id goes in "qqibz", and 3010000 matches the category that Member.post uses.
        Intent intent = new Intent().putExtra("ohast", 1).putExtra("qqibz", listingId).putExtra("jstmj", 3010000);
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        // Waiting for the "Good state" description as well as row 0 matters, because the row can
        // appear before the full detail has loaded.
        AppRun.idleUntil(() -> row(detail, R.id.detail_list, 0) != null && AppRun.texts(detail).contains("Good state"), 10000);
        return detail;
    }

    static MemberProfileActivity openProfile(String key) {
        MemberProfileActivity profile = Robolectric.buildActivity(MemberProfileActivity.class, new Intent().putExtra("vlgpt", key)).setup().get();
        AppRun.idleUntil(() -> row(profile, R.id.member_list, 0) != null, 10000);
        return profile;
    }

    static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        // Returns null while the list is not inflated or has no adapter yet.
        if (rv == null || rv.getAdapter() == null) return null;
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers scroll first, as the inbox test does before reading rows 10 and 11.
        return h == null ? null : h.itemView;
    }

    static String text(View parent, int id) {
        // The id must name a TextView inside parent, otherwise this throws instead of returning
        // null.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lets ChatActivity's 5-second poll come due. */
    static void waitForPoll() {
        // Advancing the main looper by five seconds runs every task that falls due in that span,
        // including the next poll.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    @Test
    public void sellerNameInListingDetailOpensTheMemberProfileWithHisListings() throws Exception {
        AppRun.logIn("mc1@example.com");
        Member seller = Member.create("mc1s@example.com", "Sam Seller");
        long id = seller.post("Old phone", false);
        seller.post("New phone", false);

        ItemDetailActivity detail = openDetail(id);
        // CA in the first detail row must start a profile intent that carries the seller's key.
        row(detail, R.id.detail_list, 0).findViewById(R.id.CA).performClick();
        Intent open = AppRun.nextStarted(detail, 5000);
        assertEquals(seller.key, open.getStringExtra("vlgpt"));
        MemberProfileActivity profile = AppRun.launch(open);
        // Three rows are expected: row 0 is the header with the name, and rows 1 and 2 are the two
        // posted listings. So the wait targets position 2.
        AppRun.idleUntil(() -> row(profile, R.id.member_list, 2) != null, 10000);
        assertEquals(3, ((RecyclerView) profile.findViewById(R.id.member_list)).getAdapter().getItemCount());
        assertEquals("Sam Seller", text(row(profile, R.id.member_list, 0), R.id.sl));

        // a listing of the profile opens its detail: the row data at once, then the full detail
        row(profile, R.id.member_list, 1).performClick();
        ItemDetailActivity other = AppRun.launch(AppRun.nextStarted(profile, 5000));
        // detailPending must clear before the description check, so the text found is not from the
        // row data alone.
        AppRun.idleUntil(() -> !ItemDetailActivity.detailPending, 10000);
        AppRun.idleUntil(() -> AppRun.texts(other).contains("Good state"), 5000);
    }

    @Test
    public void followAndUnfollowFromTheProfileHeaderChangeButtonAndCountAndAreKept() throws Exception {
        AppRun.logIn("mc2@example.com");
        Member other = Member.create("mc2o@example.com", "Olga Other");
        MemberProfileActivity profile = openProfile(other.key);

        // The first click on gE follows. The wait covers both the request finishing and the label
        // changing to "following".
        row(profile, R.id.member_list, 0).findViewById(R.id.gE).performClick();
        AppRun.idleUntil(() -> !RemoteCommandHandler.followPending, 5000);
        AppRun.idleUntil(() -> text(row(profile, R.id.member_list, 0), R.id.hn).equals("following"), 5000);
        assertEquals("1", text(row(profile, R.id.member_list, 0), R.id.Mr));
        // The backend's own count for the followed member, read with that member's token, must
        // agree with the header's "1".
        assertEquals(1, other.send(new JSONObject().put("jdfgv", "dqwxf").put("jwlbl", other.key)).getJSONObject("bapug").getInt("lfkui"));

        // A second click on the same button unfollows, and both the header and the backend return
        // to 0.
        row(profile, R.id.member_list, 0).findViewById(R.id.gE).performClick();
        AppRun.idleUntil(() -> !RemoteCommandHandler.followPending, 5000);
        AppRun.idleUntil(() -> text(row(profile, R.id.member_list, 0), R.id.hn).equals("Follow"), 5000);
        assertEquals("0", text(row(profile, R.id.member_list, 0), R.id.Mr));
        assertEquals(0, other.send(new JSONObject().put("jdfgv", "dqwxf").put("jwlbl", other.key)).getJSONObject("bapug").getInt("lfkui"));
    }

    @Test
    public void blockFromTheProfileMenuSendsTheChosenReasonAndConfirms() throws Exception {
        AppRun.logIn("mc3@example.com");
        Member other = Member.create("mc3o@example.com", "Bob Blocked");
        MemberProfileActivity profile = openProfile(other.key);

        shadowOf(profile).clickMenuItem(R.id.action_block_member);
        BlockMemberActivity block = AppRun.launch(AppRun.nextStarted(profile, 5000));
        ListView reasons = block.findViewById(R.id.UM);
        // The reason list fills asynchronously; exactly two reasons are expected, and position 1
        // is "Harassment".
        AppRun.idleUntil(() -> reasons.getAdapter() != null && reasons.getCount() == 2, 10000);
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        assertEquals("Harassment", ((TextView) block.findViewById(R.id.Kj)).getText().toString());

        // IL submits the block. Success is shown by the activity finishing and by a toast that
        // names the blocked member.
        block.findViewById(R.id.IL).performClick();
        AppRun.idleUntil(block::isFinishing, 10000);
        assertEquals("Bob Blocked has been blocked.", ShadowToast.getTextOfLatestToast());
        // a blocked member no longer turns up in the user's member search
        JSONObject found = Member.app().send(new JSONObject().put("jdfgv", "slbrr").put("kxttw", "rvyrw").put("rqyck", "Bob Blocked"));
        assertEquals(0, found.getJSONArray("rbnvl").length());
    }

    @Test
    public void drawerFollowerAndFollowingCountsOpenTheirListsAndARowOpensTheProfile() throws Exception {
        AppRun.logIn("mc4@example.com");
        Member me = Member.app();
        Member fan = Member.create("mc4f@example.com", "Fiona Fan");
        Member idol = Member.create("mc4i@example.com", "Ivan Idol");
        // The same command, sent from each side, makes the fan follow the app user and the app
        // user follow idol, so each header count is 1.
        fan.send(new JSONObject().put("jdfgv", "bqllu").put("gdaor", "mxjaz").put("jwlbl", me.key));
        me.send(new JSONObject().put("jdfgv", "bqllu").put("gdaor", "mxjaz").put("jwlbl", idol.key));

        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        View header = ((NavigationView) home.findViewById(R.id.TK)).getHeaderView(0);
        AppRun.idleUntil(() -> text(header, R.id.PG).equals("1 follower") && text(header, R.id.lO).equals("1 following"), 10000);

        header.findViewById(R.id.PG).performClick();
        // The follower count opens FeedListActivity and the following count opens
        // GridListActivity. A row in either list opens a profile, with the row's key in "vlgpt".
        FeedListActivity followers = AppRun.launch(AppRun.nextStarted(home, 5000));
        AppRun.idleUntil(() -> row(followers, R.id.AT, 0) != null, 10000);
        assertEquals(1, ((RecyclerView) followers.findViewById(R.id.AT)).getAdapter().getItemCount());
        assertEquals("Fiona Fan", text(row(followers, R.id.AT, 0), R.id.mp));
        row(followers, R.id.AT, 0).performClick();
        assertEquals(fan.key, AppRun.nextStarted(followers, 5000).getStringExtra("vlgpt"));

        header.findViewById(R.id.lO).performClick();
        GridListActivity followings = AppRun.launch(AppRun.nextStarted(home, 5000));
        AppRun.idleUntil(() -> row(followings, R.id.jk, 0) != null, 10000);
        assertEquals("Ivan Idol", text(row(followings, R.id.jk, 0), R.id.mp));
        row(followings, R.id.jk, 0).performClick();
        assertEquals(idol.key, AppRun.nextStarted(followings, 5000).getStringExtra("vlgpt"));
    }

    @Test
    public void memberSearchFindsByNameAndByNumericCodeAndTellsAnUnknownCode() throws Exception {
        AppRun.firstLaunch();
        Member zelda = Member.create("mc5z@example.com", "Zelda Zephyr");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();

        ((SearchView) search.findViewById(R.id.ZP)).setQuery("zephyr", false);
        ListView results = search.findViewById(R.id.nZ);
        // The lowercase query "zephyr" must match "Zelda Zephyr" as the single result.
        AppRun.idleUntil(() -> results.getCount() == 1, 10000);
        View found = results.getAdapter().getView(0, null, results);
        assertEquals("Zelda Zephyr", text(found, R.id.to));
        found.performClick();
        assertEquals(zelda.key, AppRun.nextStarted(search, 5000).getStringExtra("vlgpt"));

        ((TabLayout) search.findViewById(R.id.vS)).getTabAt(1).select();
        EditText code = search.findViewById(R.id.yQ);
        // The code tab is given the key without its first character, and that code must resolve to
        // the same member.
        code.setText(zelda.key.substring(1));
        search.findViewById(R.id.pM).performClick();
        assertEquals(zelda.key, AppRun.nextStarted(search, 10000).getStringExtra("vlgpt"));

        code.setText("999999999");
        search.findViewById(R.id.pM).performClick();
        // An unknown all-digit code shows Xa only after the backend answers, which is why the test
        // waits.
        AppRun.idleUntil(() -> search.findViewById(R.id.Xa).getVisibility() == View.VISIBLE, 10000);
        code.setText("12a");
        search.findViewById(R.id.pM).performClick();
        // A code with a letter, such as "12a", shows aW immediately with no wait, so that check is
        // made without the backend.
        assertEquals(View.VISIBLE, search.findViewById(R.id.aW).getVisibility());
    }

    @Test
    public void chatButtonOpensTheThreadMessagesReachTheSellerAndHisReplyShows() throws Exception {
        AppRun.logIn("mc6@example.com");
        Member seller = Member.create("mc6s@example.com", "Carl Chat");
        long id = seller.post("Chat phone", false);
        ItemDetailActivity detail = openDetail(id);
        assertFalse(AppRun.texts(detail).contains("Make offer")); // only negotiable listings take offers

        // bQ opens the chat with "ywceq" 1. The offer button uses 2 and an inbox row uses 0.
        row(detail, R.id.detail_list, 0).findViewById(R.id.bQ).performClick();
        Intent open = AppRun.nextStarted(detail, 5000);
        assertEquals(1, open.getIntExtra("ywceq", -1));
        ChatActivity chat = AppRun.launch(open);
        AppRun.idleUntil(() -> "Carl Chat".equals(String.valueOf(chat.getSupportActionBar().getTitle())), 10000);

        ((EditText) chat.findViewById(R.id.chat_input)).setText("Is it still for sale?");
        chat.findViewById(R.id.chat_send).performClick();
        AppRun.idleUntil(() -> AppRun.texts(chat).contains("Is it still for sale?"), 10000);
        // The sent text must reach the seller's inbox under the "kosua" payload's "iv" field.
        JSONObject thread = seller.inbox().getJSONObject(0);
        assertEquals("Is it still for sale?", thread.getJSONObject("kosua").getString("iv"));

        // The reply goes into the same "fhbwl" conversation, and the open chat shows it only after
        // a poll.
        seller.message(thread.getLong("fhbwl"), id, new JSONObject().put("iv", "Yes it is"), 0);
        waitForPoll();
        AppRun.idleUntil(() -> AppRun.texts(chat).contains("Yes it is"), 10000);

        // a row holder rebound from his message to mine moves its bubble from the left side to the right only
        RecyclerView rows = chat.findViewById(R.id.chat_list);
        // Both positions stay -1 unless the message rows are laid out; the loop skips children
        // with no Zk view.
        int mine = -1, his = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            TextView content = child.findViewById(R.id.Zk);
            if (content == null) continue;
            if (content.getText().toString().equals("Is it still for sale?")) mine = rows.getChildAdapterPosition(child);
            if (content.getText().toString().equals("Yes it is")) his = rows.getChildAdapterPosition(child);
        }
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(his);
        // Binding his holder to my position must clear the left-alignment rule and set the right
        // one. A holder that kept ALIGN_PARENT_LEFT would fail here.
        rows.getAdapter().bindViewHolder(holder, mine);
        int[] rules = ((android.widget.RelativeLayout.LayoutParams) holder.itemView.findViewById(R.id.Bb).getLayoutParams()).getRules();
        assertEquals(0, rules[android.widget.RelativeLayout.ALIGN_PARENT_LEFT]);
        assertTrue(rules[android.widget.RelativeLayout.ALIGN_PARENT_RIGHT] != 0);

        // a photo whose image did not load is not zoomed when tapped
        int photo = rows.getAdapter().getItemCount();
        // Type 1 with "ma" 999999 makes a photo row; clicking it must leave the adapter
        // unexpanded.
        seller.message(thread.getLong("fhbwl"), id, new JSONObject().put("ma", 999999), 1);
        waitForPoll();
        AppRun.idleUntil(() -> row(chat, R.id.chat_list, photo) != null, 10000);
        row(chat, R.id.chat_list, photo).performClick();
        assertFalse(((ChatAdapter2) rows.getAdapter()).isExpanded());
    }

    @Test
    public void offerFromTheDetailIsAcceptedByTheOwnerInTheThreadAndShowsOnBothSides() throws Exception {
        AppRun.logIn("mc7@example.com");
        Member seller = Member.create("mc7s@example.com", "Olivia Owner");
        long id = seller.post("Offer phone", true);
        ItemDetailActivity detail = openDetail(id);
        assertTrue(AppRun.texts(detail).contains("Make offer"));

        row(detail, R.id.detail_list, 0).findViewById(R.id.SO).performClick();
        Intent open = AppRun.nextStarted(detail, 5000);
        // The offer button opens the chat with "ywceq" 2.
        assertEquals(2, open.getIntExtra("ywceq", -1));
        ChatActivity buyerThread = AppRun.launch(open);
        AppRun.idleUntil(() -> "Olivia Owner".equals(String.valueOf(buyerThread.getSupportActionBar().getTitle())), 10000);
        ((EditText) buyerThread.findViewById(R.id.offer_input)).setText("80");
        buyerThread.findViewById(R.id.offer_send).performClick();
        AppRun.idleUntil(() -> row(buyerThread, R.id.chat_list, 1) != null, 10000);
        View offer = row(buyerThread, R.id.chat_list, 1);
        assertEquals("Your offer to Olivia Owner", text(offer, R.id.Zk));
        // The buyer's own offer row hides the Si answer controls.
        assertEquals(View.GONE, offer.findViewById(R.id.Si).getVisibility()); // only the owner answers

        // the owner opens the thread and accepts
        long conversation = seller.inbox().getJSONObject(0).getLong("fhbwl");
        logInAs("mc7s@example.com");
        ChatActivity ownerThread = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("ywceq", 0).putExtra("wooje", new app.listing.ListingForm()).putExtra("pomnf", conversation));
        AppRun.idleUntil(() -> row(ownerThread, R.id.chat_list, 1) != null, 10000);
        View answer = row(ownerThread, R.id.chat_list, 1);
        assertEquals("Offer from mc7", text(answer, R.id.Zk));
        assertEquals(View.VISIBLE, answer.findViewById(R.id.Si).getVisibility());
        // zo accepts the offer. The stored message is read only after sendPending clears, and its
        // payload's "ae" must be 1.
        answer.findViewById(R.id.zo).performClick();
        AppRun.idleUntil(() -> AppRun.texts(ownerThread).contains("Offer accepted"), 5000);
        AppRun.idleUntil(() -> !ChatActivity.sendPending, 5000);
        JSONObject stored = Member.app().send(new JSONObject().put("jdfgv", "shvmd").put("fhbwl", conversation)).getJSONArray("gvmsz").getJSONObject(0);
        assertEquals(1, stored.getJSONObject("kosua").getInt("ae"));

        // the buyer's thread learns the answer by polling
        logInAs("mc7@example.com");
        waitForPoll();
        AppRun.idleUntil(() -> AppRun.texts(buyerThread).contains("Offer accepted"), 10000);
    }

    @Test
    public void inboxListsConversationsNewestFirstPagesOlderOnesAndOpensAThread() throws Exception {
        AppRun.logIn("mc8@example.com");
        Member me = Member.app();
        long id = me.post("Inbox phone", false);
        Member first = null;
        // This makes eleven conversations. Buyer 0 then writes again, which makes its thread the
        // newest.
        for (int i = 0; i < 11; i++) {
            Member buyer = Member.create("mc8b" + i + "@example.com", "Buyer " + i);
            buyer.message(Long.MIN_VALUE, id, new JSONObject().put("iv", "Hello from buyer " + i), 0);
            if (i == 0) first = buyer;
            // Spaces the sends apart so their order by time is distinct.
            Thread.sleep(2);
        }
        first.message(Long.MIN_VALUE, id, new JSONObject().put("iv", "Still there?"), 0);

        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        home.findViewById(R.id.mC).performClick();
        ItemListActivity inbox = AppRun.launch(AppRun.nextStarted(home, 5000));
        AppRun.idleUntil(() -> row(inbox, R.id.conversation_rows, 0) != null, 10000);
        RecyclerView rows = inbox.findViewById(R.id.conversation_rows);
        // Newest first, the first page is Buyer 0, then Buyers 10 down to 2, which is ten rows.
        // Row 10 is a footer with the Ds button, giving the count of 11.
        assertEquals("Buyer 0", text(row(inbox, R.id.conversation_rows, 0), R.id.cm));
        assertEquals("Still there?", text(row(inbox, R.id.conversation_rows, 0), R.id.fK));
        // Sk is hidden because the last message in that row was received, not sent.
        assertEquals(View.GONE, row(inbox, R.id.conversation_rows, 0).findViewById(R.id.Sk).getVisibility()); // no tick on a received message
        assertEquals("Buyer 10", text(row(inbox, R.id.conversation_rows, 1), R.id.cm));
        assertEquals(11, rows.getAdapter().getItemCount());

        rows.scrollToPosition(10);
        AppRun.idleUntil(() -> row(inbox, R.id.conversation_rows, 10) != null, 5000);
        row(inbox, R.id.conversation_rows, 10).findViewById(R.id.Ds).performClick();
        // Pressing Ds loads the older page. Buyer 1 takes position 10 and the footer moves to 11
        // with Ds hidden, giving the count of 12.
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() == 12, 10000);
        rows.scrollToPosition(11);
        AppRun.idleUntil(() -> row(inbox, R.id.conversation_rows, 10) != null && row(inbox, R.id.conversation_rows, 11) != null, 5000);
        assertEquals("Buyer 1", text(row(inbox, R.id.conversation_rows, 10), R.id.cm));
        assertEquals(View.GONE, row(inbox, R.id.conversation_rows, 11).findViewById(R.id.Ds).getVisibility());

        rows.scrollToPosition(0);
        AppRun.idleUntil(() -> row(inbox, R.id.conversation_rows, 0) != null, 5000);
        row(inbox, R.id.conversation_rows, 0).performClick();
        Intent open = AppRun.nextStarted(inbox, 5000);
        // A row opens the chat with "ywceq" 0. The thread must show both of Buyer 0's messages.
        assertEquals(0, open.getIntExtra("ywceq", -1));
        ChatActivity chat = AppRun.launch(open);
        AppRun.idleUntil(() -> AppRun.texts(chat).containsAll(java.util.Arrays.asList("Hello from buyer 0", "Still there?")), 10000);
    }
}
