package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.ToastHelper;
import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App startup/splash screen.
 * <p>
 * Startup flow:
 * <ol>
 *   <li>If first launch is already done: routes straight to the next screen.</li>
 *   <li>Otherwise: registers the device with the server and routes to the next
 *       screen once the server's data has been saved.</li>
 * </ol>
 * Also creates notification channels and checks Google Play Services availability.
 */
public class StartupActivity extends Activity
        implements MessageRouter.ProfileListener {

    private AppHelper userSession;
    private MessageRouter apiClient;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acotncj);
        handler = new Handler();
        apiClient = new MessageRouter();
        apiClient.setProfileListener(this);
        userSession = new AppHelper(getApplicationContext());
        // The first-launch path routes at once and does not wait for the server. The other path
        // waits for onDeviceRegistered. routeToNextScreen calls requestSession again, so the
        // first branch calls it twice.
        if (userSession.isFirstLaunchDone()) {
            userSession.requestSession();
            routeToNextScreen();
        } else {
            userSession.registerDevice(apiClient);
        }
        // finish() inside routeToNextScreen does not end onCreate. These three calls run on both
        // paths, and the boolean returned by checkPlayServices is not used.
        checkPlayServices();
        createNotificationChannels();
        userSession.onActivityCreated(this);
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
     * Saves the data sent by the server, then routes to the next screen.
     */
    @Override
    public void onDeviceRegistered(JSONObject dataObject) throws JSONException {
        // Saving finishes before routing is posted, so routeToNextScreen always runs after
        // saveServerData has returned.
        userSession.saveServerData(getApplication(), dataObject);

        handler.post(new Runnable() {
            public void run() {
                routeToNextScreen();
            }
        });
    }

    /**
     * On "socui", shows the error and closes the activity.
     */
    @Override
    public void onOffline(String command) {
        // Errors for any other command are ignored and the screen stays open.
        if (command.equalsIgnoreCase("socui")) {
            ToastHelper.postNetworkErrorToast(StartupActivity.this, handler, false);
            finish();
        }
    }

    /**
     * On "socui", shows the failure and closes the activity.
     */
    @Override
    public void onRequestFailed(String command) {
        if (command.equalsIgnoreCase("socui")) {
            ToastHelper.postServerErrorToast(StartupActivity.this, handler, false);
            finish();
        }
    }

    /**
     * Routes the user to the next screen based on session state.
     * <ul>
     *   <li>Session exists or setup is fully configured: home screen.</li>
     *   <li>Otherwise: location select screen.</li>
     * </ul>
     */
    private void routeToNextScreen() {
        userSession.requestSession();
        Intent intent;
        // Both of the first two checks lead to HomeActivity2. LocationSelectActivity is chosen
        // only when both are false.
        if (userSession.hasSession()) {
            intent = new Intent(StartupActivity.this, HomeActivity2.class);
        } else if (userSession.isFullyConfigured()) {
            intent = new Intent(StartupActivity.this, HomeActivity2.class);
        } else {
            intent = new Intent(StartupActivity.this, LocationSelectActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Create notification channels for message, follower, and post types.
     */
    private void createNotificationChannels() {
        createMessageChannel();
        createFollowerChannel();
        createPostChannel();
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(this);
        // 0 is treated as success. Any other code returns false, and the dialog is shown only when
        // isUserResolvableError(resultCode) returns true. 2404 is the request code passed with it.
        if (resultCode != 0) {
            if (availability.isUserResolvableError(resultCode)) {
                availability.getErrorDialog(this, resultCode, 2404).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Creates the message notification channel (idnwx) at DEFAULT importance.
     */
    private void createMessageChannel() {
        // Channels exist only on API 26 and above, so older devices skip this. Re-creating an
        // existing channel id leaves its importance unchanged, so editing importance here does not
        // affect installed channels.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = getString(R.string.not_message_title);
            // Notifications meant for this channel must be posted with this same id.
            String channelId = "idnwx";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Creates the follower notification channel (letfh) at LOW importance.
     */
    private void createFollowerChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = getString(R.string.not_follower_title);
            String channelId = "letfh";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Creates the post notification channel (gsecv) at LOW importance.
     */
    private void createPostChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = getString(R.string.not_post_title);
            String channelId = "gsecv";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
