package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.AppRun;
import com.belrorex.app.simpla.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostingJobsTest {
    @Before
    public void setUp() throws Exception {
        AppRun.begin();
    }

    /** Opens the screen the activity started, lets the user act on it and hands its result back as Android would. */
    static Activity pick(Activity from, Consumer<AttributePickerActivity> action) throws Exception {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AppRun.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null, 5000);
        AttributePickerActivity picker = AppRun.launch(started[0].intent);
        action.accept(picker);
        AppRun.idleUntil(picker::isFinishing, 10000);
        shadowOf(from).callOnActivityResult(started[0].requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** Taps the row of a list that shows the text. */
    static void tapRow(Activity activity, int list, String text) {
        RecyclerView rv = activity.findViewById(list);
        View[] found = new View[1];
        AppRun.idleUntil(() -> (found[0] = find(rv, text)) != null, 10000);
        View v = found[0];
        while (!v.hasOnClickListeners() && v != rv) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A small PNG in the app's files, as a gallery would hand it over. */
    static Uri photo(Activity activity, String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** A gallery app the picker intent resolves to. */
    static void galleryInstalled(Activity activity) {
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }

    static org.json.JSONObject reply(org.json.JSONObject body, Activity a) throws Exception {
        body.put("uyqgd", new com.belrorex.app.simpla.util.AppHelper(a).getAuthToken());
        return new org.json.JSONObject(AppRun.backend.command(body.toString())).getJSONObject("rvoae");
    }

    static byte[] image(long id) throws Exception {
        try (java.io.InputStream in = new java.net.URL("https://www.listings.example/ayofi/heaje?ot=" + id).openStream()) {
            return in.readAllBytes();
        }
    }

    static int color(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void postAdWithPhotosFromHomeShowsItInTheFeed() throws Exception {
        AppRun.logIn("post1@example.com");
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        home.findViewById(R.id.YE).performClick();
        Intent postIntent = AppRun.nextStarted(home, 5000);
        assertEquals(0, postIntent.getIntExtra("yikgl", -1));
        PostAdActivity post = AppRun.launch(postIntent);

        // category: Electronics, then Phones in the nested level
        post.findViewById(R.id.cG).performClick();
        pick(post, top -> {
            tapRow(top, R.id.nY, "Electronics");
            try {
                pick(top, sub -> tapRow(sub, R.id.BT, "Phones"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        System.out.println("DBG " + AppRun.texts(post));
        AppRun.idleUntil(() -> "Phones".contentEquals(((TextView) post.findViewById(R.id.gz)).getText()), 5000);

        ((EditText) post.findViewById(R.id.Ob)).setText("Phone for sale");
        ((EditText) post.findViewById(R.id.ix)).setText("Barely used");
        post.findViewById(R.id.OY).performClick();
        pick(post, p -> p.findViewById(R.id.mz).performClick());
        post.findViewById(R.id.gq).performClick();
        pick(post, p -> {
            tapRow(p, R.id.Wl, "Lyon");
            p.findViewById(R.id.ae).performClick();
        });

        galleryInstalled(post);
        post.findViewById(R.id.mS).performClick();
        // dialog -> gallery
        View dialogGallery = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.JA);
        dialogGallery.performClick();
        Intent gallery = AppRun.nextStarted(post, 5000);
        shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo(post, "a.png", Color.RED)));
        post.findViewById(R.id.mS).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.JA).performClick();
        gallery = AppRun.nextStarted(post, 5000);
        shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo(post, "b.png", Color.BLUE)));
        ViewGroup photos = post.findViewById(R.id.pw);
        AppRun.idleUntil(() -> photos.getChildCount() == 2, 10000);

        // without a price the price label turns red and nothing is sent
        post.findViewById(R.id.jL).performClick();
        AppRun.idleUntil(() -> color(post, R.id.sF) == ContextCompat.getColor(post, R.color.post_attr_error), 5000);
        assertEquals(post.getString(R.string.item_attr_err_msg), ShadowToast.getTextOfLatestToast());

        post.findViewById(R.id.EW).performClick();
        pick(post, p -> {
            AppRun.idleUntil(() -> p.findViewById(R.id.ae).getVisibility() == View.VISIBLE, 5000);
            ((EditText) p.findViewById(R.id.HR)).setText("250");
            p.findViewById(R.id.ae).performClick();
        });
        post.findViewById(R.id.jL).performClick();
        AppRun.idleUntil(post::isFinishing, 10000);
        shadowOf(home).receiveResult(postIntent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());

        RecyclerView grid = home.findViewById(R.id.bF);
        AppRun.idleUntil(() -> find(grid, "Phone for sale") != null, 10000);
        org.json.JSONObject mine = reply(new org.json.JSONObject().put("jdfgv", "ieahh"), post);
        System.out.println("DBG mine " + mine);
        org.json.JSONObject l = mine.getJSONObject("bapug").getJSONArray("grnxm").getJSONObject(0);
        org.json.JSONObject d = reply(new org.json.JSONObject().put("jdfgv", "oqmkq").put("wlnri", l.getLong("yugiy")), post);
        System.out.println("DBG detail " + d);
        byte[] img = image(d.getJSONObject("tzdis").getJSONArray("mtqyf").getLong(0));
        System.out.println("DBG img " + img.length + " " + new String(img, 0, Math.min(60, img.length), "ISO-8859-1"));
    }
}
