/*
 * Shared support for the Robolectric tests: a backend server loaded from a JSON file and started
 * once, a reset of the app's mutable statics to their first-seen values, a scripted first launch
 * and login, and helpers that pump the main looper until a condition holds. Tests call begin()
 * first, then firstLaunch() or logIn(); logIn() runs firstLaunch() itself. Screens are followed by
 * taking the next intent a shadow activity started and building that activity with launch(),
 * because Robolectric only records started intents.
 */
package com.belrorex.app.simpla;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the backend stand-in, drives the main looper while replies arrive, follows started screens. */
public final class AppRun {
    /**
     * Static, so every helper and test in this class loader shares one server object; tests use
     * its outbox and command method directly.
     */
    public static BackendServer backend;

    private AppRun() {
    }

    /** Starts the backend stand-in once per JVM (port 443, names resolved to this machine by the build's hosts file). */
    public static synchronized void startBackend() throws Exception {
        // The lock plus this early return make every later call in the same class loader a no-op.
        if (backend != null) return;
        backend = BackendServer.fromFile("stubs/backend/data.json");
        // A system property, not a static: each Robolectric sandbox of this JVM loads its own copy of this class.
        if (System.getProperty("backend.started") == null) {
            // Only the first class loader in the JVM binds the port; later ones still build their
            // own BackendServer from the file but do not start it.
            backend.start(443, System.getProperty("backend.keystore", "target/server.p12"), "changeit");
            System.setProperty("backend.started", "true");
        }
    }

    /**
     * Snapshot of every static non-final field in the scanned packages, keyed by Field; it is
     * built on the first begin() in this class loader and reused afterwards.
     */
    private static Map<Field, Object> initial;

    /**
     * Starts the backend and puts the app's static state (session caches, request guards, shared listeners) back to
     * its initial values, as a new process would have it: Robolectric keeps static fields between tests.
     */
    public static void begin() throws Exception {
        startBackend();
        if (initial == null) {
            initial = new HashMap<>();
            // Only these three package directories are scanned, and only their top level, so
            // classes in subpackages keep whatever statics earlier tests left.
            for (String pkg : new String[]{"util", "core", "custom"}) {
                File dir = new File(System.getProperty("build.classes", "target/classes"), "com/belrorex/app/simpla/" + pkg);
                for (String f : dir.list()) {
                    if (!f.endsWith(".class")) continue;
                    // The file name becomes a binary class name: AppHelper.class gives
                    // com.belrorex.app.simpla.util.AppHelper, and a nested Foo$Bar.class gives the
                    // same prefix plus Foo$Bar. Class.forName also runs static initializers, so
                    // the snapshot holds the values they set.
                    Class<?> c = Class.forName("com.belrorex.app.simpla." + pkg + "." + f.replace(".class", ""));
                    for (Field field : c.getDeclaredFields()) {
                        // Final statics are left out because Field.set throws on them; private
                        // ones are opened with setAccessible.
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                            field.setAccessible(true);
                            initial.put(field, field.get(null));
                        }
                    }
                }
            }
        }
        // Each field gets back the very object it held at snapshot time; a collection or listener
        // kept there is reassigned, not copied, so changes made inside it remain.
        for (Map.Entry<Field, Object> e : initial.entrySet()) e.getKey().set(null, e.getValue());
    }

    /** First launch as a new device meets it: registration saved, then the country and city a user would pick. */
    public static void firstLaunch() throws Exception {
        Activity startup = Robolectric.buildActivity(com.belrorex.app.simpla.core.StartupActivity.class).setup().get();
        // The startup screen starting its next screen shows that the startup work is done; the
        // intent is consumed here and not launched.
        nextStarted(startup, 20000);
        com.belrorex.app.simpla.util.AppHelper helper = new com.belrorex.app.simpla.util.AppHelper(startup.getApplicationContext());
        // The guest country and city are written directly through AppHelper instead of being
        // picked on a screen.
        helper.setGuestCountryId(1);
        helper.setGuestCityId(101);
    }

    /** A member with an active account in the backend stand-in, logged in through LoginActivity's e-mail form. */
    public static BackendServer.Account logIn(String email) throws Exception {
        firstLaunch();
        // The display name is the part of the address before the @, so an address starting with
        // abc@ gives abc; an address without @ makes substring throw.
        BackendServer.Account account = backend.activeAccount(email, "secret1", email.substring(0, email.indexOf('@')));
        com.belrorex.app.simpla.core.LoginActivity login = Robolectric.buildActivity(com.belrorex.app.simpla.core.LoginActivity.class).setup().get();
        login.findViewById(R.id.BR).performClick();
        ((TextView) login.findViewById(R.id.yd)).setText(email);
        ((TextView) login.findViewById(R.id.qE)).setText("secret1");
        // onLoginClick is called directly with a null view.
        login.onLoginClick(null);
        // The login counts as done when the screen finishes itself; otherwise the test fails after
        // 10 s.
        idleUntil(login::isFinishing, 10000);
        return account;
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void idleUntil(BooleanSupplier condition, long millis) {
        // The deadline uses wall-clock time because backend replies arrive on other threads, and
        // virtual looper time alone would not let them in.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Each pass first runs every task already queued on the main looper, which is how
            // replies posted from worker threads reach the UI.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked after the condition, so a condition met on the last pass
            // still passes. With a condition that is always true, as Launcher uses it, the call
            // just drains the looper once.
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + millis + " ms");
            try {
                // The 20 ms real sleep gives worker threads time to post before the next drain.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another screen and returns that intent. */
    public static Intent nextStarted(Activity from, long millis) {
        final Intent[] found = new Intent[1];
        // The one-element array lets the lambda hand the intent out. getNextStartedActivity
        // removes the intent it returns, so each call sees the next started screen.
        idleUntil(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        return found[0];
    }

    /** Creates, starts and resumes the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent() is null and this throws;
        // setup() takes the activity through create, start and resume.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        return c.get();
    }

    /** The texts of the visible TextViews (buttons and fields included), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view is skipped together with its whole subtree, so a visible child
        // inside a gone container is never listed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Null and empty texts are dropped, so fields with no input do not appear.
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Draws the whole window into a PNG file. */
    public static void png(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a window that is not yet laid out
        // still yields a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
