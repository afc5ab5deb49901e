/*
 * Robolectric tests drive the posting, editing, listing-limit, category-form, report and
 * profile-edit screens the way a user taps through them, then read results back from the backend.
 * Attribute pickers are started for a result, so pick builds the started picker, lets a lambda act
 * on it and hands its result code and intent back to the opener, with nested calls when one picker
 * opens another. pickFromGallery registers a gallery activity, taps the photo source in the latest
 * dialog and answers the gallery intent with a one-colour JPEG written to the app's files, which
 * isPhoto later recognises by its centre pixel. reply, seed and detail send commands with
 * whichever member is logged in at that moment, and state reads private BackendServer fields by
 * reflection for limits and stored reports.
 */
package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.AppRun;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.custom.FilterAutoComplete;
import com.belrorex.app.simpla.util.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.listing.ListingForm;
import backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostingJobsTest {
    @Before
    public void setUp() throws Exception {
        AppRun.begin();
    }

    /** Opens the picker the screen started, lets the user act on it and hands its result back as Android would. */
    static void pick(Activity from, Consumer<AttributePickerActivity> action) {
        // A one-element array lets the polling lambda keep the intent it found.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Polls until the opener has started an activity for result, since the tap may start it
        // asynchronously.
        AppRun.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null, 5000);
        AttributePickerActivity picker = Robolectric.buildActivity(AttributePickerActivity.class, started[0].intent).setup().get();
        action.accept(picker);
        // The result code and intent are final only once the picker finishes, so the callback
        // waits for that.
        AppRun.idleUntil(picker::isFinishing, 10000);
        // The original request code is passed back so the opener's onActivityResult matches its
        // own request.
        shadowOf(from).callOnActivityResult(started[0].requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the row of a list that shows the text. */
    static void tapRow(Activity activity, int list, String text) {
        View[] found = new View[1];
        // The row may appear only after its list loads, so the search is retried for up to ten
        // seconds.
        AppRun.idleUntil(() -> (found[0] = find(activity.findViewById(list), text)) != null, 10000);
        View v = found[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View v, String text) {
        // Depth-first search returning the first TextView whose text equals the given string
        // exactly, or null when nothing in the tree matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The fill colour of the swatch in the colour row that shows the text. */
    static int swatch(Activity picker, String text) {
        View row = find(picker.findViewById(R.id.Hd), text);
        while (row.findViewById(R.id.hG) == null) row = (View) row.getParent();
        // The swatch background is a state-list, so getCurrent() picks the drawable in use, which
        // is read as a GradientDrawable fill colour.
        return ((android.graphics.drawable.GradientDrawable) row.findViewById(R.id.hG).getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** Taps an action of the screen's toolbar menu once it is there. */
    static void tapMenu(Activity activity, int toolbar, int item) {
        Menu menu = ((Toolbar) activity.findViewById(toolbar)).getMenu();
        // Menu items may be added or made visible only after data loads, so the wait covers both.
        AppRun.idleUntil(() -> menu.findItem(item) != null && menu.findItem(item).isVisible(), 5000);
        assertTrue(menu.performIdentifierAction(item, 0));
    }

    static byte[] jpeg(int color) {
        // A 40 × 30 bitmap of one colour, compressed at quality 100 so the colour survives closely
        // enough for isPhoto.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** A gallery app answers the picker intent with a small JPEG from the app's files. */
    static void pickFromGallery(Activity activity, String action, int color) throws Exception {
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        // The latest dialog is the photo source chooser the screen opened; tapping JA starts the
        // gallery intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.JA).performClick();
        Intent started = AppRun.nextStarted(activity, 5000);
        assertEquals(action, started.getAction());
        // nanoTime keeps file names distinct, so the two photos of fillAd do not overwrite each
        // other.
        File f = new File(activity.getFilesDir(), "photo" + System.nanoTime() + ".jpg");
        Files.write(f.toPath(), jpeg(color));
        // Delivers RESULT_OK with the file's URI to the activity as the gallery's answer.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Whether the photo the backend serves under the id is the picture of that colour. */
    static boolean isPhoto(int color, long id) throws Exception {
        byte[] img;
        // The photo is fetched by id through the backend's image endpoint, so it checks what the
        // backend stored, not what the screen shows.
        try (InputStream in = new URL("https://www.listings.example/ayofi/heaje?ot=" + id).openStream()) {
            img = in.readAllBytes();
        }
        Bitmap b = BitmapFactory.decodeByteArray(img, 0, img.length);
        int c = b.getPixel(20, 15);
        // Width 40 shows the image was not rescaled; the centre pixel (20, 15) must be within a
        // summed channel difference of 20, e.g. decoded (250, 3, 2) against pure red gives 5 + 3 +
        // 2 = 10 and passes, while blue against red gives 510.
        return b.getWidth() == 40 && Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
                + Math.abs(Color.blue(c) - Color.blue(color)) < 20;
    }

    /** A command to the backend with the logged-in member's token, as the app sends it. */
    static JSONObject reply(JSONObject body) throws Exception {
        // The token is read on every call, so after a second logIn the commands act as the new
        // member.
        body.put("uyqgd", new AppHelper(RuntimeEnvironment.getApplication()).getAuthToken());
        return new JSONObject(AppRun.backend.command(body.toString())).getJSONObject("rvoae");
    }

    /** The logged-in member's phone listing with photos of the given colours, posted through the backend. */
    static long seed(String title, int... colors) throws Exception {
        JSONArray photos = new JSONArray();
        // Each colour becomes one base64 JPEG photo of the listing, in the order given.
        for (int c : colors) photos.put(Base64.getEncoder().encodeToString(jpeg(c)));
        JSONObject form = new JSONObject().put("lnmnp", 3010000).put("etoda", title).put("polmh", "About " + title).put("uhsjc", 1)
                .put("iinsf", new JSONArray().put(101)).put("xsitm", 1).put("tpsoi", new JSONObject().put("tshbd", 100).put("yylst", 1))
                .put("upkpf", photos);
        // Returns the new listing's id from the reply's xtvwo field.
        return reply(new JSONObject().put("jdfgv", "eyywv").put("gkfer", 0).put("tzdis", form)).getLong("xtvwo");
    }

    static JSONObject detail(long id) throws Exception {
        return reply(new JSONObject().put("jdfgv", "oqmkq").put("wlnri", id)).getJSONObject("tzdis");
    }

    static Object state(String field) throws Exception {
        // Reflection reaches private backend state; the tests read the data object for
        // listingLimit and the reports list.
        Field f = BackendServer.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(AppRun.backend);
    }

    static ItemDetailActivity openDetail(long id, String text) {
        // The extras match those a listing notification puts on the detail intent: ohast 1, the
        // listing id and 3010000.
        Intent intent = new Intent().putExtra("ohast", 1).putExtra("qqibz", id).putExtra("jstmj", 3010000);
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        // The detail loads asynchronously, so the given text appearing marks it ready.
        AppRun.idleUntil(() -> AppRun.texts(detail).contains(text), 10000);
        return detail;
    }

    /** Fills a new ad as a user does: category, title, text, state, city and two gallery photos. */
    /** Chooses the category of the ad through the category and subcategory pickers. */
    static void chooseCategory(PostAdActivity post, String category, String subcategory) {
        // The category picker itself starts the subcategory picker, so the inner pick completes
        // and returns before the outer picker finishes.
        post.findViewById(R.id.cG).performClick();
        pick(post, top -> {
            tapRow(top, R.id.nY, category);
            pick(top, sub -> tapRow(sub, R.id.BT, subcategory));
        });
        // The subcategory shown in gz confirms both picker results reached the form.
        AppRun.idleUntil(() -> subcategory.contentEquals(((TextView) post.findViewById(R.id.gz)).getText()), 5000);
    }

    static void fillAd(PostAdActivity post, String category, String subcategory, String title) throws Exception {
        chooseCategory(post, category, subcategory);
        ((EditText) post.findViewById(R.id.Ob)).setText(title);
        ((EditText) post.findViewById(R.id.ix)).setText("Barely used");
        // OY opens a picker where tapping mz both chooses and closes it.
        post.findViewById(R.id.OY).performClick();
        pick(post, p -> p.findViewById(R.id.mz).performClick());
        // The city picker needs a row tapped and then its ae button to save.
        post.findViewById(R.id.gq).performClick();
        pick(post, p -> {
            tapRow(p, R.id.Wl, "Lyon");
            p.findViewById(R.id.ae).performClick();
        });
        ViewGroup photos = post.findViewById(R.id.pw);
        // Red is added before blue; later assertions rely on that order of photos.
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            int had = photos.getChildCount();
            post.findViewById(R.id.mS).performClick();
            pickFromGallery(post, Intent.ACTION_GET_CONTENT, color);
            // Each photo must appear as a new child before the next is added, so the two gallery
            // results do not overlap.
            AppRun.idleUntil(() -> photos.getChildCount() == had + 1, 10000);
        }
    }

    static void setPrice(PostAdActivity post, String price) {
        post.findViewById(R.id.EW).performClick();
        pick(post, p -> {
            // The save button shows only once the picker is ready, so the price is typed after
            // that.
            AppRun.idleUntil(() -> p.findViewById(R.id.ae).getVisibility() == View.VISIBLE, 5000);
            ((EditText) p.findViewById(R.id.HR)).setText(price);
            p.findViewById(R.id.ae).performClick();
        });
    }

    @Test
    public void postAdWithPhotosFromHomeShowsItInTheFeed() throws Exception {
        AppRun.logIn("post1@example.com");
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        home.findViewById(R.id.YE).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // yikgl is 0 when the form opens for a new ad; the edit path is checked for 1.
        assertEquals(0, started.intent.getIntExtra("yikgl", -1));
        PostAdActivity post = AppRun.launch(started.intent);
        fillAd(post, "Electronics", "Phones", "Phone for sale");

        // without a price its label turns red, a toast asks for the missing fields and nothing is sent
        post.findViewById(R.id.jL).performClick();
        TextView priceLabel = post.findViewById(R.id.sF);
        // Only the missing price label turns the error colour; GQ stays in the normal text colour
        // below.
        AppRun.idleUntil(() -> priceLabel.getCurrentTextColor() == ContextCompat.getColor(post, R.color.post_attr_error), 5000);
        assertEquals(post.getString(R.string.item_attr_err_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(ContextCompat.getColor(post, R.color.text), ((TextView) post.findViewById(R.id.GQ)).getCurrentTextColor());

        // the price form keeps its save button while the field is empty, and saves once a price is typed
        post.findViewById(R.id.EW).performClick();
        pick(post, p -> {
            AppRun.idleUntil(() -> p.findViewById(R.id.ae).getVisibility() == View.VISIBLE, 5000);
            p.findViewById(R.id.ae).performClick();
            // An empty price is not saved: the picker stays open until a value is typed.
            assertFalse(p.isFinishing());
            ((EditText) p.findViewById(R.id.HR)).setText("250");
            p.findViewById(R.id.ae).performClick();
        });
        post.findViewById(R.id.jL).performClick();
        AppRun.idleUntil(post::isFinishing, 10000);
        assertEquals(post.getString(R.string.pst_published), ShadowToast.getTextOfLatestToast());
        // The post screen's result is forwarded to home so it reloads its feed.
        shadowOf(home).callOnActivityResult(started.requestCode, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());

        AppRun.idleUntil(() -> find(home.findViewById(R.id.bF), "Phone for sale") != null, 10000);
        // Row 0 of page 0 of the qpnec feed is the ad just posted.
        JSONObject row = reply(new JSONObject().put("jdfgv", "qpnec").put("cdfec", 0)).getJSONArray("macye").getJSONObject(0);
        JSONObject ad = detail(row.getLong("yugiy"));
        assertEquals("Phone for sale", ad.getString("etoda"));
        assertEquals(3010000, ad.getInt("lnmnp"));
        assertEquals(250, ad.getDouble("ziqta"), 0);
        assertEquals("[\"Lyon\"]", ad.getJSONArray("gifwn").toString());
        JSONArray photos = ad.getJSONArray("mtqyf");
        assertEquals(2, photos.length());
        // The feed row's hhrgo equals the ad's first photo id, so the first photo added is the one
        // shown in the feed.
        assertEquals(photos.getLong(0), row.getLong("hhrgo"));
        assertTrue(isPhoto(Color.RED, photos.getLong(0)));
        assertTrue(isPhoto(Color.BLUE, photos.getLong(1)));
    }

    @Test
    public void postingPastTheMemberLimitShowsTheLimitDialog() throws Exception {
        AppRun.logIn("post2@example.com");
        // The limit comes from the backend's own data object, so the test follows whatever value
        // it holds.
        int limit = ((JSONObject) state("data")).getInt("listingLimit");
        // Exactly limit listings exist before the form opens, so this ad is one past it.
        for (int i = 0; i < limit; i++) seed("Old phone " + i, Color.GRAY);
        PostAdActivity post = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), PostAdActivity.class).putExtra("yikgl", 0));
        fillAd(post, "Electronics", "Phones", "One too many");
        setPrice(post, "10");
        ViewGroup photos = post.findViewById(R.id.pw);
        int shown = photos.getChildCount();
        post.findViewById(R.id.jL).performClick();
        // The expected dialog text is the limit message with the limit filled in.
        String message = String.format(post.getString(R.string.pst_limit_reached), String.valueOf(limit));
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message) != null, 10000);
        assertFalse(post.isFinishing());
        // The server still holds exactly limit listings, so the refused ad was not stored.
        assertEquals(limit, reply(new JSONObject().put("jdfgv", "ieahh")).getJSONObject("bapug").getJSONArray("grnxm").length());

        // the refused ad keeps its photos and can be sent again
        ShadowDialog.getLatestDialog().dismiss();
        post.findViewById(R.id.jL).performClick();
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing(), 10000);
        // The photo count is unchanged after the second attempt, so a refusal does not clear the
        // form.
        assertEquals(shown, photos.getChildCount());
    }

    @Test
    public void editOwnAdKeepsTheNewPriceAndTheRemovedPhoto() throws Exception {
        AppRun.logIn("edit1@example.com");
        // The listing starts with a red photo then a blue one.
        long id = seed("Old phone", Color.RED, Color.BLUE);
        ItemDetailActivity detail = openDetail(id, "About Old phone");
        tapMenu(detail, R.id.toolbar, R.id.action_edit_listing);
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1, started.intent.getIntExtra("yikgl", -1));
        PostAdActivity post = AppRun.launch(started.intent);

        // the form comes filled, with the listing's photos downloaded from the backend
        ViewGroup photos = post.findViewById(R.id.pw);
        // Two photo children and a filled DO field show that the stored listing and both photos
        // have loaded.
        AppRun.idleUntil(() -> photos.getChildCount() == 2 && post.findViewById(R.id.DO) != null
                && ((TextView) post.findViewById(R.id.DO)).length() > 0, 10000);
        assertEquals("Old phone", ((EditText) post.findViewById(R.id.Ob)).getText().toString());
        setPrice(post, "80");
        ((ViewGroup) photos.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, photos.getChildCount());
        post.findViewById(R.id.jL).performClick();
        AppRun.idleUntil(post::isFinishing, 10000);
        shadowOf(detail).callOnActivityResult(started.requestCode, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());

        AppRun.idleUntil(() -> AppRun.texts(detail).contains("80 €"), 10000);
        JSONObject ad = detail(id);
        assertEquals("Old phone", ad.getString("etoda"));
        JSONArray kept = ad.getJSONArray("mtqyf");
        assertEquals(1, kept.length());
        // The remaining photo is blue, so the removed one was the first, red, photo.
        assertTrue(isPhoto(Color.BLUE, kept.getLong(0)));
    }

    static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryFormsShowRoomsForHousesOnlyAndACarsPowerReopensWithItsValue() throws Exception {
        AppRun.logIn("car1@example.com");
        PostAdActivity post = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), PostAdActivity.class).putExtra("yikgl", 0));
        chooseCategory(post, "Real estate", "Land");
        // Rooms (yZ) are hidden for Land and shown for Houses in the same form, so the form
        // changes with the subcategory.
        assertEquals(View.GONE, post.findViewById(R.id.yZ).getVisibility());
        chooseCategory(post, "Real estate", "Houses");
        assertEquals(View.VISIBLE, post.findViewById(R.id.yZ).getVisibility());

        chooseCategory(post, "Automobile", "Cars");
        // The first pass types 1500 and saves; the second saves without typing, so the power
        // picker must reopen holding 1500 for the label to keep it.
        for (String typed : new String[]{"1500", null}) {
            post.findViewById(R.id.hJ).performClick();
            pick(post, p -> {
                if (typed != null) ((EditText) p.findViewById(R.id.Ay)).setText(typed);
                p.findViewById(R.id.ae).performClick();
            });
        }
        // The label shows the value with digit grouping, e.g. 1500 as "1,500 ".
        assertTrue(label(post, R.id.So).startsWith("1,500 "));
    }

    @Test
    public void fashionAdShowsItsAttributesInTheDetailAndTheEditFormAndAnEditChangesOnlyThePrice() throws Exception {
        BackendServer.Account me = AppRun.logIn("attr1@example.com");
        // The phone and dial fields of the member's account are set by reflection so the detail
        // header has a phone to show.
        for (String[] field : new String[][]{{"phone", "612345678"}, {"dial", "33"}}) {
            Field f = BackendServer.Account.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            f.set(me, field[1]);
        }
        PostAdActivity post = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), PostAdActivity.class).putExtra("yikgl", 0));
        fillAd(post, "Fashion", "Shoes", "Red shoes");
        post.findViewById(R.id.Hi).performClick();
        pick(post, p -> {
            tapRow(p, R.id.Wl, "M");
            p.findViewById(R.id.ae).performClick();
        });
        post.findViewById(R.id.ou).performClick();
        pick(post, p -> {
            tapRow(p, R.id.Hd, "Red");
            // Both colours are chosen in one picker visit, which the detail and edit form later
            // show as "Red, Blue".
            tapRow(p, R.id.Hd, "Blue");
            // each colour row shows its own colour
            assertEquals(0xFFD32F2F, swatch(p, "Red"));
            assertEquals(0xFF1976D2, swatch(p, "Blue"));
            p.findViewById(R.id.ae).performClick();
        });
        // Negotiable starts as the yes the form sends when it is left alone
        assertEquals(post.getString(R.string.item_yes), label(post, R.id.lw));
        post.findViewById(R.id.Wr).performClick();
        pick(post, p -> p.findViewById(R.id.BG).performClick());
        // The condition label is read as it stands after the pick and later compared in the detail
        // and edit form.
        String condition = label(post, R.id.vx);
        setPrice(post, "40");
        post.findViewById(R.id.jL).performClick();
        AppRun.idleUntil(post::isFinishing, 10000);
        // The member has only this listing, so grnxm entry 0 is it.
        long id = reply(new JSONObject().put("jdfgv", "ieahh")).getJSONObject("bapug").getJSONArray("grnxm").getJSONObject(0).getLong("yugiy");
        JSONObject posted = detail(id);

        // the detail shows sizes, condition and colours in their rows, the phone only in the header, and no distribution
        ItemDetailActivity detail = openDetail(id, "Red, Blue");
        // Position 0 of the detail list is the header holding the attribute rows.
        View header = ((RecyclerView) detail.findViewById(R.id.detail_list)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("M", ((TextView) header.findViewById(R.id.tf)).getText().toString());
        // The condition is shown after two spaces, a bullet and two spaces.
        assertEquals("  \u2022  " + condition, ((TextView) header.findViewById(R.id.vx)).getText().toString());
        assertEquals("Red, Blue", ((TextView) header.findViewById(R.id.EO)).getText().toString());
        // Fy stays hidden for this listing.
        assertEquals(View.GONE, header.findViewById(R.id.Fy).getVisibility());
        assertTrue(AppRun.texts(detail).contains("612345678"));

        tapMenu(detail, R.id.toolbar, R.id.action_edit_listing);
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        PostAdActivity edit = AppRun.launch(started.intent);
        AppRun.idleUntil(() -> edit.findViewById(R.id.DO) != null && ((TextView) edit.findViewById(R.id.DO)).length() > 0, 10000);
        assertEquals("M", label(edit, R.id.nV));
        assertEquals("Red, Blue", label(edit, R.id.yG));
        assertEquals(condition, label(edit, R.id.vx));
        // Mn is empty in the edit form of this listing.
        assertEquals("", label(edit, R.id.Mn));
        assertEquals(edit.getString(R.string.item_no), label(edit, R.id.lw));
        setPrice(edit, "35");
        edit.findViewById(R.id.jL).performClick();
        AppRun.idleUntil(edit::isFinishing, 10000);
        shadowOf(detail).callOnActivityResult(started.requestCode, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        AppRun.idleUntil(() -> AppRun.texts(detail).contains("35 €"), 10000);
        JSONObject ad = detail(id);
        // Each listed field must be unchanged by the price edit; the key is the message, so a
        // failure names it.
        for (String key : new String[]{"fyofe", "qfbei", "xsitm", "vegpj", "iinsf", "etoda", "polmh"}) {
            assertEquals(key, posted.get(key).toString(), ad.get(key).toString());
        }
        // jgvoj stays absent after the edit.
        assertFalse(ad.has("jgvoj"));
    }

    @Test
    public void reportListingFromItsDetailSendsTheChosenReason() throws Exception {
        AppRun.logIn("seller9@example.com");
        long id = seed("Suspicious phone", Color.RED);
        // Logging in as another member makes the reporter someone other than the owner.
        AppRun.logIn("report1@example.com");
        ItemDetailActivity detail = openDetail(id, "About Suspicious phone");
        RecyclerView list = detail.findViewById(R.id.detail_list);
        // The report control Jo sits in the detail header at position 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Jo).performClick();
        Intent started = AppRun.nextStarted(detail, 5000);
        ReportActivity report = AppRun.launch(started);

        ListView reasons = report.findViewById(R.id.UM);
        // The reason list loads asynchronously and must hold exactly three entries.
        AppRun.idleUntil(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 3, 10000);
        // Tapping list position 1 fills the reason title and text, and the backend stores reason 2
        // for it.
        shadowOf(reasons).performItemClick(1);
        assertEquals("Wrong category", ((TextView) report.findViewById(R.id.Kj)).getText().toString());
        assertEquals("This listing is in the wrong category.", ((TextView) report.findViewById(R.id.ix)).getText().toString());
        report.findViewById(R.id.IL).performClick();
        AppRun.idleUntil(report::isFinishing, 10000);
        // The toast names the listing owner's key taken from the form the detail passed to the
        // report screen.
        ListingForm form = (ListingForm) started.getSerializableExtra("zuuje");
        assertEquals(String.format(report.getString(R.string.rp_successfully_reported), form.getOwnerKey()), ShadowToast.getTextOfLatestToast());
        @SuppressWarnings("unchecked")
        List<JSONObject> kept = (List<JSONObject>) state("reports");
        // The newest stored report is the last in the list.
        JSONObject last = kept.get(kept.size() - 1);
        assertEquals(id, last.getLong("listing"));
        assertEquals(2, last.getInt("reason"));
    }

    @Test
    public void myProfileShowsHeaderAndListingsAndEditingSavesIt() throws Exception {
        AppRun.logIn("prof1@example.com");
        seed("My phone", Color.RED);
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        home.findViewById(R.id.Rh).performClick();
        ItemGridActivity grid = AppRun.launch(AppRun.nextStarted(home, 5000));
        RecyclerView list = grid.findViewById(R.id.vg);
        AppRun.idleUntil(() -> list.getAdapter() != null && find(list, "prof1") != null, 10000);
        assertNotNull(find(list, "Paris, France"));
        // Two items: the profile header and the member's one listing.
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 1 is the listing row, which shows its price.
        assertNotNull(find(list.getChildAt(1), "100 €"));

        tapMenu(grid, R.id.tI, R.id.fB);
        ShadowActivity.IntentForResult started = shadowOf(grid).getNextStartedActivityForResult();
        // offline the cities and the profile do not come: a save is refused, and a listing reported removed is no crash
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ProfileEditActivity offline = AppRun.launch(started.intent);
        offline.findViewById(R.id.yJ).performClick();
        assertFalse(offline.isFinishing());
        ItemGridActivity offlineGrid = Robolectric.buildActivity(ItemGridActivity.class).setup().get();
        // A result listing a blank Listing as removed, delivered while offline, must not crash the
        // grid.
        shadowOf(offlineGrid).callOnActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("qslpt", new java.util.HashSet<>(List.of(new app.listing.Listing()))));
        // The saved network info is put back so the real edit can load.
        shadowOf(cm).setActiveNetworkInfo(online);

        ProfileEditActivity edit = AppRun.launch(started.intent);
        FilterAutoComplete city = edit.findViewById(R.id.gT);
        EditText dial = edit.findViewById(R.id.tg);
        // the cities come from the server and the dialing code is prefilled from the member's country
        AppRun.idleUntil(() -> city.getAdapter() != null && dial.length() > 0, 10000);
        EditText name = edit.findViewById(R.id.Rg);
        EditText about = edit.findViewById(R.id.zh);

        // an empty name and a too long text are refused field by field, and nothing is sent
        name.setText(" ");
        // 301 characters, one over the 300 the error message names.
        about.setText(new String(new char[301]).replace('\0', 'a'));
        edit.findViewById(R.id.yJ).performClick();
        // Each refused field carries its own error text, and the screen stays open.
        assertEquals(edit.getString(R.string.prof_display_name_null_error), String.valueOf(name.getError()));
        assertEquals(String.format(edit.getString(R.string.prof_about_me_max_length_error), "300"), String.valueOf(about.getError()));
        assertFalse(edit.isFinishing());

        name.setText("Jane Doe");
        about.setText("I sell phones.");
        dial.setText("33");
        ((EditText) edit.findViewById(R.id.bm)).setText("612345678");
        city.setText("Lyon");
        edit.findViewById(R.id.uM).performClick();
        // uM opens the photo source dialog; the avatar path uses ACTION_PICK instead of
        // ACTION_GET_CONTENT.
        pickFromGallery(edit, Intent.ACTION_PICK, Color.GREEN);
        ImageView avatar = edit.findViewById(R.id.wZ);
        // The avatar is shown as a rounded drawable once the picked photo is loaded.
        AppRun.idleUntil(() -> avatar.getDrawable() instanceof RoundedBitmapDrawable, 10000);
        edit.findViewById(R.id.yJ).performClick();
        AppRun.idleUntil(edit::isFinishing, 10000);
        // The edit result goes back to the grid so its header reloads with the saved values.
        shadowOf(grid).callOnActivityResult(started.requestCode, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        AppRun.idleUntil(() -> find(list, "Jane Doe") != null, 10000);
        assertNotNull(find(list, "I sell phones."));
        // The phone is shown with "+" and the dial code before the number.
        assertNotNull(find(list, "+33 612345678"));
        assertNotNull(find(list, "Lyon, France"));
        // The member's stored photo id, wvgpb, must serve the green picture that was picked.
        assertTrue(isPhoto(Color.GREEN, reply(new JSONObject().put("jdfgv", "ieahh")).getJSONObject("bapug").getLong("wvgpb")));
    }
}
