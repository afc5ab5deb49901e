/*
 * Reads the activation URI from the launching intent and sends it to the server once, guarded by
 * the static linkSubmitted flag. If onCreate finds no session token yet, the send waits until
 * MessageRouter calls onReload, which retries and then drops itself as the reload listener. The
 * reply reaches onActivation off the UI thread. Its return code picks a title and message, which
 * are posted to the UI thread and shown by showResult. Network and server failures only raise
 * toasts.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.DialogHelper;
import com.belrorex.app.simpla.util.Globals;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account activation from the e-mail link. The link URI is sent whole (ylvdo) once the session token
 * is known; the outcome is shown in a dialog whose OK button opens HomeActivity2.
 */
public class ActivationLinkActivity extends androidx.appcompat.app.AppCompatActivity implements
        MessageRouter.TicketListener, MessageRouter.ReloadListener {

    private AppHelper userSession;
    private MessageRouter apiClient;
    private Handler handler;

    /** Guard against duplicate link submissions, cleared by RemoteCommandHandler on the reply */
    public static boolean linkSubmitted = false;

    /**
     * Sends the link if it could not be sent in onCreate because the session token was still null.
     */
    @Override
    public void onReload() {
        // Reads the current intent, so a link delivered later through onNewIntent is the one sent.
        Uri data = getIntent().getData();

        if (data != null && Globals.sessionToken != null) {
            submitLink(data.toString());
        }

        // Clears the listener only while it still points at an instance of this activity, so a
        // listener another screen set later is left alone.
        if (MessageRouter.getReloadListener() instanceof ActivationLinkActivity) {
            MessageRouter.setReloadListener(null);
        }
    }

    private void submitLink(String linkData) {
        try {
            if (!linkSubmitted) {
                // Set before the JSON is built, so a reload arriving while the request is in
                // flight sends nothing. Because the flag is static, a recreated activity is
                // blocked too.
                linkSubmitted = true;

                JSONObject actionJson = new JSONObject();
                actionJson.put("jdfgv", "ylvdo");
                actionJson.put("piuxa", linkData);

                RemoteCommandHandler.sendWithAppParams(getApplicationContext(), actionJson, apiClient);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // Reset on a JSON failure, since nothing was sent; a later onReload can then try
            // again.
            linkSubmitted = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_link);

        // Created in onCreate, so it posts to the main thread; onActivation uses it to show the
        // dialog there.
        handler = new Handler();
        userSession = new AppHelper(getApplicationContext());
        apiClient = new MessageRouter();

        // Registered before the token check, so a token that arrives later still triggers
        // onReload.
        MessageRouter.setReloadListener(this);
        apiClient.setTicketListener(this);

        Uri data = getIntent().getData();

        if (data != null) {
            if (Globals.sessionToken != null) {
                submitLink(data.toString());
            }
        } else if (!isFinishing()) {
            // Without any URI the link cannot be checked, so the invalid-link dialog is shown at
            // once.
            showResult(R.string.ca_invalid_link_title, R.string.ca_invalid_link);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onReload reads the newest link. A second link is still
        // ignored while linkSubmitted stays true.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the screen is visible; onPause unregisters it, keeping the calls
        // paired.
        NetworkStateReceiver.register(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    // UI thread. OK closes the dialog and opens HomeActivity2 in a fresh task.
    private void showResult(int title, int message) {
        final androidx.appcompat.app.AlertDialog dialog = new DialogHelper()
                .showResourceDialog(this, title, message);

        dialog.findViewById(R.id.Kx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A session is requested before the home screen opens. The flags clear the back
                // stack, so Back cannot return to this screen.
                userSession.requestSession();
                Intent intent = new Intent(ActivationLinkActivity.this, HomeActivity2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Reply: {umnfc: {vadrb: 0 activated, 1 invalid link, 2 expired link}}; anything else is a
     * server error.
     */
    @Override
    public void onActivation(JSONObject dataObject) throws JSONException {
        // A reply without umnfc throws here, before any dialog is chosen.
        JSONObject result = dataObject.getJSONObject("umnfc");
        // A missing vadrb becomes Integer.MIN_VALUE, which no branch matches. For example, {umnfc:
        // {}} ends in the server-error dialog.
        int returnCode = result.has("vadrb") ? result.getInt("vadrb") : Integer.MIN_VALUE;

        final int title;
        final int message;
        if (returnCode == 0) {
            title = R.string.act_successful_title;
            message = R.string.act_successful;
        } else if (returnCode == 1) {
            title = R.string.ca_invalid_link_title;
            message = R.string.ca_invalid_link;
        } else if (returnCode == 2) {
            title = R.string.expired_link_title;
            message = R.string.expired_link;
        } else {
            title = R.string.dialog_server_error_title;
            message = R.string.dialog_server_error;
        }

        // The dialog must be built on the UI thread. The isFinishing check keeps it from opening
        // over an activity that is already closing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    showResult(title, message);
                }
            }
        });
    }

    @Override
    public void onOffline(String command) {
        ToastHelper.postNetworkErrorToast(ActivationLinkActivity.this, handler, false);
    }

    @Override
    public void onRequestFailed(String command) {
        ToastHelper.postServerErrorToast(ActivationLinkActivity.this, handler, false);
    }
}
