/*
 * Collects an email, a password and its confirmation, and checks them with FormValidator. Only
 * when both checks pass does it build a JSON request on a TaskExecutor thread and hand it to
 * RemoteCommandHandler, together with the MessageRouter made in onCreate. The static isRegistering
 * flag is shared by the tap path and the background task: it is set before the task is queued and
 * cleared in this file only when building the request throws. Replies post their dialogs and
 * toasts through the Handler made in onCreate, so onCreate must run before any submit or reply.
 */
package com.belrorex.app.simpla.core;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.DialogHelper;
import com.belrorex.app.simpla.util.FormValidator;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration form. It validates locally, then sends the account request. The reply arrives in
 * onRegisterResult, or in onOffline or onRequestFailed, both of which go through ToastHelper.
 */
public class RegisterActivity extends AppCompatActivity implements MessageRouter.AccountListener {

    private EditText emailInput;

    private EditText passwordInput;

    private EditText confirmInput;

    /**
     * Created in onCreate on the main thread, so work posted through it from the background task
     * or the router callbacks runs on the main thread.
     */
    private Handler handler;

    /**
     * Supplies the loading indicator, plus the country, time zone and language values that go into
     * the request.
     */
    private AppHelper session;

    /**
     * Routes the reply to this activity's AccountListener methods; onCreate registers the
     * listener.
     */
    private MessageRouter requester;

    /**
     * Static, so every instance of this activity shares it and it outlives any one of them; while
     * it is true, sendRegistration queues nothing.
     */
    public static boolean isRegistering;


    /**
     * Called by onRegisterResult when the reply reports an existing account; DialogHelper posts
     * the dialog through handler rather than showing it at once.
     */
    private void showAccountExistsDialog() {
        new DialogHelper().postResourceDialog(
                this,
                handler,
                R.string.ca_account_exist_title,
                R.string.ca_account_exist
        );
    }

    private void onSubmitClicked() {
        // When validation fails nothing is sent; validateForm has already marked the fields and
        // moved focus.
        if (validateForm()) {
            sendRegistration();
        }
    }

    /**
     * Both validators always run before their results are combined, so each field gets its own
     * error state even when the email has already failed.
     */
    private boolean validateForm() {
        FormValidator validator = new FormValidator();
        boolean emailValid =
                validator.validateEmail(
                        emailInput,
                        getString(R.string.profile_email_error),
                        false,
                        getString(R.string.profile_email_null_error)
                );
        boolean passwordValid =
                validator.validatePassword(
                        passwordInput,
                        confirmInput,
                        getString(R.string.profile_password_null_error),
                        getString(R.string.profile_password_match_error),
                        getString(R.string.profile_password_error)
                );

        boolean isValid = emailValid && passwordValid;

        if (!isValid) {
            // Removes the watcher that an earlier failed submit stored in the field's tag before a
            // new one is attached, so repeated failures leave at most one watcher per field from
            // this path; on the first failure the tag holds nothing yet.
            emailInput.removeTextChangedListener(
                    (TextWatcher) emailInput.getTag(emailInput.getId())
            );
            passwordInput.removeTextChangedListener(
                    (TextWatcher) passwordInput.getTag(passwordInput.getId())
            );
            confirmInput.removeTextChangedListener(
                    (TextWatcher) confirmInput.getTag(confirmInput.getId())
            );
            attachErrorClearer(emailInput);
            attachErrorClearer(passwordInput);
            attachErrorClearer(confirmInput);

            // Focus goes to the first invalid field in form order, email before password.
            if (!emailValid) {
                emailInput.requestFocus();
            } else if (!passwordValid) {
                passwordInput.requestFocus();
            }
        }
        return isValid;
    }

    /**
     * The field texts are read inside the task, so the request carries their values when the task
     * runs, not at the moment of the tap.
     */
    private void sendRegistration() {
        if (!isRegistering) {
            // The indicator is shown only when a request will be queued. onRegisterResult hides
            // it.
            session.showLoadingIndicator(this, handler);
            // Set before scheduling, so a second tap before the task runs sends nothing.
            isRegistering = true;
            TaskExecutor.execute(
                    new Runnable() {
                        public void run() {
                            try {
                                // The first two pairs are fixed values; the rest are the trimmed
                                // field texts and the session settings, so spaces around the
                                // password and its confirmation never reach the request.
                                JSONObject model = new JSONObject();
                                model.put("jdfgv", "cfrwu");
                                model.put("dhgvk", "dcqaf");
                                model.put(
                                        "nozfv",
                                        emailInput.getText().toString().trim()
                                );
                                model.put(
                                        "ytuhb",
                                        passwordInput.getText().toString().trim()
                                );
                                model.put(
                                        "pyvfz",
                                        confirmInput.getText().toString().trim()
                                );
                                model.put(
                                        "rzbcg",
                                        session.getGuestCountryId()
                                );
                                model.put(
                                        "tegja",
                                        session.getTimeZoneId()
                                );
                                model.put(
                                        "gpkiu",
                                        session.getLanguageCode()
                                );
                                // Sends with the application context rather than the activity;
                                // requester receives the outcome.
                                RemoteCommandHandler.sendWithAppParams(
                                        getApplicationContext(),
                                        model,
                                        requester
                                );
                            } catch (
                                    JSONException e) {
                                // Clears the guard so that a later tap can try again.
                                isRegistering = false;
                            }
                        }
                    }
            );
        }
    }

    /**
     * Posted to handler and skipped if the activity is already finishing, so a late reply opens no
     * dialog on a closing screen.
     */
    private void showSuccessDialog(final String username) {
        handler.post(
                new Runnable() {
                    public void run() {
                        if (!isFinishing()) {
                            // Account created successfully dialog
                            String title =
                                    getString(
                                            R.string.ca_title
                                    );
                            // username fills the format argument of ca_successful_message;
                            // onRegisterResult passes the trimmed email.
                            String message =
                                    String.format(
                                            getString(R.string.ca_successful_message),
                                            username
                                    );
                            final AlertDialog dialog =
                                    new DialogHelper().showTextDialog(
                                            RegisterActivity.this,
                                            title,
                                            message
                                    );
                            // Tapping the Kx view of the dialog first dismisses the dialog and
                            // then finishes this activity.
                            dialog.findViewById(R.id.Kx).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                View v) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }
                            );
                        }
                    }
                }
        );
    }

    @Override
    public void onOffline(String errorMessage) {
        // Posts a network-error toast through handler; errorMessage itself is not shown.
        ToastHelper.postNetworkErrorToast(this, handler, false);
    }

    /**
     * Stores the watcher in the field's tag under the field's own id, so that validateForm can
     * find and remove it on the next failure.
     */
    public void attachErrorClearer(final EditText editText) {
        TextWatcher textWatcher =
                new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {
                        // The watcher acts once. On the first edit of a field that shows an error,
                        // it clears the error and unregisters itself; an edit to a field with no
                        // error leaves the watcher in place.
                        if (editText.getError() != null) {
                            editText.setError(null);
                            editText.removeTextChangedListener(this);
                        }
                    }

                    public void onTextChanged(
                            CharSequence s, int start, int before, int count) {
                    }
                };
        editText.setTag(editText.getId(), textWatcher);
        editText.addTextChangedListener(textWatcher);
    }


    /**
     * The boolean under "wjfkg" chooses the outcome: false shows the success dialog, true shows
     * the account-exists dialog. If the key is missing, getBoolean throws JSONException out of
     * this method before the indicator is hidden.
     */
    @Override
    public void onRegisterResult(JSONObject data) throws JSONException {
        boolean exists = data.getBoolean("wjfkg");

        if (!exists) {
            showSuccessDialog(emailInput.getText().toString().trim());
        } else {
            showAccountExistsDialog();
        }
        // Runs after either dialog has been posted.
        session.hideLoadingIndicator(this, handler);
    }

    @Override
    public void onRequestFailed(String warningMessage) {
        // Posts a server-error toast; warningMessage is not used.
        ToastHelper.postServerErrorToast(this, handler, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achokis);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // handler, session and requester are all created here, before the submit button can be
        // tapped.
        handler = new Handler();

        session = new AppHelper(getApplicationContext());

        emailInput = findViewById(R.id.yd);
        passwordInput = findViewById(R.id.qE);
        confirmInput = findViewById(R.id.Ux);

        findViewById(R.id.JW).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSubmitClicked();
            }
        });

        // Each activity instance gets its own MessageRouter bound to itself, so replies go back to
        // the instance that sent the request.
        requester = new MessageRouter();
        requester.setAccountListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The network receiver is registered only while this screen is between onResume and
        // onPause.
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    public void onResume() {
        super.onResume();
        NetworkStateReceiver.register(getApplicationContext());
    }

    public void onStart() {
        super.onStart();
    }
}
