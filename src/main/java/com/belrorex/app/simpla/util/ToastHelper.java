/*
 * Shows toasts for the user. The two error variants differ only in their string resource, and both
 * go through one private method that queues the toast on the caller's handler and can then close
 * the screen.
 */
package com.belrorex.app.simpla.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.belrorex.app.simpla.R;

/**
 * The handler variants are called from router callbacks on worker threads, so the toast is
 * posted; the text variant is called on the UI thread and shows at once.
 */
public class ToastHelper {

    // No network: the request was not sent (router status 0).
    public static void postNetworkErrorToast(final Activity activity, Handler handler, final boolean finish) {
        postToast(activity, handler, R.string.util_network_error, finish);
    }

    // The request was sent but failed (router status 1).
    public static void postServerErrorToast(final Activity activity, Handler handler, final boolean finish) {
        postToast(activity, handler, R.string.util_server_error, finish);
    }

    public static void showMessage(Activity activity, String text, int duration) {
        Toast.makeText(activity, text, duration).show();
    }

    private static void postToast(final Activity activity, Handler handler, final int textRes, final boolean finish) {
        // The toast and the optional finish run later, on the thread that drives the handler's
        // looper, not on the calling thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, textRes, Toast.LENGTH_SHORT).show();
                // Finishing comes after the toast is shown, inside the same posted task.
                if (finish) {
                    activity.finish();
                }
            }
        });
    }
}
