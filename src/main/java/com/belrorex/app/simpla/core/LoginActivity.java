/*
 * Signs a user in by one of three routes: email and password from the form, a Google account, or a
 * Facebook login. Each route builds a JSONObject of coded keys, and submitLogin adds session
 * values to it and sends it through RemoteCommandHandler. Replies come back through the
 * MessageRouter.OrderListener methods: onSignIn stores the returned credentials in AppHelper and
 * finishes, or shows an error or not-activated dialog, and onPasswordResetRequested answers the
 * forgot-password dialog. The static isSigningIn and isResettingPassword flags drop a second
 * request while one is set, and UI work from these callbacks is posted through handler. onCreate
 * must run first, since it builds handler, session, apiClient and the Google and Facebook clients
 * that the other methods use.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.DialogHelper;
import com.belrorex.app.simpla.util.FormValidator;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing MessageRouter.OrderListener lets apiClient call back onSignIn,
 * onPasswordResetRequested, onOffline and onRequestFailed once onCreate registers this activity
 * with setOrderListener.
 */
public class LoginActivity extends androidx.appcompat.app.AppCompatActivity implements MessageRouter.OrderListener {

    /**
     * Created in onCreate on the main thread; the reply callbacks post dialogs, focus changes and
     * finish() through it so they run on that thread.
     */
    private Handler handler;
    private AppHelper session;
    private ViewFlipper viewFlipper;
    /**
     * Must receive every non-Google activity result, which onActivityResult forwards, for the
     * Facebook LoginButton callback to fire.
     */
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;
    /**
     * Set only when a Facebook login succeeds before a current Profile exists; it stops itself
     * after the first profile change, and onDestroy stops it if that change never came.
     */
    private ProfileTracker profileTracker;
    /**
     * The avema extra from the launching intent; when it is not null, handleLoginSuccess returns
     * it under the same key with RESULT_OK.
     */
    private String pendingResult;

    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from results
     * meant for callbackManager.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    /**
     * Static, so one pending sign-in blocks submitLogin in every LoginActivity instance;
     * submitLogin sets it before sending and clears it only when building the params fails.
     */
    public static boolean isSigningIn = false;
    /**
     * Same guard for requestPasswordReset, also shared across instances.
     */
    public static boolean isResettingPassword = false;

    // Raw api client
    private MessageRouter apiClient;

    /**
     * Starts the Google account picker for a result; the answer arrives in onActivityResult under
     * RC_GOOGLE_SIGN_IN and goes on to handleSignInResult.
     */
    private void startGoogleSignIn() {
        @SuppressWarnings("deprecation")
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }

    /**
     * Registers the callback on the LoginButton passed from onCreate; onSignInButtonClick reaches
     * the same flow by calling performClick on that button.
     */
    private void setupFacebookLogin(LoginButton loginButton) {
        // Set up the Facebook authentication
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                // A cancel is only logged; no dialog is shown.
                Log.d(LoginActivity.class.getName(), "user cancelled the login process");
            }

            @Override
            public void onError(FacebookException error) {
                DialogHelper dialogHelper = new DialogHelper();
                error.printStackTrace();
                // The dialog is posted through handler because this callback can arrive from the
                // SDK rather than from a click.
                dialogHelper.postResourceDialog(LoginActivity.this, handler,R.string.dialog_facebook_sign_in_error_title,R.string.dialog_facebook_sign_in_error);
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                // If the current Profile is null here, the profile fetch moves into the
                // ProfileTracker callback, which calls stopTracking after fetching.
                if (Profile.getCurrentProfile() == null) {
                    profileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            fetchFacebookProfile(currentProfile);
                            profileTracker.stopTracking();
                        }
                    };
                } else {
                    fetchFacebookProfile(Profile.getCurrentProfile());
                }
            }
        });
    }

    private void showGoogleSignInError() {
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.postResourceDialog(LoginActivity.this, handler,R.string.dialog_google_sign_in_error_title,R.string.dialog_google_sign_in_error);
    }

    /**
     * Adds the values of getLanguageCode, getGuestCountryId, getTimeZoneId and getPendingToken to
     * whatever params the caller built, so the email, Google and Facebook routes share these four
     * fields; e.g. the four keys from onLoginClick become eight.
     */
    private void submitLogin(JSONObject params) {
        if(!isSigningIn) {
            isSigningIn = true;
            try {
                // The indicator is shown before sending; onSignIn hides it when a reply arrives.
                session.showLoadingIndicator(LoginActivity.this, handler);
                params.put("gpkiu", session.getLanguageCode());
                params.put("rzbcg", session.getGuestCountryId());
                params.put("tegja", session.getTimeZoneId());
                params.put("aggmp", session.getPendingToken());
                RemoteCommandHandler.sendWithAppParams(this, params, apiClient);
            } catch (JSONException e) {
                isSigningIn = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * A login is submitted only when response.getError() is null. If any requested field
     * is missing, getString throws, the exception is only logged, and nothing is sent.
     */
    private void fetchFacebookProfile(final Profile profile) {
        // Asks the Graph API for /me with the current access token; the lambda runs when the
        // response arrives and reads the fields requested below.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", null, HttpMethod.GET, response -> {
            if (response.getError() == null) {
                try {
                    JSONObject registrationParams = new JSONObject();
                    registrationParams.put("jdfgv", "qohvr");
                    // wgqlp is one of the two irabl values onSignIn passes straight to
                    // handleLoginSuccess.
                    registrationParams.put("dhgvk", "wgqlp");
                    // The id comes from the Profile passed in, taken either in onSuccess or in the
                    // ProfileTracker callback.
                    registrationParams.put("bdqwh", profile.getId());
                    registrationParams.put("cydnw", response.getJSONObject().getString("token_for_business"));
                    registrationParams.put("ibaxy", response.getJSONObject().getString("first_name"));
                    registrationParams.put("huuel", response.getJSONObject().getString("last_name"));
                    submitLogin(registrationParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Names exactly the three fields the callback reads with getString.
        parameters.putString("fields", "token_for_business, first_name, last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Posted to handler and skipped if the activity is finishing, so no dialog is attached to a
     * closing activity.
     */
    private void showAccountNotActivated(final String  email) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                if(!LoginActivity.this.isFinishing()) {
                    final String title = getString(R.string.login_account_not_activated_title);
                    // The email from the server reply fills the format slot of the localized
                    // message.
                    final String message = String.format(getString(R.string.login_account_not_activated),email);
                    final androidx.appcompat.app.AlertDialog dialog = new DialogHelper().showTextDialog(LoginActivity.this, title, message);
                    dialog.findViewById(R.id.Kx).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Closing this dialog gives the caller RESULT_CANCELED, not the
                            // RESULT_OK that handleLoginSuccess can set.
                            Intent intent = new Intent();
                            LoginActivity.this.setResult(RESULT_CANCELED,intent);
                            LoginActivity.this.finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses the same guard pattern as submitLogin, with isResettingPassword. The progress stays
     * visible until onPasswordResetRequested hides it.
     */
    private void requestPasswordReset(String email) {
        try {
            if(!isResettingPassword) {
                isResettingPassword = true;
                session.showLoadingIndicator(LoginActivity.this, handler);
                JSONObject params = new JSONObject();
                // This jdfgv value is not qohvr, so onOffline and onRequestFailed post no toast
                // for a password reset.
                params.put("jdfgv", "pegwq");
                params.put("nozfv", email);
                params.put("gpkiu", session.getLanguageCode());
                RemoteCommandHandler.sendWithAppParams(this, params, apiClient);
            }
        } catch (JSONException e) {
            isResettingPassword = false;
            e.printStackTrace();
        }
    }

    /**
     * Reads all seven credential fields before any setter runs, so a missing field throws
     * JSONException to the caller of onSignIn before anything is stored in the session.
     */
    private void handleLoginSuccess(String regsistrationType, JSONObject result) throws JSONException {
        String user_token = result.getString("wvpig");
        long token_expiry = result.getLong("exuou");
        String name = result.getString("vnyie");
        int country_id = result.getInt("kponr");
        int city_id = result.getInt("cwwvi");
        String session_key = result.getString("uawrt");
        String username = result.getString("xkvqc");
        // setUserPrefix gets the irabl value, so the session records which route (wgqlp, jinmi or
        // dcqaf) signed in.
        session.setUserPrefix(regsistrationType);
        session.setUserName(name);
        session.setAuthToken(user_token);
        session.setAuthTokenExpiry(token_expiry);
        session.setMemberKey(username);
        session.setUserCountryId(country_id);
        session.setUserCityId(city_id);
        session.setSessionKey(session_key);
        // When pendingResult is null no result is set, so the caller sees the activity default,
        // RESULT_CANCELED.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(pendingResult != null) {
                    Intent intent = new Intent();
                    intent.putExtra("avema",pendingResult);
                    setResult(RESULT_OK, intent);
                }
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * Builds the Google sign-in params from the account id only; on JSONException the partly
     * filled object is still returned and submitted.
     */
    private JSONObject googleAccountToJson(GoogleSignInAccount account){
        JSONObject googleJson = null;
        try {
            googleJson = new JSONObject();
            googleJson.put("jdfgv", "qohvr");
            // jinmi is the other irabl value onSignIn sends straight to handleLoginSuccess.
            googleJson.put("dhgvk", "jinmi");
            googleJson.put("bdqwh", account.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return googleJson;
    }

    /**
     * If getResult throws ApiException, the Google error dialog is shown and nothing is submitted.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException for a failed or cancelled Google sign-in.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            submitLogin(googleAccountToJson(account));
        } catch (ApiException e) {
            showGoogleSignInError();
        }
    }

    /**
     * The dialog is not cancelable, so only the XV handler with a valid email or the dE handler
     * closes it; requestPasswordReset is called before the dismiss.
     */
    public void showForgotPasswordDialog() {
        if(!isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(LoginActivity.this);
            View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.rbqjw, null);
            final EditText emailInput = view.findViewById(R.id.uQ);
            builder.setView(view);
            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
            view.findViewById(R.id.XV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FormValidator validator = new FormValidator();
                    // Same validator arguments that onLoginClick uses for its email field.
                    boolean isEmailValid = validator.validateEmail(emailInput, getString(R.string.profile_email_error), false, getString(R.string.profile_email_null_error));
                    if(isEmailValid) {
                        // The email is trimmed before it is sent.
                        LoginActivity.this.requestPasswordReset(emailInput.getText().toString().trim());
                        dialog.dismiss();

                    } else {
                        // Focus on email
                        emailInput.requestFocus();
                    }
                }
            });
            view.findViewById(R.id.dE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Routes by view id: Sf shows the indicator and then starts Google sign-in, FC clicks the UH
     * LoginButton to start the Facebook flow, and BR calls resetForm; any other id does nothing.
     */
    public void onSignInButtonClick(View v) {
        switch (v.getId()) {
            case R.id.Sf:
                session.showLoadingIndicator(LoginActivity.this, handler);
                startGoogleSignIn();
                break;
            case R.id.FC:
                LoginButton loginButton = findViewById(R.id.UH);
                loginButton.performClick();
                break;
            case R.id.BR:
                resetForm();
                break;
        }
    }

    @Override
    public void onOffline(String requestType) {
        // qohvr is the jdfgv value of every sign-in request built here, so only sign-in requests
        // get a toast, and password resets sent as pegwq do not.
        if(requestType.equalsIgnoreCase("qohvr")) {
            ToastHelper.postNetworkErrorToast(LoginActivity.this, handler,false);
        }
    }

    /**
     * Clears the session before opening RegisterActivity; this activity is not finished.
     */
    public void openRegisterScreen() {
        session.clearSession();
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        LoginActivity.this.startActivity(intent);
    }

    /**
     * Switches the flipper to child 1 and empties both yd and qE along with their errors;
     * onBackPressed goes back to child 0.
     */
    public void resetForm() {
        viewFlipper.setDisplayedChild(1);
        ((EditText)findViewById(R.id.yd)).setText("");
        ((EditText)findViewById(R.id.qE)).setText("");
        ((EditText)findViewById(R.id.yd)).setError(null);
        ((EditText)findViewById(R.id.qE)).setError(null);
    }

    /**
     * Both validators run before the branch, so each field is checked even when the other fails;
     * on failure the email input gets focus first.
     */
    public void onLoginClick(View view) {
        final EditText emailInput = findViewById(R.id.yd);
        final EditText passwordInput = findViewById(R.id.qE);
        FormValidator validator = new FormValidator();
        boolean isEmailValid = validator.validateEmail(emailInput, getString(R.string.profile_email_error), false, getString(R.string.profile_email_null_error));
        boolean isPasswordValid = validator.validateLength(passwordInput, getString(R.string.profile_password_null_error), 0 , 0, null, null);
        if(isEmailValid && isPasswordValid) {
            try {
                JSONObject loginParams = new JSONObject();
                loginParams.put("jdfgv","qohvr");
                loginParams.put("dhgvk", "dcqaf");
                loginParams.put("nozfv", emailInput.getText().toString().trim());
                // The password is trimmed like the email before it is sent.
                loginParams.put("ytuhb", passwordInput.getText().toString().trim());
                submitLogin(loginParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Focus on email or password
            if(!isEmailValid) {
                emailInput.requestFocus();
            } else {
                passwordInput.requestFocus();
            }
        }
    }

    /**
     * Hides the indicator, then dispatches on irabl: wgqlp and jinmi succeed at once, while dcqaf
     * must pass two checks. E.g. irabl dcqaf with wjfkg true and mropz false shows the
     * not-activated dialog for the gzjru email. Any other irabl value only hides the indicator.
     */
    @Override
    public void onSignIn(JSONObject result) throws JSONException {
        LoginActivity.this.handler.post(new Runnable() {
            @Override
            public void run() {
                LoginActivity.this.session.hideLoadingIndicator(LoginActivity.this, LoginActivity.this.handler);
            }
        });
        final String authType = result.getString("irabl");
        if(authType.equalsIgnoreCase("wgqlp") || authType.equalsIgnoreCase("jinmi")) {
            handleLoginSuccess(authType,result);
        } else if(authType.equalsIgnoreCase("dcqaf")) {
            // wjfkg false gives focus to the yd input and sets the incorrect-password error on it.
            if(!result.getBoolean("wjfkg")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        (findViewById(R.id.yd)).requestFocus();
                        ((TextView)findViewById(R.id.yd)).setError(getString(R.string.profile_password_incorrect));
                    }
                });
            } else {
                // mropz decides between finishing the sign-in and showing the not-activated
                // dialog.
                if(result.getBoolean("mropz")) {
                    handleLoginSuccess(authType,result);
                } else {
                    String email = result.getString("gzjru");
                    showAccountNotActivated(email);
                }
            }
        }
    }

    @Override
    public void onRequestFailed(String requestType) {
        // Same qohvr filter as onOffline.
        if(requestType.equalsIgnoreCase("qohvr")) {
            ToastHelper.postServerErrorToast(LoginActivity.this, handler,false);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Google sign-in intent
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            // Every code other than RC_GOOGLE_SIGN_IN goes to callbackManager, which is how the
            // Facebook SDK delivers the LoginButton result to the callback set in
            // setupFacebookLogin.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns the flipper to child 0 and hides any indicator; only from child 0
        // does it leave the activity.
        if(viewFlipper.getDisplayedChild()!= 0) {
            viewFlipper.setDisplayedChild(0);
            session.hideLoadingIndicator(LoginActivity.this, handler);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs out of any Facebook session before the layout is set, so a Facebook sign-in here
        // starts with no user logged in.
        LoginManager.getInstance().logOut();
        setContentView(R.layout.acsfyhq);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // DEFAULT_SIGN_IN with no extra scopes; googleAccountToJson reads only the account id from
        // the result.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // Raw api client
        apiClient = new MessageRouter();
        // Registering here routes server replies to onSignIn and onPasswordResetRequested.
        apiClient.setOrderListener(this);

        handler = new Handler();
        session = new AppHelper(getApplicationContext());


        pendingResult = getIntent().getStringExtra("avema");

        // Set up the Facebook authentication
        callbackManager = CallbackManager.Factory.create();
        // callbackManager must exist before the LoginButton callback is registered with it.
        setupFacebookLogin(findViewById(R.id.UH));

        viewFlipper = findViewById(R.id.jS);

        findViewById(R.id.QR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                openRegisterScreen();
            }
        });

        findViewById(R.id.pq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showForgotPasswordDialog();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A profile still awaited from a Facebook sign-in is no longer wanted.
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume.
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkStateReceiver.register(getApplicationContext());
        session.onActivityCreated(this);
        // Hides any indicator left over from before the pause, e.g. the one shown on the Sf click
        // while the Google screen was open.
        session.hideLoadingIndicator(LoginActivity.this, handler);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The status comes from rvren in cxfrx and defaults to Integer.MIN_VALUE when absent, which
     * matches neither branch, so only the indicator is hidden. gzjru is read with getString, so a
     * reply without it throws before the indicator is hidden.
     */
    @Override
    public void onPasswordResetRequested(JSONObject data) throws JSONException {
        // Password reset
        JSONObject roots = data.getJSONObject("cxfrx");
        int status = Integer.MIN_VALUE;
        if(roots.has("rvren")) {
            status = roots.getInt("rvren");
        }
        final String email = roots.getString("gzjru");
        // Status 0 shows the link-sent dialog. Status 1 shows the unknown-email dialog, whose XV
        // button opens openRegisterScreen.
        if(status == 0) {
            DialogHelper dialogHelper = new DialogHelper();
            final String title = getString(R.string.reset_password_link_sent_title);
            final String message = String.format(getString(R.string.reset_password_link_sent),email);
            // postTextDialog takes the handler, so this dialog is posted like the status 1 dialog
            // below.
            dialogHelper.postTextDialog(LoginActivity.this, handler, title,message);

        } else if(status == 1) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Open unregistered account dialog
                    if(!LoginActivity.this.isFinishing()) {
                        DialogHelper dialogHelper = new DialogHelper();
                        String title = getString(R.string.reset_unknown_email_title);
                        String message = String.format(getString(R.string.reset_unknown_email),email);
                        final androidx.appcompat.app.AlertDialog dialog = dialogHelper.showActivityTextDialog(LoginActivity.this, title, message);
                        dialog.findViewById(R.id.dE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.XV).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                LoginActivity.this.openRegisterScreen();
                            }
                        });
                    }
                }
            });
        }
        // Runs for every status, including the MIN_VALUE default.
        session.hideLoadingIndicator(LoginActivity.this, handler);
    }
}
