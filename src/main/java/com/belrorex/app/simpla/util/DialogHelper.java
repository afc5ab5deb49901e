/*
 * Builds and shows AlertDialogs whose button row comes from an inflated layout. Every public
 * method ends in show, which sets the title, message and view on a builder, creates the dialog and
 * shows it. The resource variants only resolve their string ids before delegating. postTextDialog
 * adds the move to the handler's thread and the OK wiring.
 */
package com.belrorex.app.simpla.util;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belrorex.app.simpla.R;

/**
 * Title and message come from the builder; the view set on it holds only the buttons. The show*
 * variants run on the UI thread and leave the buttons to the caller, which finds them on the
 * returned (already shown) dialog. The post* variants run from any thread and close on OK.
 */
public class DialogHelper {

    public AlertDialog showTextDialog(Activity activity, String title, String message) {
        return show(activity, title, message, R.layout.dialog_ok);
    }

    public AlertDialog showResourceDialog(Activity activity, int titleRes, int messageRes) {
        // Strings are resolved from the activity, so they follow its current resources.
        return showTextDialog(activity, activity.getString(titleRes), activity.getString(messageRes));
    }

    // Two buttons: dE and XV.
    public AlertDialog showActivityTextDialog(Activity activity, String title, String message) {
        return show(activity, title, message, R.layout.dialog_actions);
    }

    public void postTextDialog(final Activity activity, Handler handler, final String title, final String message) {
        // run executes on the handler's thread; for a main-looper handler that is the UI thread
        // the dialog needs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The reply may arrive after the user left the screen.
                if (!activity.isFinishing()) {
                    final AlertDialog dialog = showTextDialog(activity, title, message);
                    // The lookup comes after show, since an AlertDialog's content views exist only
                    // once it has been created and shown.
                    dialog.findViewById(R.id.Kx).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    public void postResourceDialog(Activity activity, Handler handler, int titleRes, int messageRes) {
        postTextDialog(activity, handler, activity.getString(titleRes), activity.getString(messageRes));
    }

    private AlertDialog show(Activity activity, String title, String message, int layout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // Inflating with a null parent means the layout root's layout_ attributes are ignored, and
        // the dialog places the view itself.
        builder.setView(LayoutInflater.from(activity).inflate(layout, null));
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
