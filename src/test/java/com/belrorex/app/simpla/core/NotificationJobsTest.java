/*
 * Robolectric tests for the home screen counters and rate prompt, the paged notification list, the
 * notification settings screen, the navigation drawer actions and the session opened at each
 * start. Each test logs a member in through AppRun, then uses the private send helper to have that
 * member and extra members issue JSON commands straight to AppRun.backend before any activity
 * exists. Activities are built afterwards, and AppRun.idleUntil polls until their asynchronous
 * replies reach the views. The helpers member, keyOf, post, unread and held each wrap one command
 * and return one field of its reply, so a test's setup order decides what the screens later show.
 */
package com.belrorex.app.simpla.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.AppRun;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.custom.PrefsHelper;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.Globals;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000, used to back-date the rate
     * prompt's start time by two days.
     */
    private static final long DAY = 86400000L;

    @Before
    public void setUp() throws Exception {
        // Every test starts from AppRun.begin(); the session test calls it a second time to
        // simulate a later start with no session.
        AppRun.begin();
    }

    @Test
    public void homeShowsCountersFromTheServerAndTheRatePromptOnceADayHasPassed() throws Exception {
        AppRun.logIn("cnt1@example.com");
        Context app = RuntimeEnvironment.getApplication();
        // The auth token signs this member's own commands, and keyOf turns it into the member key
        // that other members' commands name.
        String mine = new AppHelper(app).getAuthToken(), myKey = keyOf(mine);
        String fan = member("cnt1fan@example.com"), fanKey = keyOf(fan), idol = member("cnt1idol@example.com");
        // The header assertions rest on these three commands: two come from other members and name
        // this member's key, and one from this member names the fan's key, giving 2 and 1.
        send(fan, new JSONObject().put("jdfgv", "bqllu").put("gdaor", "mxjaz").put("jwlbl", myKey));
        send(idol, new JSONObject().put("jdfgv", "bqllu").put("gdaor", "mxjaz").put("jwlbl", myKey));
        send(mine, new JSONObject().put("jdfgv", "bqllu").put("gdaor", "mxjaz").put("jwlbl", fanKey));
        long[] listing = post(mine, "Lamp");
        send(fan, new JSONObject().put("jdfgv", "gjtsp").put("fhbwl", Long.MIN_VALUE).put("wlnri", listing[0]).put("cyvdk", listing[1])
                .put("arwmz", 0).put("zpnuy", myKey).put("kosua", new JSONObject().put("iv", "still for sale?")));
        // Twenty-four identical commands from this member, so the visit count is past its
        // threshold before the home screen opens and only the elapsed day still holds the prompt
        // back.
        for (int i = 0; i < 24; i++) send(mine, new JSONObject().put("jdfgv", "aofdl").put("zkitz", new JSONArray()));

        // setup() runs create, start and resume; the controller is kept so the test can pause and
        // resume the same activity later.
        ActivityController<HomeActivity2> c = Robolectric.buildActivity(HomeActivity2.class).setup();
        HomeActivity2 home = c.get();
        // Index 0 is the drawer header that holds the follower and following labels checked below.
        View header = ((NavigationView) home.findViewById(R.id.TK)).getHeaderView(0);
        // Ly turns visible only once the counter reply has been applied, so the text assertions
        // below do not read the layout's initial values.
        AppRun.idleUntil(() -> home.findViewById(R.id.Ly).getVisibility() == View.VISIBLE, 10000);
        assertEquals("1", ((TextView) home.findViewById(R.id.Ly)).getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.iI)).getText().toString());
        assertEquals("2 " + home.getString(R.string.text_followers), ((TextView) header.findViewById(R.id.PG)).getText().toString());
        assertEquals("1 " + home.getString(R.string.text_following), ((TextView) header.findViewById(R.id.lO)).getText().toString());
        // the member has visited more than 24 times, but the day since the count started has not passed yet
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.XV) == null);
        // The stored start time must have been written during this run, within the last minute.
        long started = PrefsHelper.getLong(app, "pwcei", 0);
        assertTrue(started > System.currentTimeMillis() - 60000);

        // Two days back (2 × 86,400,000 ms) puts the start time past the one-day wait, and
        // pause().resume() reruns the resume path that checks it.
        PrefsHelper.putLong(app, "pwcei", System.currentTimeMillis() - 2 * DAY);
        c.pause().resume();
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.XV) != null, 10000);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Showing the prompt resets the stored start time to the current time, so the count of
        // days starts again.
        assertTrue(PrefsHelper.getLong(app, "pwcei", 0) > System.currentTimeMillis() - 60000);
        rate.findViewById(R.id.XV).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        // Tapping the rate button must start the store intent for this package and then dismiss
        // the dialog.
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        assertFalse(rate.isShowing());
    }

    @Test
    public void notificationsArePagedAndOpeningOneMarksItReadAndOpensItsTarget() throws Exception {
        BackendServer.Account me = AppRun.logIn("note1@example.com");
        Context app = RuntimeEnvironment.getApplication();
        String mine = new AppHelper(app).getAuthToken(), myKey = keyOf(mine);
        String fan = member("note1fan@example.com"), fanKey = keyOf(fan), poster = member("note1post@example.com");
        send(fan, new JSONObject().put("jdfgv", "bqllu").put("gdaor", "mxjaz").put("jwlbl", myKey));
        send(mine, new JSONObject().put("jdfgv", "bqllu").put("gdaor", "mxjaz").put("jwlbl", keyOf(poster)));
        long[] listing = post(poster, "Bike");
        send(poster, new JSONObject().put("jdfgv", "vaoav").put("wlnri", listing[0]).put("cyvdk", listing[1]));
        // The ten system messages are created after the follow and the listing, so they are the
        // ten newest and fill page 0 with "News 10" first.
        for (int i = 1; i <= 10; i++) AppRun.backend.systemMessage(me, "News " + i);

        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        home.findViewById(R.id.IB).performClick();
        PageListActivity list = AppRun.launch(shadowOf(home).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.Cg);
        // page 0 holds the ten newest notifications, then the "more" footer
        AppRun.idleUntil(() -> rows.getAdapter() != null, 10000);
        // Ten notification rows plus the footer row make 11.
        assertEquals(11, rows.getAdapter().getItemCount());
        assertEquals("News 10", rowTitle(rows, 0));

        // Position 10 is the footer; tapping its Ds view loads the next page, which holds the two
        // older notifications, so 10 + 2 = 12 with no footer left.
        row(rows, 10).findViewById(R.id.Ds).performClick();
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() == 12, 10000);
        // Older rows come newest first as well: the listing notification (row 10) precedes the
        // earlier follow (row 11); the names are the part of each email before '@' that member()
        // registered.
        assertEquals(String.format(list.getString(R.string.not_text_new_post), "note1post"), rowTitle(rows, 10));
        assertEquals(String.format(list.getString(R.string.not_text_new_follow), "note1fan"), rowTitle(rows, 11));

        row(rows, 11).findViewById(R.id.yl).performClick();
        Intent profile = shadowOf(list).getNextStartedActivity();
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(fanKey, profile.getStringExtra("vlgpt"));
        // All 12 notifications start unread; opening the follow one must bring the server's count
        // to 11.
        AppRun.idleUntil(() -> unread(mine) == 11, 10000);
        // the reply that clears the mark-read guard can come after the server counted the read
        AppRun.idleUntil(() -> !PageListActivity.isMarkingRead, 10000);

        row(rows, 10).findViewById(R.id.yl).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A listing notification opens the detail with ohast 1 and the id and second value that
        // post() returned.
        assertEquals(1, detail.getIntExtra("ohast", 0));
        assertEquals(listing[0], detail.getLongExtra("qqibz", 0));
        assertEquals(listing[1], detail.getIntExtra("jstmj", 0));
        // Opening a second notification lowers the unread count again, from 11 to 10.
        AppRun.idleUntil(() -> unread(mine) == 10, 10000);

        row(rows, 0).findViewById(R.id.yl).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(NotificationWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("News 10", page.getStringExtra("jhrdy"));
        // A system message opens the web page with its title and a positive nwkct extra.
        assertTrue(page.getLongExtra("nwkct", 0) > 0);
    }

    @Test
    public void notificationSettingsShowTheServerValuesAndSaveAChangeWhenLeft() throws Exception {
        AppRun.logIn("set1@example.com");
        String mine = new AppHelper(RuntimeEnvironment.getApplication()).getAuthToken();
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();

        // The arrays run in parallel with switches(): index i of write is the field a settings
        // command sets, index i of read is the key the qxsqp reply reports, and switch i shows it.
        String[] read = {"ebpco", "pbfat", "pyzie", "lfkuo"}, write = {"flmyr", "dmggn", "krtia", "lkbyg"};
        // another device turns one setting off, this screen shows it, the user turns another off and leaves
        send(mine, new JSONObject().put("jdfgv", "gubsz").put(write[3], false));
        ((NavigationView) home.findViewById(R.id.TK)).getMenu().performIdentifierAction(R.id.nav_notification_settings, 0);
        ActivityController<NotificationSettingsActivity> c =
                Robolectric.buildActivity(NotificationSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        SwitchPreference[] switches = switches(c.get());
        // Switch 3 turning off shows that the screen loaded the server value sent just before it
        // opened.
        AppRun.idleUntil(() -> !switches[3].isChecked(), 10000);
        JSONObject held = send(mine, new JSONObject().put("jdfgv", "qxsqp")).getJSONObject("fngoz");
        // The read key is the assertion message, so a failure names the setting that differs.
        for (int i = 0; i < 4; i++) assertEquals(read[i], held.getBoolean(read[i]), switches[i].isChecked());

        switches[0].setChecked(false);
        // Pausing the screen is what sends the changed switch; the wait ends when the server
        // reports read[0] as false.
        c.pause();
        AppRun.idleUntil(() -> !held(mine, read[0]), 10000);
        // turned back on after that save, the setting is saved again
        c.resume();
        switches[0].setChecked(true);
        // Turning the switch back on and then fully tearing the screen down must save again,
        // bringing the server value back to true.
        c.pause().stop().destroy();
        AppRun.idleUntil(() -> held(mine, read[0]), 10000);
    }

    @Test
    public void drawerActionsOpenShareRateContactAboutAndPrivacy() throws Exception {
        AppRun.firstLaunch();
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        NavigationView drawer = home.findViewById(R.id.TK);

        drawer.getMenu().performIdentifierAction(R.id.tA, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with the store page of this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + home.getPackageName()));

        drawer.getMenu().performIdentifierAction(R.id.gj, 0);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
        // The rate intent targets the store app's package directly, not any handler of the link.
        assertEquals("com.android.vending", rate.getPackage());

        drawer.getMenu().performIdentifierAction(R.id.Vb, 0);
        Intent contact = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        // The contact intent is a mailto of the address held in util_contact_email.
        assertEquals("mailto:" + home.getString(R.string.util_contact_email), contact.getDataString());

        drawer.getMenu().performIdentifierAction(R.id.Pz, 0);
        assertEquals(TermsWebActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.sM, 0);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyStartOpensASessionWhoseKeyLaterRequestsCarryAndHomeLoadsOnTheReply() throws Exception {
        AppRun.firstLaunch();
        // A listing by another member is posted first so the home grid has at least one item to
        // show after the session reply.
        post(member("sess1post@example.com"), "Sofa");
        AppRun.begin(); // the next start is a new process: no session yet

        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.bF);
        // the session reply reaches the waiting home screen through onReload, which then stops listening
        AppRun.idleUntil(() -> grid.getAdapter() != null && MessageRouter.getReloadListener() == null, 10000);
        assertNotNull(RemoteCommandHandler.serverToken);
        // The token the app stores must be the key the backend issued for the current
        // Globals.sessionToken.
        assertEquals(AppRun.backend.sessionKey(Globals.sessionToken), RemoteCommandHandler.serverToken);
        assertTrue(grid.getAdapter().getItemCount() > 0);
        // The backend's last key recorded for the qpnec command equals that token, showing the
        // home feed request carried it.
        assertEquals(RemoteCommandHandler.serverToken, AppRun.backend.lastKey("qpnec"));
    }

    // ---- helpers: other members act through the stand-in's protocol ----

    private static JSONObject send(String token, JSONObject req) throws Exception {
        // Login commands pass null, since no token exists yet; all others carry the token under
        // uyqgd.
        if (token != null) req.put("uyqgd", token);
        // Every backend answer wraps the useful reply in rvoae.
        JSONObject r = new JSONObject(AppRun.backend.command(req.toString())).getJSONObject("rvoae");
        // Fails unless the reply's status holds the expected value, using the request text as the
        // message so the failing command is visible.
        assertEquals(req.toString(), "azeof", r.getString("qyjhb"));
        return r;
    }

    private static String member(String email) throws Exception {
        AppRun.backend.activeAccount(email, "secret1", email.substring(0, email.indexOf('@')));
        // Logs the new member in and returns the wvpig field of the reply as that member's token.
        return send(null, new JSONObject().put("jdfgv", "qohvr").put("dhgvk", "dcqaf").put("nozfv", email).put("ytuhb", "secret1")).getString("wvpig");
    }

    private static String keyOf(String token) throws Exception {
        return send(token, new JSONObject().put("jdfgv", "ieahh")).getJSONObject("bapug").getString("xkvqc");
    }

    private static long[] post(String token, String title) throws Exception {
        // Every field but the title is fixed, so listings made here differ only in title.
        JSONObject form = new JSONObject().put("lnmnp", 3010000).put("etoda", title).put("uhsjc", 1)
                .put("tpsoi", new JSONObject().put("tshbd", 100).put("yylst", 1));
        JSONObject r = send(token, new JSONObject().put("jdfgv", "eyywv").put("gkfer", 0).put("tzdis", form));
        // Returns the listing id and its awsfw value, the pair later matched against notification
        // and detail intent extras.
        return new long[]{r.getLong("xtvwo"), r.getInt("awsfw")};
    }

    private static int unread(String token) {
        try {
            // Checked exceptions are rethrown as AssertionError so this can be polled inside the
            // idleUntil lambdas, which cannot throw them.
            return send(token, new JSONObject().put("jdfgv", "aofdl").put("zkitz", new JSONArray().put("qttwf"))).getInt("qttwf");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean held(String token, String key) {
        try {
            return send(token, new JSONObject().put("jdfgv", "qxsqp")).getJSONObject("fngoz").getBoolean(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static SwitchPreference[] switches(NotificationSettingsActivity a) {
        // Key order must match the read and write arrays in the settings test.
        int[] keys = {R.string.key_notification_enable_calls, R.string.key_notification_new_message,
                R.string.key_notification_new_post, R.string.key_notification_new_follower};
        SwitchPreference[] out = new SwitchPreference[4];
        // The settings screen places its preference fragment in the window's content container,
        // where it is looked up by id.
        android.preference.PreferenceFragment shown = (android.preference.PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
        for (int i = 0; i < 4; i++) out[i] = (SwitchPreference) shown.findPreference(a.getString(keys[i]));
        return out;
    }

    private static View row(RecyclerView rows, int position) {
        // Measuring and laying out at 1080 × 20000 makes the RecyclerView bind every row down to
        // position 11; without a layout findViewHolderForAdapterPosition would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowTitle(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.Ob)).getText().toString();
    }
}
