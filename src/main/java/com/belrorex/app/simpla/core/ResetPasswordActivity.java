package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.DialogHelper;
import com.belrorex.app.simpla.util.FormValidator;
import com.belrorex.app.simpla.util.Globals;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password reset flow activity.
 * 
 * Two-phase process:
 * <ol>
 *   <li>On launch, sends the reset link URI from the intent to the server
 *       for validation. The server responds with a token or an error code.</li>
 *   <li>User enters and confirms a new password ({@link #onSubmitClicked}),
 *       which is sent to the server with the reset token.</li>
 * </ol>
 * 
 * Codes from server (vadrb):
 * <ul>
 *   <li>0 → Valid link (stores reset token)</li>
 *   <li>1 → Invalid link (shows invalid link dialog)</li>
 *   <li>2 → Expired link (shows expired link dialog)</li>
 *   <li>other → Server error dialog</li>
 * </ul>
 */
public class ResetPasswordActivity extends androidx.appcompat.app.AppCompatActivity implements
        MessageRouter.NotifyListener, MessageRouter.ReloadListener {

    private AppHelper userSession;
    private MessageRouter apiClient;
    private Handler handler;
    private String token;

    /** Guard against duplicate reset submissions */
    public static boolean resetSubmitted = false;

    /** Guard against duplicate link submissions */
    public static boolean linkSubmitted = false;

    /**
     * Sends the reset link from the current intent for validation if the
     * app id is available, and clears the reload listener if it is an
     * {@link ActivationLinkActivity}.
     */
    @Override
    public void onReload() {
        Intent intent = getIntent();
        intent.getAction();
        Uri data = intent.getData();

        // Repeats the onCreate check. A link skipped there because Globals.sessionToken was
        // null is sent when onReload is called.
        if (data != null && Globals.sessionToken != null) {
            submitLink(data.toString());
        }

        // The static listener is cleared only when it holds an ActivationLinkActivity. A listener
        // set to this activity stays registered.
        if (MessageRouter.getReloadListener() instanceof ActivationLinkActivity) {
            MessageRouter.setReloadListener(null);
        }
    }

    /**
     * Send the reset link URI to the server for validation.
     *
     * @param linkData The reset link URI string
     */
    private void submitLink(String linkData) {
        try {
            // linkSubmitted is static. Here it is cleared only when building the request throws;
            // RemoteCommandHandler clears it when the validation is answered or fails.
            if (!linkSubmitted) {
                linkSubmitted = true;

                JSONObject actionJson = new JSONObject();
                actionJson.put("jdfgv", "svwqs");
                actionJson.put("piuxa", linkData);

                RemoteCommandHandler.sendWithAppParams(getApplicationContext(), actionJson, apiClient);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            linkSubmitted = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acsqvee);

        handler = new Handler();
        userSession = new AppHelper(getApplicationContext());
        apiClient = new MessageRouter();

        // Registered before the link check so that onReload can still send the link if the
        // session token is not yet set.
        MessageRouter.setReloadListener(this);
        apiClient.setNotifyListener(this);

        Intent intent = getIntent();
        Uri data = intent.getData();

        if (data != null) {
            String linkData = data.toString();
            if (Globals.sessionToken != null) {
                submitLink(linkData);
            }
        } else if (!isFinishing()) {
            final androidx.appcompat.app.AlertDialog dialog = new DialogHelper()
                    .showResourceDialog(this,
                            R.string.ca_invalid_link_title,
                            R.string.ca_invalid_link);

            dialog.findViewById(R.id.Kx).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            userSession.requestSession();
                            Intent intent = new Intent(ResetPasswordActivity.this,
                                    HomeActivity2.class);
                            // These flags clear the task, so Back from HomeActivity2 does not
                            // return to this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, onReload would keep reading the launch intent's link instead of the
        // newest one.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkStateReceiver.register(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    /**
     * Handle the link validation response from the server.
     * Server sends: {umnfc: {vadrb: code, jjsfr: reset token (when vadrb=0)}}
     * If valid (vadrb=0): stores the reset token for the password reset step.
     * Otherwise: shows the matching error dialog, which returns to the home screen.
     * 
     * @param dataObject Contains umnfc with vadrb (return code) and jjsfr (token)
     */
    @Override
    public void onResetLink(JSONObject dataObject) throws JSONException {
        final JSONObject result = dataObject.getJSONObject("umnfc");

        // The sentinel sends a response without "vadrb" to the server-error branch, because it
        // matches neither 0, 1 nor 2.
        int returnCode = Integer.MIN_VALUE;

        if (result.has("vadrb")) {
            returnCode = result.getInt("vadrb");
        }

        if (returnCode == 0) {
            // The token is written on the main thread, where submitReset reads it. If "jjsfr" is
            // absent, the token keeps its previous value, which is null on a fresh instance.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        token = result.getString("jjsfr");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            int title;
            int message;

            if (returnCode == 1) {
                title = R.string.invalid_link_title;
                message = R.string.invalid_link;
            } else if (returnCode == 2) {
                title = R.string.expired_link_title;
                message = R.string.expired_link;
            } else {
                title = R.string.dialog_server_error_title;
                message = R.string.dialog_server_error;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Skips the dialog when the activity is finishing, since the response may
                    // arrive after the user left.
                    if (!isFinishing()) {
                        final androidx.appcompat.app.AlertDialog dialog = new DialogHelper()
                                .showResourceDialog(ResetPasswordActivity.this,
                                        title, message);

                        dialog.findViewById(R.id.Kx).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        userSession.requestSession();
                                        Intent intent = new Intent(ResetPasswordActivity.this,
                                                HomeActivity2.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public void onPasswordChanged(JSONObject dataObject) {
        // The dialog code runs only after two passes through the handler queue. This puts it after
        // any message queued by the hideLoadingIndicator call below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            final androidx.appcompat.app.AlertDialog dialog = new DialogHelper()
                                    .showResourceDialog(ResetPasswordActivity.this,
                                            R.string.reset_successful_title,
                                            R.string.reset_successful);

                            dialog.findViewById(R.id.Kx).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            userSession.requestSession();
                                            Intent intent = new Intent(ResetPasswordActivity.this,
                                                    HomeActivity2.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                        }
                    }
                });
            }
        });

        userSession.hideLoadingIndicator(this, handler);
    }

    @Override
    public void onOffline(String command) {
        ToastHelper.postNetworkErrorToast(ResetPasswordActivity.this, handler, false);
    }

    @Override
    public void onRequestFailed(String command) {
        ToastHelper.postServerErrorToast(ResetPasswordActivity.this, handler, false);
    }

    public void onSubmitClicked(View v) {
        EditText passwordEdit = findViewById(R.id.Sz);
        EditText confirmPasswordEdit = findViewById(R.id.ai);

        FormValidator formValidator = new FormValidator();
        boolean isFormValid = formValidator.validatePassword(passwordEdit, confirmPasswordEdit,
                getString(R.string.profile_password_null_error),
                getString(R.string.profile_password_match_error),
                getString(R.string.profile_password_error));

        if (isFormValid) {
            // The values sent are trimmed, so leading or trailing spaces typed by the user are not
            // part of the password.
            String password = passwordEdit.getText().toString().trim();
            String confirmPassword = confirmPasswordEdit.getText().toString().trim();
            submitReset(password, confirmPassword);
        } else if (!isFormValid) {
            passwordEdit.requestFocus();
        }
    }

    /**
     * Send the new password and confirmation to the server together with
     * the reset token from link validation.
     * 
     * @param password The new password entered by the user
     * @param confirmPassword The password confirmation entered by the user
     */
    private void submitReset(String password, String confirmPassword) {
        // The indicator is shown before the guard is checked. It therefore also appears when
        // resetSubmitted is already set and nothing is sent.
        userSession.showLoadingIndicator(this, handler);

        try {
            // resetSubmitted is static. Here it is cleared only when building the request throws;
            // RemoteCommandHandler clears it when the reset is answered or fails.
            if (!resetSubmitted) {
                resetSubmitted = true;

                JSONObject actionJson = new JSONObject();
                actionJson.put("jdfgv", "mxvwr");
                // If token is still null, JSONObject.put drops the key, so the request goes out
                // without "jjsfr".
                actionJson.put("jjsfr", token);
                actionJson.put("sbasa", password);
                actionJson.put("ocjbs", confirmPassword);

                RemoteCommandHandler.sendWithAppParams(getApplicationContext(), actionJson, apiClient);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            resetSubmitted = false;
        }
    }

    /**
     * Called when the back button is clicked (XML onClick handler).
     * Delegates to the default back press behavior.
     */
    public void onBackClicked(View v) {
        super.onBackPressed();
    }
}
