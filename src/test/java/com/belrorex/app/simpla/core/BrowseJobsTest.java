/*
 * Robolectric tests of browsing: the home feed with paging, removal and pull-to-refresh, offline
 * loading, quick search, categories, filters and sort, listing detail and full-screen photos,
 * favourites across screens, and share and call. Test data goes straight to the backend through
 * its JSON commands: seller() logs an account in, post() creates a listing and reply() unwraps an
 * answer. begin() does not reset the backend, so listings from earlier tests remain, and
 * assertions look for their own titles or filter on them. Waits go through AppRun.idleUntil,
 * because replies arrive asynchronously and must be posted to the main looper.
 */
package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.belrorex.app.simpla.AppRun;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    /**
     * A five-byte payload in Base64, sent as each of a listing's two photos; the tests check photo
     * ids and counts, never this content.
     */
    private static final String PHOTO = java.util.Base64.getEncoder().encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});

    @Before
    public void setUp() throws Exception {
        AppRun.begin();
    }

    /** A seller's {token, member key}, from the backend's login command. */
    static String[] seller(String email) throws Exception {
        // The account is created active, with the part of the address before the @ as its name.
        AppRun.backend.activeAccount(email, "secret1", email.substring(0, email.indexOf('@')));
        // The login command goes to the backend directly, bypassing the app, so its token can be
        // used in later commands.
        JSONObject r = reply(new JSONObject().put("jdfgv", "qohvr").put("dhgvk", "dcqaf").put("nozfv", email).put("ytuhb", "secret1"));
        // Index 0 is the token that post() and the other commands send as uyqgd; index 1 is the
        // member key.
        return new String[]{r.getString("wvpig"), r.getString("xkvqc")};
    }

    /** Posts a listing with two photos through the backend's eyywv command; returns its id. */
    static long post(String token, String title, int category, double price, int city, Object... attributes) throws Exception {
        // Every listing gets the given category, title and city, the description About plus its
        // title, and two copies of PHOTO. For example, post(t, "Plain chair", 1010000, 30, 101)
        // stores price 30 under tpsoi and the description About Plain chair.
        JSONObject form = new JSONObject().put("lnmnp", category).put("etoda", title).put("polmh", "About " + title)
                .put("uhsjc", 1).put("iinsf", new JSONArray().put(city)).put("xsitm", 1)
                .put("tpsoi", new JSONObject().put("tshbd", price).put("yylst", 1)).put("upkpf", new JSONArray().put(PHOTO).put(PHOTO));
        // Extra attributes come as key and value pairs, so ("fyofe", m) puts m under fyofe; an odd
        // count makes attributes[i + 1] throw.
        for (int i = 0; i < attributes.length; i += 2) form.put((String) attributes[i], attributes[i + 1]);
        // The new listing's id is read as a long from xtvwo in the unwrapped answer.
        return reply(new JSONObject().put("jdfgv", "eyywv").put("uyqgd", token).put("gkfer", 0).put("tzdis", form)).getLong("xtvwo");
    }

    static JSONObject reply(JSONObject command) throws Exception {
        // Every answer is wrapped in rvoae; a reply without it throws JSONException, which fails
        // the test.
        return new JSONObject(AppRun.backend.command(command.toString())).getJSONObject("rvoae");
    }

    /** Waits until the backend (its ilzqp answer for the logged-in user) keeps the listing as a favourite or not. */
    static void favouredInBackend(Context context, long id, boolean expected) {
        // Each pass asks the backend again with the token currently stored for the logged-in user,
        // so the wait lasts until the app's own request has landed.
        AppRun.idleUntil(() -> {
            try {
                JSONObject asked = new JSONObject().put("wlnri", id).put("cyvdk", 0);
                return expected == reply(new JSONObject().put("jdfgv", "ilzqp").put("uyqgd", new AppHelper(context).getAuthToken())
                        .put("yjows", new JSONArray().put(asked))).getJSONArray("petav").getJSONObject(0).getBoolean("nahms");
            } catch (Exception e) {
                // Checked exceptions become AssertionError, so the wait stops at once instead of
                // retrying.
                throw new AssertionError(e);
            }
        }, 5000);
    }

    /** The photo ids the backend keeps for a listing (its oqmkq answer). */
    static JSONArray photos(long id) throws Exception {
        // The tests index this array in photo order: getLong(0) is the first photo and getLong(1)
        // the second.
        return reply(new JSONObject().put("jdfgv", "oqmkq").put("wlnri", id)).getJSONObject("tzdis").getJSONArray("mtqyf");
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled off screen are missing; a row without
        // an mp view makes this throw.
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), R.id.mp));
        return out;
    }

    /** The listing names a search result list holds, in order. */
    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Unlike titles(), this reads every adapter item; any adapter other than ItemAdapter,
        // including no adapter yet, yields an empty list.
        if (list.getAdapter() instanceof ItemAdapter) for (app.listing.Listing l : ((ItemAdapter) list.getAdapter()).getItems()) out.add(l.getTitle());
        return out;
    }

    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(id);
            // The first laid-out row whose view with this id shows exactly the text is returned;
            // rows without that view are skipped.
            if (t != null && text.equals(((TextView) t).getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in the list");
    }

    static void settle() {
        // Advances the main looper's clock by 100 ms and runs the tasks due in that time, so
        // pending layout and short delays complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static HomeActivity2 home() {
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.bF);
        // Ready means the grid has an adapter and at least one laid-out row, so the first page has
        // arrived.
        AppRun.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 10000);
        return home;
    }

    static ItemSearchActivity results(Intent intent) throws Exception {
        ItemSearchActivity search = AppRun.launch(intent);
        RecyclerView list = search.findViewById(R.id.bF);
        // Both checks are needed: names() sees the adapter items, and the child count shows they
        // are laid out for row().
        AppRun.idleUntil(() -> !names(list).isEmpty() && list.getChildCount() > 0, 10000);
        return search;
    }

    /** Opens the detail and waits for its full load (the seller's place arrives only with oqmkq). */
    static ItemDetailActivity detail(Intent intent) throws Exception {
        ItemDetailActivity detail = AppRun.launch(intent);
        RecyclerView list = detail.findViewById(R.id.detail_list);
        // A non-empty xG text in the first row marks the second load as done; settle() then lets
        // layout catch up.
        AppRun.idleUntil(() -> list.getChildCount() > 0 && !text(list.getChildAt(0), R.id.xG).isEmpty(), 10000);
        settle();
        return detail;
    }

    /** Ticks the rows with these texts in a FilterActivity list, confirms, and hands the result to the screen that opened it. */
    static void pick(Activity from, Intent picker, String... choices) throws Exception {
        FilterActivity filter = AppRun.launch(picker);
        RecyclerView list = filter.findViewById(R.id.Wl);
        AppRun.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000);
        // Each choice is ticked by clicking the dV view of the row whose dV shows that text.
        for (String choice : choices) row(list, R.id.dV, choice).findViewById(R.id.dV).performClick();
        filter.findViewById(R.id.ae).performClick();
        assertTrue(filter.isFinishing());
        // receiveResult matches the picker intent to the request it started, and the filter
        // screen's result intent is handed over as the reply.
        shadowOf(from).receiveResult(picker, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    /** The URL of the Glide request bound to an image view (the main request of a thumbnail pair). */
    static String glideUrl(View view) throws Exception {
        // Glide keeps the current request as a tag on the view; for a thumbnail pair that tag is a
        // coordinator whose private full field holds the main request.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        if (!request.getClass().getSimpleName().equals("SingleRequest")) {
            Field full = request.getClass().getDeclaredField("full");
            full.setAccessible(true);
            request = full.get(request);
        }
        // The private model field holds what was passed to load(), here the URL; these private
        // field names must match the Glide classes on the test classpath.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return String.valueOf(model.get(request));
    }

    static int drawableOf(View view) {
        // Returns the resource id the drawable was created from, so hearts can be compared
        // directly with R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeFeedShowsPagesScrollsForMoreAndPullsToRefresh() throws Exception {
        AppRun.firstLaunch();
        // Three sellers take turns: item i goes to tokens[i % 3], so item 12 goes to tokens[0].
        // Each price is 10 + i, so item 12 costs 22.
        String[] tokens = {seller("feed1@example.com")[0], seller("feed2@example.com")[0], seller("feed3@example.com")[0]};
        long last = 0;
        // last ends as item 12's id, the newest listing.
        for (int i = 1; i <= 12; i++) last = post(tokens[i % 3], "Feed item " + i, 1010000, 10 + i, 102);

        HomeActivity2 home = home();
        RecyclerView grid = home.findViewById(R.id.bF);
        // The first page holds exactly ten of the twelve listings, newest first.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals("Feed item 12", titles(grid).get(0));
        View row = grid.getChildAt(0);
        // Item 12's row shows its price 22, its place and its description, plus a thumbnail whose
        // URL carries the id of the listing's first photo between ot= and the next &.
        assertTrue(text(row, R.id.DO).contains("22"));
        assertEquals("Lyon", text(row, R.id.tH));
        assertEquals("About Feed item 12", text(row, R.id.cY));
        assertTrue(glideUrl(row.findViewById(R.id.Rw)).contains("/ayofi/ljfpam?"));
        assertTrue(glideUrl(row.findViewById(R.id.Rw)).contains("&ot=" + photos(last).getLong(0) + "&"));

        // scrolling to the end loads page 1 behind the list
        grid.scrollBy(0, 100000);
        // Scrolling far past the end makes the grid ask for the next page; the wait ends when more
        // than ten items are held.
        AppRun.idleUntil(() -> grid.getAdapter().getItemCount() > 10, 10000);
        List<String> all = new ArrayList<>();
        // Items are read from the adapter because the oldest ones are not laid out after the
        // scroll.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) all.add(((ProductAdapter) grid.getAdapter()).getItem(i).getTitle());
        assertTrue(all.contains("Feed item 1") && all.contains("Feed item 2"));

        // a listing removed on the listings screen leaves the grid, whichever page brought it
        ProductAdapter feed = (ProductAdapter) grid.getAdapter();
        int shown = feed.getItemCount();
        // Request code 101 with a qslpt set holding a listing reports that listing as removed. The
        // grid drops it at once, with no looper pass, whatever page it came from.
        shadowOf(home).callOnActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("qslpt", new java.util.HashSet<>(List.of(feed.getItem(0)))));
        assertEquals(shown - 1, feed.getItemCount());
        assertFalse(titles(grid).contains("Feed item 12"));

        // pull to refresh reloads page 0, which now starts with a new listing
        post(tokens[0], "Fresh item", 1010000, 5, 101);
        SwipeRefreshLayout swipe = home.findViewById(R.id.ps);
        grid.scrollToPosition(0);
        // The list must be at its top and laid out, because SwipeRefreshLayout starts a refresh
        // only when its child cannot scroll up.
        settle();
        // A downward drag from y 10 to y 400 over 100 ms of event time; the next assertion shows
        // it passed the trigger distance.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_MOVE, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(swipe.isRefreshing());
        // the spinner's end-of-animation, which calls the refresh listener, needs real frames: call it as it would
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppRun.idleUntil(() -> !titles(grid).isEmpty() && titles(grid).get(0).equals("Fresh item"), 10000);
        // The refresh replaces the list with page 0 alone, so the count is back to ten.
        assertEquals(10, grid.getAdapter().getItemCount());
    }

    @Test
    public void homeFeedOfflineShowsTheNetworkError() throws Exception {
        AppRun.firstLaunch();
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app must show the network-error toast instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(home.getString(R.string.util_network_error), ShadowToast.getTextOfLatestToast());
        // No rows are built when the first load fails.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.bF)).getChildCount());
        // a favourite change reported back before any list was built is ignored
        shadowOf(home).callOnActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("pnlcw", true));
    }

    @Test
    public void quickSearchShowsOnlyMatchingListingsAndEmptyViewWhenNone() throws Exception {
        AppRun.logIn("quick1@example.com");
        String token = seller("quickseller@example.com")[0];
        post(token, "Zebra quilt blue", 1010000, 30, 101);
        post(token, "Plain chair", 1010000, 30, 101);
        post(token, "Old zebra quilt", 1010000, 30, 101);

        HomeActivity2 home = home();
        RecyclerView grid = home.findViewById(R.id.bF);
        SearchView box = home.findViewById(R.id.ry);
        // The second argument submits the query. Leading and trailing spaces and letter case must
        // not matter: both listings containing zebra quilt match, and the chair does not.
        box.setQuery("  zebra quilt ", true);
        AppRun.idleUntil(() -> titles(grid).contains("Old zebra quilt") && !titles(grid).contains("Plain chair"), 10000);
        // Exactly two items, so listings left by earlier tests must not match this query.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(titles(grid).contains("Zebra quilt blue"));

        box.setQuery("no such thing anywhere", true);
        // A query with no match shows the gJ view and hides the grid, instead of leaving an empty
        // grid.
        AppRun.idleUntil(() -> home.findViewById(R.id.gJ).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void categoryOpensSubCategoriesThenThatCategorysListingsAndSearchesInIt() throws Exception {
        AppRun.logIn("cat1@example.com");
        String token = seller("catseller@example.com")[0];
        post(token, "Cat shoe red", 1010000, 30, 101);
        post(token, "Cat shoe suede", 1010000, 30, 101);
        post(token, "Cat coat", 1020000, 30, 101);
        post(token, "Cat phone", 3010000, 30, 101);

        HomeActivity2 home = home();
        RecyclerView categories = home.findViewById(R.id.category_list);
        AppRun.idleUntil(() -> categories.getChildCount() > 0, 5000);
        // the categories stand side by side, so the second one is on screen too
        row(categories, R.id.xG, "Electronics").performClick();
        // The Electronics tap only checks the category id; reading its intent consumes it, so the
        // next read gets the Fashion intent.
        assertEquals(3000000, shadowOf(home).getNextStartedActivity().getIntExtra("sCtg", 0));
        row(categories, R.id.xG, "Fashion").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(1000000, open.getIntExtra("sCtg", 0));
        SelectionActivity selection = AppRun.launch(open);
        ListView subs = selection.findViewById(R.id.Dl);
        AppRun.idleUntil(() -> subs.getAdapter() != null, 5000);
        List<String> names = new ArrayList<>();
        int shoes = -1;
        for (int i = 0; i < subs.getAdapter().getCount(); i++) {
            // Each row is built from the adapter directly with a null convertView, so every
            // sub-category is read, not just the laid-out ones.
            View v = subs.getAdapter().getView(i, null, subs);
            String text = text(v, R.id.Yo);
            names.add(text);
            if (text.equals("Shoes")) shoes = i;
        }
        // The list must hold Fashion's sub-categories only; on failure the message shows every
        // name.
        assertTrue(names.toString(), names.contains("Clothes") && !names.contains("Phones"));

        // A click at the Shoes position must start the search for 1010000.
        subs.performItemClick(null, shoes, 0);
        Intent search = shadowOf(selection).getNextStartedActivity();
        assertEquals(1010000, search.getIntExtra("sCtg", 0));
        ItemSearchActivity results = results(search);
        RecyclerView list = results.findViewById(R.id.bF);
        List<String> found = names(list);
        assertTrue(found.contains("Cat shoe red") && found.contains("Cat shoe suede"));
        // Listings of another sub-category or another top category must not be in the results.
        assertFalse(found.contains("Cat coat") || found.contains("Cat phone"));

        // the search box searches within the category
        ((SearchView) results.findViewById(R.id.ry)).setQuery("suede", true);
        // Waiting for exactly one name shows that the query is combined with the category rather
        // than run over all listings.
        AppRun.idleUntil(() -> names(list).equals(List.of("Cat shoe suede")), 10000);
    }

    @Test
    public void filtersNarrowTheCategoryResultsAndTheSortDialogReordersThem() throws Exception {
        AppRun.firstLaunch();
        String token = seller("filter1@example.com")[0];
        JSONArray m = new JSONArray().put(2);
        // B, C and D each differ from A in one field: B in price, C in city, D in its fyofe array.
        // E has a fyofe array holding 2, as A's does, plus 3.
        post(token, "Flt A", 1020000, 20, 101, "fyofe", m);
        post(token, "Flt B", 1020000, 200, 101, "fyofe", m);
        post(token, "Flt C", 1020000, 25, 102, "fyofe", m);
        post(token, "Flt D", 1020000, 22, 101, "fyofe", new JSONArray().put(1));
        post(token, "Flt E", 1020000, 30, 101, "fyofe", new JSONArray().put(2).put(3));

        ItemSearchActivity results = results(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ItemSearchActivity.class).putExtra("sCtg", 1020000));
        RecyclerView list = results.findViewById(R.id.bF);

        // sort by price, highest first, from the sort dialog
        results.findViewById(R.id.Bl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pb).performClick();
        // Only titles starting with Flt are compared, because other tests' listings share this
        // category. By price, highest first, the order is B 200, E 30, C 25, D 22, A 20.
        AppRun.idleUntil(() -> names(list).stream().filter(n -> n.startsWith("Flt ")).collect(Collectors.toList()).equals(List.of("Flt B", "Flt E", "Flt C", "Flt D", "Flt A")), 10000);

        // price 10-50, Paris, size M
        results.findViewById(R.id.kN).performClick();
        Intent filterIntent = shadowOf(results).getNextStartedActivity();
        SearchFilterActivity filters = AppRun.launch(filterIntent);
        // The filter screen's fields may be built after setup, so the wait is for EY to exist.
        AppRun.idleUntil(() -> filters.findViewById(R.id.EY) != null, 5000);
        ((TextView) filters.findViewById(R.id.EY)).setText("10");
        ((TextView) filters.findViewById(R.id.lu)).setText("50");
        filters.findViewById(R.id.gq).performClick();
        // Each picker is the intent the filter screen just started, and its result goes back to
        // the filter screen, not to the results.
        pick(filters, shadowOf(filters).getNextStartedActivity(), "Paris");
        filters.findViewById(R.id.Hi).performClick();
        pick(filters, shadowOf(filters).getNextStartedActivity(), "M");
        filters.findViewById(R.id.un).performClick();
        assertTrue(filters.isFinishing());
        // The applied filters reach the results screen by the same hand-off.
        shadowOf(results).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        AppRun.idleUntil(() -> names(list).contains("Flt A") && !names(list).contains("Flt B"), 10000);
        assertTrue(names(list).contains("Flt E"));
        // Since B, C and D each differ from A in one field, the price bound removes B, the city
        // pick removes C and the size pick removes D; A and E remain, E despite its array having a
        // second value.
        assertFalse(names(list).contains("Flt C") || names(list).contains("Flt D"));

        // a car filter reopened with its stored bound and period shows them and applies them unchanged
        JSONObject cars = new JSONObject().put("lnmnp", 6010000).put("uhsjc", 1).put("pijko", "France").put("nyful", 1500).put("bheto", 2).put("qmuad", 3);
        // The stored filter goes in as a JSON string under jsvyw, the same key the result comes
        // back under.
        SearchFilterActivity again = AppRun.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchFilterActivity.class).putExtra("jsvyw", cars.toString()));
        AppRun.idleUntil(() -> again.findViewById(R.id.dH) != null && ((android.widget.Spinner) again.findViewById(R.id.dH)).getAdapter() != null, 5000);
        // The spinner must show the stored bheto value 2, and applying without changes must return
        // nyful and bheto as given.
        assertEquals(2, ((android.widget.Spinner) again.findViewById(R.id.dH)).getSelectedItemPosition());
        again.findViewById(R.id.un).performClick();
        JSONObject applied = new JSONObject(shadowOf(again).getResultIntent().getStringExtra("jsvyw"));
        assertEquals(1500, applied.getDouble("nyful"), 0);
        assertEquals(2, applied.getInt("bheto"));
    }

    @Test
    public void detailOpenedByIdShowsPhotosPriceTextPlaceSellerAndOtherListings() throws Exception {
        AppRun.firstLaunch();
        String[] s = seller("detail1@example.com");
        // other is posted first and id second; only the second is opened.
        long other = post(s[0], "Detail other", 1010000, 15, 101);
        long id = post(s[0], "Detail lamp", 3010000, 99, 102);

        // With ohast 1 the screen gets the listing id and category under qqibz and jstmj, not a
        // listing object.
        Intent byId = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ItemDetailActivity.class)
                .putExtra("ohast", 1).putExtra("qqibz", id).putExtra("jstmj", 3010000);
        ItemDetailActivity detail = detail(byId);
        assertEquals("Detail lamp", text(detail.getWindow().getDecorView(), R.id.detail_title));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.detail_price).contains("99"));
        // Two posted photos give two pager pages.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.detail_pager)).getAdapter().getCount());
        RecyclerView list = detail.findViewById(R.id.detail_list);
        View header = list.getChildAt(0);
        assertEquals("About Detail lamp", text(header, R.id.ix));
        assertEquals("Lyon", text(header, R.id.lY));
        // The seller row's mp text is compared with the member key that seller() returned.
        assertEquals(s[1], text(header, R.id.mp));
        // xG holds the value that arrives with the second load, and it differs from the listing's
        // own place in lY.
        assertEquals("Paris, France", text(header, R.id.xG));

        // the seller's other listing is a cell below; a tap opens its own detail
        assertEquals(2, list.getAdapter().getItemCount());
        list.scrollToPosition(1);
        // The scroll and settle lay out position 1, so its view holder exists.
        settle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), next.getComponent().getClassName());
        // The next detail gets the tapped Listing object under eewbq, not a bare id.
        assertEquals(other, ((app.listing.Listing) next.getSerializableExtra("eewbq")).getId());
    }

    @Test
    public void photoInTheDetailOpensFullScreenAtThatPhotoAndSwipingChangesIt() throws Exception {
        AppRun.firstLaunch();
        String token = seller("photo1@example.com")[0];
        long id = post(token, "Photo vase", 3010000, 12, 101);

        HomeActivity2 home = home();
        row(home.findViewById(R.id.bF), R.id.mp, "Photo vase").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // Opened from the grid, the intent carries ohast 2, unlike the by-id case above.
        assertEquals(2, open.getIntExtra("ohast", 0));
        ItemDetailActivity detail = detail(open);
        ViewPager pager = detail.findViewById(R.id.detail_pager);
        // Both pages must be built before they are searched.
        AppRun.idleUntil(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2, 5000);
        // Without a smooth scroll the page switches at once.
        pager.setCurrentItem(1, false);
        settle();
        ImageView second = null;
        // Pager children are not in page order, so the second photo's view is found by the photo
        // id in its Glide URL.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (glideUrl((ImageView) pager.getChildAt(i)).contains("&ot=" + photos(id).getLong(1) + "&")) second = (ImageView) pager.getChildAt(i);
        }
        // The detail pager loads from a different path than the grid's thumbnail.
        assertTrue(glideUrl(second).contains("/ayofi/heaje?"));
        second.performClick();

        Intent gallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets the tapped page index 1 and the photo id array as a JSON string, equal
        // to the backend's own array.
        assertEquals(1, gallery.getIntExtra("evazh", 0));
        assertEquals(photos(id).toString(), gallery.getStringExtra("mtqyf"));
        ImagePagerActivity full = AppRun.launch(gallery);
        ViewPager photos = full.findViewById(R.id.fu);
        assertEquals(1, photos.getCurrentItem());
        photos.beginFakeDrag();
        // A fake drag to the right by 80% of the width moves back one page, from 1 to 0.
        photos.fakeDragBy(photos.getWidth() * 0.8f);
        photos.endFakeDrag();
        settle();
        assertEquals(0, photos.getCurrentItem());
    }

    @Test
    public void favouriteFromHomeDetailAndSearchIsKeptAndShownEverywhere() throws Exception {
        AppRun.logIn("fav1@example.com");
        String token = seller("favseller1@example.com")[0];
        long id = post(token, "Fav teapot", 3010000, 40, 101);

        HomeActivity2 home = home();
        RecyclerView grid = home.findViewById(R.id.bF);
        View row = row(grid, R.id.mp, "Fav teapot");
        // The heart icon is asserted right after the click, before the backend is checked, so the
        // row must switch it at once.
        row.findViewById(R.id.xR).performClick();
        ImageView heart = row.findViewById(R.id.gW);
        assertEquals(R.drawable.ic_favorite, drawableOf(heart));
        favouredInBackend(home, id, true);

        // the detail shows it as a favourite; its heart takes it back, and home shows that on return
        row(grid, R.id.mp, "Fav teapot").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ItemDetailActivity detail = detail(open);
        View header = ((RecyclerView) detail.findViewById(R.id.detail_list)).getChildAt(0);
        assertEquals(R.drawable.ic_favorite, drawableOf(header.findViewById(R.id.tD)));
        // The header's Zr click removes the favourite, and the backend must then confirm the
        // removal.
        header.findViewById(R.id.Zr).performClick();
        favouredInBackend(home, id, false);
        // Going back from the detail carries the change in its result; once home receives it, one
        // settle must redraw the row's heart.
        detail.onBackPressed();
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        settle();
        assertEquals(R.drawable.ic_favorite_border, drawableOf(row(grid, R.id.mp, "Fav teapot").findViewById(R.id.gW)));

        // the category results show the backend's state and favour it again
        ItemSearchActivity results = results(new Intent(home, ItemSearchActivity.class).putExtra("sCtg", 3010000));
        View found = row(results.findViewById(R.id.bF), R.id.mp, "Fav teapot");
        // A newly built results list shows the backend's state, not the home screen's.
        assertEquals(R.drawable.ic_favorite_border, drawableOf(found.findViewById(R.id.gW)));
        found.findViewById(R.id.xR).performClick();
        favouredInBackend(home, id, true);
        assertEquals(R.drawable.ic_favorite, drawableOf(found.findViewById(R.id.gW)));

        // the seller's listings (from the detail's seller row) show it too, and take it back
        header.findViewById(R.id.CA).performClick();
        MemberProfileActivity member = AppRun.launch(shadowOf(detail).getNextStartedActivity());
        RecyclerView own = member.findViewById(R.id.member_list);
        // The wait needs position 1 of the member list laid out, because that cell is checked.
        AppRun.idleUntil(() -> own.getAdapter() != null && own.findViewHolderForAdapterPosition(1) != null, 10000);
        View cell = own.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(R.drawable.ic_favorite, drawableOf(cell.findViewById(R.id.gW)));
        cell.findViewById(R.id.xR).performClick();
        // Each screen's heart change is checked against the backend, so a change that stayed only
        // in the UI would fail.
        favouredInBackend(home, id, false);
        assertEquals(R.drawable.ic_favorite_border, drawableOf(cell.findViewById(R.id.gW)));
    }

    @Test
    public void favouriteWhileLoggedOutAsksForLoginAndCompletesAfterIt() throws Exception {
        AppRun.firstLaunch();
        String token = seller("favseller2@example.com")[0];
        long id = post(token, "Guest kettle", 3010000, 40, 101);
        AppRun.backend.activeAccount("favguest@example.com", "secret1", "favguest");

        HomeActivity2 home = home();
        RecyclerView grid = home.findViewById(R.id.bF);
        // Logged out, the heart tap must start LoginActivity instead of changing the favourite.
        row(grid, R.id.mp, "Guest kettle").findViewById(R.id.xR).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = AppRun.launch(login);
        screen.findViewById(R.id.BR).performClick();
        ((TextView) screen.findViewById(R.id.yd)).setText("favguest@example.com");
        ((TextView) screen.findViewById(R.id.qE)).setText("secret1");
        screen.onLoginClick(null);
        AppRun.idleUntil(screen::isFinishing, 10000);
        // The login result goes back to home under the intent that started the login.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        // The favourite is stored after the login with no second tap.
        favouredInBackend(home, id, true);
        // the heart follows the state refresh the login callback asks for
        AppRun.idleUntil(() -> drawableOf(row(grid, R.id.mp, "Guest kettle").findViewById(R.id.gW)) == R.drawable.ic_favorite, 10000);
    }

    @Test
    public void shareSendsTheListingLinkAndCallDialsTheSeller() throws Exception {
        AppRun.firstLaunch();
        String[] s = seller("call1@example.com");
        // The seller's phone is stored with the ljllb command, its ocsza and btcdo parts later
        // forming the dial number.
        reply(new JSONObject().put("jdfgv", "ljllb").put("uyqgd", s[0]).put("jwlbl", s[1])
                .put("jhxmb", new JSONObject().put("ocsza", "612345678").put("btcdo", "33")));
        long id = post(s[0], "Call bike", 3010000, 80, 101);

        HomeActivity2 home = home();
        row(home.findViewById(R.id.bF), R.id.mp, "Call bike").performClick();
        ItemDetailActivity detail = detail(shadowOf(home).getNextStartedActivity());
        View header = ((RecyclerView) detail.findViewById(R.id.detail_list)).getChildAt(0);

        header.findViewById(R.id.lh).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser and read back from its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is a link whose parameter values include the listing id and its
        // category.
        assertTrue(link, link.startsWith("https://www.listings.example/post?") && link.contains("=" + id) && link.contains("=3010000"));

        header.findViewById(R.id.bm).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is tel: followed by 00, then the btcdo value, then the ocsza value, which
        // gives the expected string.
        assertEquals("tel:0033612345678", dial.getDataString());
    }
}
