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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    private static final String PHOTO = java.util.Base64.getEncoder().encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});

    @Before
    public void setUp() throws Exception {
        AppRun.begin();
    }

    /** A seller's {token, member key}, from the backend's login command. */
    static String[] seller(String email) throws Exception {
        AppRun.backend.activeAccount(email, "secret1", email.substring(0, email.indexOf('@')));
        JSONObject r = reply(new JSONObject().put("jdfgv", "qohvr").put("dhgvk", "dcqaf").put("nozfv", email).put("ytuhb", "secret1"));
        return new String[]{r.getString("wvpig"), r.getString("xkvqc")};
    }

    /** Posts a listing with two photos through the backend's eyywv command; returns its id. */
    static long post(String token, String title, int category, double price, int city, Object... attributes) throws Exception {
        JSONObject form = new JSONObject().put("lnmnp", category).put("etoda", title).put("polmh", "About " + title)
                .put("uhsjc", 1).put("iinsf", new JSONArray().put(city)).put("xsitm", 1)
                .put("tpsoi", new JSONObject().put("tshbd", price).put("yylst", 1)).put("upkpf", new JSONArray().put(PHOTO).put(PHOTO));
        for (int i = 0; i < attributes.length; i += 2) form.put((String) attributes[i], attributes[i + 1]);
        return reply(new JSONObject().put("jdfgv", "eyywv").put("uyqgd", token).put("gkfer", 0).put("tzdis", form)).getLong("xtvwo");
    }

    static JSONObject reply(JSONObject command) throws Exception {
        return new JSONObject(AppRun.backend.command(command.toString())).getJSONObject("rvoae");
    }

    /** Whether the backend keeps the listing as a favourite of the logged-in user (its ilzqp answer). */
    static boolean favouredInBackend(Context context, long id) throws Exception {
        JSONObject asked = new JSONObject().put("wlnri", id).put("cyvdk", 0);
        return reply(new JSONObject().put("jdfgv", "ilzqp").put("uyqgd", new AppHelper(context).getAuthToken())
                .put("yjows", new JSONArray().put(asked))).getJSONArray("petav").getJSONObject(0).getBoolean("nahms");
    }

    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.mp)).getText().toString());
        return out;
    }

    static List<String> names(List<app.listing.Listing> items) {
        List<String> out = new ArrayList<>();
        for (app.listing.Listing l : items) out.add(l.getName());
        return out;
    }

    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.mp);
            if (t != null && t.getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError(title + " not in " + titles(list));
    }

    static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static HomeActivity2 home() {
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.bF);
        AppRun.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 10000);
        return home;
    }

    static ItemSearchActivity results(Intent intent) throws Exception {
        ItemSearchActivity search = AppRun.launch(intent);
        RecyclerView list = search.findViewById(R.id.bF);
        AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 10000);
        return search;
    }

    static ItemDetailActivity detail(Intent intent) throws Exception {
        ItemDetailActivity detail = AppRun.launch(intent);
        RecyclerView list = detail.findViewById(R.id.detail_list);
        AppRun.idleUntil(() -> !ItemDetailActivity.contactSyncPending && list.getChildCount() > 0 && detail.findViewById(R.id.ic).getVisibility() != View.VISIBLE, 10000);
        layout(detail);
        return detail;
    }

    /** The URL of the Glide request bound to an image view. */
    static String glideUrl(ImageView view) throws Exception {
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        while (true) {
            for (Class<?> c = request.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    f.setAccessible(true);
                    if (f.getName().equals("model")) return String.valueOf(f.get(request));
                }
            }
            Field full = request.getClass().getDeclaredField("full");
            full.setAccessible(true);
            request = full.get(request);
        }
    }

    static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeFeedShowsPagesScrollsForMoreAndPullsToRefresh() throws Exception {
        AppRun.firstLaunch();
        String[] tokens = {seller("feed1@example.com")[0], seller("feed2@example.com")[0], seller("feed3@example.com")[0]};
        long[] ids = new long[13];
        for (int i = 1; i <= 12; i++) ids[i] = post(tokens[i % 3], "Feed item " + i, 1010000, 10 + i, 102);

        HomeActivity2 home = home();
        RecyclerView grid = home.findViewById(R.id.bF);
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals("Feed item 12", titles(grid).get(0));
        View row = grid.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.DO)).getText().toString().contains("22"));
        assertEquals("Lyon", ((TextView) row.findViewById(R.id.tH)).getText().toString());
        assertEquals("France", ((TextView) row.findViewById(R.id.cY)).getText().toString());
        assertTrue(glideUrl(row.findViewById(R.id.Rw)).contains("/ayofi/ljfpam?"));
        assertTrue(glideUrl(row.findViewById(R.id.Rw)).contains("&ot=" + (ids[12] + 1) + "&"));

        // scrolling to the end loads page 1 behind the list
        grid.scrollBy(0, 100000);
        AppRun.idleUntil(() -> grid.getAdapter().getItemCount() > 10, 10000);
        List<String> all = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) all.add(((ProductAdapter) grid.getAdapter()).getItem(i).getName());
        assertTrue(all.contains("Feed item 1") && all.contains("Feed item 2"));

        // pull to refresh reloads page 0, which now starts with a new listing
        post(tokens[0], "Fresh item", 1010000, 5, 101);
        SwipeRefreshLayout swipe = home.findViewById(R.id.ps);
        grid.scrollToPosition(0);
        layout(home);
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
        assertEquals(10, grid.getAdapter().getItemCount());
    }

    @Test
    public void homeFeedOfflineShowsTheNetworkError() throws Exception {
        AppRun.firstLaunch();
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(home.getString(R.string.util_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.bF)).getChildCount());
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
        box.setQuery("  zebra quilt ", true);
        AppRun.idleUntil(() -> titles(grid).contains("Old zebra quilt") && !titles(grid).contains("Plain chair"), 10000);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(titles(grid).contains("Zebra quilt blue"));

        box.setQuery("no such thing anywhere", true);
        AppRun.idleUntil(() -> home.findViewById(R.id.gJ).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void categoryOpensSubCategoriesThenThatCategorysListingsAndSearchesInIt() throws Exception {
        AppRun.logIn("cat1@example.com");
        String token = seller("catseller@example.com")[0];
        post(token, "Cat shoe red", 1010000, 30, 101);
        post(token, "Cat shoe blue", 1010000, 30, 101);
        post(token, "Cat coat", 1020000, 30, 101);
        post(token, "Cat phone", 3010000, 30, 101);

        HomeActivity2 home = home();
        RecyclerView categories = home.findViewById(R.id.category_list);
        AppRun.idleUntil(() -> categories.getChildCount() > 0, 5000);
        View fashion = null;
        for (int i = 0; i < categories.getChildCount(); i++) {
            if (((TextView) categories.getChildAt(i).findViewById(R.id.xG)).getText().toString().equals("Fashion")) fashion = categories.getChildAt(i);
        }
        fashion.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(1000000, open.getIntExtra("sCtg", 0));
        SelectionActivity selection = AppRun.launch(open);
        ListView subs = selection.findViewById(R.id.Dl);
        AppRun.idleUntil(() -> subs.getAdapter() != null, 5000);
        List<String> names = new ArrayList<>();
        int shoes = -1;
        for (int i = 0; i < subs.getAdapter().getCount(); i++) {
            View v = subs.getAdapter().getView(i, null, subs);
            String text = ((TextView) v.findViewById(R.id.Yo)).getText().toString();
            names.add(text);
            if (text.equals("Shoes")) shoes = i;
        }
        assertTrue(names.toString(), names.contains("Clothes") && !names.contains("Phones"));

        subs.performItemClick(null, shoes, 0);
        Intent search = shadowOf(selection).getNextStartedActivity();
        assertEquals(1010000, search.getIntExtra("sCtg", 0));
        ItemSearchActivity results = results(search);
        List<String> found = names(((ItemAdapter) ((RecyclerView) results.findViewById(R.id.bF)).getAdapter()).getItems());
        assertTrue(found.contains("Cat shoe red") && found.contains("Cat shoe blue"));
        assertFalse(found.contains("Cat coat") || found.contains("Cat phone"));

        // the search box searches within the category
        ((SearchView) results.findViewById(R.id.ry)).setQuery("blue", true);
        RecyclerView list = results.findViewById(R.id.bF);
        AppRun.idleUntil(() -> names(((ItemAdapter) list.getAdapter()).getItems()).equals(List.of("Cat shoe blue")), 10000);
    }
}
