/*
 * Fills list rows from Listing objects, loads listing images with Glide, and sends favorite
 * changes to the server through a queue that runs one request at a time. bindItem picks a title
 * layout from the category code that AppHelper derives from the listing. It fills the detail text
 * either directly or after a background lookup. saveFavorite appends a request to pendingTasks and
 * calls runNextTask, which starts it only when the static RemoteCommandHandler.favoriteSavePending
 * flag is false. onResponse then starts the next queued request. Image URLs carry the client id
 * and both tokens as they stand at call time.
 */
package com.belrorex.app.simpla.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import app.listing.Listing;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.model.room.viewmodel.SettingsViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds Listing rows to views and runs queued requests one at a time, gated by the shared
 * RemoteCommandHandler.favoriteSavePending flag.
 */
public class ListItemBinder {
    /**
     * Queue of favorite requests, created by postTask on first use. runNextTask takes tasks from
     * the front, so they run in the order they were added.
     */
    private List<Runnable> pendingTasks;
    private Activity activity;
    private MessageRouter router;
    private CallbackRegistry callbacks;
    /**
     * Built once from the application context and used for category codes, labels, the language
     * code and the client id.
     */
    private AppHelper formatter;

    public ListItemBinder(Activity activity, MessageRouter router) {
        this.activity = activity;
        this.router = router;
        formatter = new AppHelper(activity.getApplicationContext());
    }

    /**
     * getCategoryCodeFromId must return a non-null code, since startsWith is called on it
     * directly.
     */
    public void bindItem(final Listing item, final TextView titleView, final TextView detailView) {
        String category = formatter.getCategoryCodeFromId(item.getCategoryId());
        // The first matching prefix wins. For example, code "0905" matches no branch and leaves
        // titleView with whatever text it already had. A code starting "0960" reaches only the
        // last branch, because it does not start with "0901".
        if (category.startsWith("01") || category.startsWith("03") || category.startsWith("04") || category.startsWith("07")
                || category.startsWith("02") || category.startsWith("08") || category.startsWith("10") || category.startsWith("0901")
                || category.startsWith("11") || category.startsWith("12")) {
            String code = item.getCode();
            titleView.setText(code);
        } else if (category.startsWith("05")) {
            // Type label, formatted area and code, joined by a bullet with two spaces on each
            // side.
            String text = formatter.getListingTypeLabel(item.getListingType()) + "  \u2022  " + item.formatArea(formatter) + "  \u2022  " + item.getCode();
            titleView.setText(text);
        } else if (category.startsWith("06")) {
            String text = formatter.getListingTypeLabel(item.getListingType()) + "  \u2022  ";
            // A null description is skipped together with its bullet, so the title becomes label,
            // bullet, code.
            if (item.getDescription() != null) {
                text = text + item.getDescription() + "  \u2022  ";
            }
            text = text + item.getCode();
            titleView.setText(text);
        } else if (category.startsWith("0960")) {
            String text = item.formatDate(formatter) + "  \u2022  " + item.getCode();
            titleView.setText(text);
        }

        // A missing or empty display text is replaced by a label looked up off the main thread.
        // The result is posted to the main looper because views may only be changed on the UI
        // thread, so detailView updates after bindItem has returned.
        // The tag tells a late label whether the row still shows this item.
        detailView.setTag(item);
        if (item.getCityNames() == null || item.getCityNames().equalsIgnoreCase("")) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // A new SettingsViewModel is created for each lookup, on the executor thread
                    // rather than the UI thread.
                    SettingsViewModel settingsViewModel = new SettingsViewModel(activity.getApplication());
                    String label = settingsViewModel.getCountryName(item.getCountryId(), formatter.getLanguageCode());
                    final String text = activity.getString(R.string.item_city_all) + "(" + label + ")";
                    new Handler(activity.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (detailView.getTag() == item) {
                                detailView.setText(text);
                            }
                        }
                    });
                }
            });
        } else {
            detailView.setText(item.getCityNames());
        }
    }

    /**
     * responseData is not read. A response only lets the queue advance, and runNextTask still
     * starts nothing while the flag is true.
     */
    public void onResponse(JSONObject responseData) {
        if (pendingTasks != null && pendingTasks.size() > 0) {
            runNextTask();
        }
    }

    /**
     * Created on the first call; later calls return the same registry.
     */
    public CallbackRegistry getRegistry() {
        if (callbacks == null) {
            callbacks = new CallbackRegistry();
        }
        return callbacks;
    }

    public void loadImage(long mediaId, long version, ImageView imageView) {
        // The media id and version are part of the URL, so a new version gives a different URL and
        // a separate Glide cache entry. The image is cropped to a circle.
        String url = "https://www.service.example/ayofi/undpz?jh=" + formatter.getClientId() + "&qw=" + Globals.sessionToken + "&ue=" + RemoteCommandHandler.serverToken + "&ot=" + mediaId + "&hf=" + version;
        Glide.with(activity.getApplicationContext()).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    // Starts the next queued request unless one is already running.
    public void runNextTask() {
        // The flag is static, so it gates the queues of every ListItemBinder together. This class
        // sets it but never clears it, and while it stays true a call returns and leaves the queue
        // untouched.
        if (!RemoteCommandHandler.favoriteSavePending) {
            RemoteCommandHandler.favoriteSavePending = true;
            // remove(0) throws on an empty list. Both callers ensure a task is queued: onResponse
            // by checking the size, and saveFavorite by adding one first.
            Runnable task = pendingTasks.remove(0);
            TaskExecutor.execute(task);
        }
    }

    public void loadImageWithSource(String categoryCode, long mediaId, long version, ImageView imageView) {
        String url1 = "https://www.service.example/ayofi/ljfpam?jh=" + formatter.getClientId() + "&qw=" + Globals.sessionToken + "&ue=" + RemoteCommandHandler.serverToken + "&us=" + categoryCode + "&ot=" + mediaId + "&hf=" + version;
        String url2 = "https://www.service.example/ayofi/srgle?jh=" + formatter.getClientId() + "&qw=" + Globals.sessionToken + "&ue=" + RemoteCommandHandler.serverToken + "&us=" + categoryCode + "&ot=" + mediaId + "&hf=" + version;
        RequestBuilder<Drawable> builder = Glide.with(activity.getApplicationContext()).load(url1);
        // The second URL is loaded as a thumbnail request, which is shown until the first URL's
        // image arrives.
        builder.thumbnail(Glide.with(activity.getApplicationContext()).load(url2));
        builder.into(imageView);
    }

    /**
     * If a request is already in flight, the new task waits in the queue until onResponse calls
     * runNextTask.
     */
    public void saveFavorite(final String action, final long listingId, final int categoryId) {
        postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("jdfgv", "igsqf");
                    params.put("sflvy", action);
                    params.put("wlnri", listingId);
                    params.put("cyvdk", categoryId);
                    // The result goes to the router given to the constructor.
                    RemoteCommandHandler.sendWithAuthToken(activity.getApplicationContext(), params, router);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        runNextTask();
    }

    private void postTask(Runnable task) {
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
        pendingTasks.add(task);
    }
}
