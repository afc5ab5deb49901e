package com.belrorex.app.simpla.core;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App notification preferences screen: calls, messages, posts and follower
 * notifications.
 * <p>
 * Fetches the current settings from the server on entry and, on {@code onPause()},
 * sends back only the settings that were changed.
 */
public class NotificationSettingsActivity extends BaseAppActivity
        implements MessageRouter.PaymentListener {

    /** Current notification settings from server. */
    private JSONObject settingsJson;
    private MessageRouter apiClient;
    private Handler handler;

    private SwitchPreference callsPref;
    private SwitchPreference messagePref;
    private SwitchPreference postPref;
    private SwitchPreference followerPref;

    /** Guard against duplicate fetch requests. */
    public static boolean syncRequested = false;

    /** Guard against duplicate save requests. */
    public static boolean saveRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PreferenceFragment fragment = new SettingsFragment();

        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();

        // commit() is asynchronous. Running it now attaches the fragment and loads pref_main
        // before the findPreference calls below, which would otherwise return null.
        getFragmentManager().executePendingTransactions();

        // These casts require the keyed preferences in pref_main to be SwitchPreferences, or a
        // ClassCastException is thrown here.
        callsPref = (SwitchPreference) fragment
                .findPreference(getString(R.string.key_notification_enable_calls));
        messagePref = (SwitchPreference) fragment
                .findPreference(getString(R.string.key_notification_new_message));
        postPref = (SwitchPreference) fragment
                .findPreference(getString(R.string.key_notification_new_post));
        followerPref = (SwitchPreference) fragment
                .findPreference(getString(R.string.key_notification_new_follower));

        handler = new Handler();

        apiClient = new MessageRouter();
        apiClient.setPaymentListener(this);

        fetchSettings();
    }

    /**
     * Request current notification settings from the server.
     */
    public void fetchSettings() {
        // syncRequested is static; RemoteCommandHandler clears it when the request is answered or
        // fails. Without a response, settingsJson stays null and onPause sends nothing.
        if (!syncRequested) {
            TaskExecutor.execute(new Runnable() {
                public void run() {
                    try {
                        syncRequested = true;
                        JSONObject actionJson = new JSONObject();
                        actionJson.put("jdfgv", "qxsqp");

                        RemoteCommandHandler.sendSignedIn(getApplicationContext(),
                                actionJson, apiClient);
                    } catch (JSONException ex) {
                        syncRequested = false;
                    }
                }
            });
        }
    }

    /**
     * Called when the activity is paused. Saves notification settings if changed.
     */
    @Override
    public void onPause() {
        super.onPause();
        NetworkStateReceiver.unregister(getApplicationContext());
        // Runs on every pause, including moving to the background, not only on leaving the screen.
        saveSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkStateReceiver.register(getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSettingsLoaded(JSONObject dataObject) throws JSONException {
        final boolean callsOn;
        final boolean messageOn;
        final boolean postOn;
        final boolean followerOn;

        // settingsJson is assigned before the getBoolean calls, so a missing key still leaves it
        // set. saveSettings then throws while reading it and only prints the exception.
        settingsJson = dataObject.getJSONObject("fngoz");

        callsOn = settingsJson.getBoolean("ebpco");
        messageOn = settingsJson.getBoolean("pbfat");
        postOn = settingsJson.getBoolean("pyzie");
        followerOn = settingsJson.getBoolean("lfkuo");

        // handler belongs to the main thread because it was created in onCreate. The switches are
        // updated there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callsPref.setChecked(callsOn);
                messagePref.setChecked(messageOn);
                postPref.setChecked(postOn);
                followerPref.setChecked(followerOn);
            }
        });
    }

    @Override
    public void onSettingsSaved(JSONObject errorJson) {
    }

    @Override
    public void onOffline(String command) {
        ToastHelper.postNetworkErrorToast(NotificationSettingsActivity.this, handler, false);
    }

    @Override
    public void onRequestFailed(String command) {
        ToastHelper.postServerErrorToast(NotificationSettingsActivity.this, handler, false);
    }

    /**
     * Save changed notification settings back to the server.
     * Compares current preference state with server-provided config and only sends diffs.
     */
    public void saveSettings() {
        if (settingsJson != null) {
            final JSONObject payload = new JSONObject();
            try {
                // settingsJson is the baseline for the comparison; a save makes the sent values the
                // new baseline. Read and write keys differ: ebpco maps to flmyr, pbfat to dmggn,
                // pyzie to krtia and lfkuo to lkbyg.
                final boolean callsOn = settingsJson.getBoolean("ebpco");
                final boolean messageOn = settingsJson.getBoolean("pbfat");
                final boolean postOn = settingsJson.getBoolean("pyzie");
                final boolean followerOn = settingsJson.getBoolean("lfkuo");

                boolean hasChanges = false;

                // For example, with ebpco true on the server and the calls switch turned off, the
                // payload becomes {flmyr: false}.
                if (callsPref.isChecked() != callsOn) {
                    payload.put("flmyr", callsPref.isChecked());
                    hasChanges = true;
                }
                if (messagePref.isChecked() != messageOn) {
                    payload.put("dmggn", messagePref.isChecked());
                    hasChanges = true;
                }
                if (postPref.isChecked() != postOn) {
                    payload.put("krtia", postPref.isChecked());
                    hasChanges = true;
                }
                if (followerPref.isChecked() != followerOn) {
                    payload.put("lkbyg", followerPref.isChecked());
                    hasChanges = true;
                }

                // saveRequested is static; RemoteCommandHandler clears it when the save is answered
                // or fails, so a change made while a save is pending is sent at the next pause.
                if (hasChanges && !saveRequested) {
                    settingsJson.put("ebpco", callsPref.isChecked());
                    settingsJson.put("pbfat", messagePref.isChecked());
                    settingsJson.put("pyzie", postPref.isChecked());
                    settingsJson.put("lfkuo", followerPref.isChecked());
                    TaskExecutor.execute(new Runnable() {
                        public void run() {
                            try {
                                saveRequested = true;
                                // The command key is added on the background thread. The main
                                // thread does not touch payload again after queuing the task.
                                payload.put("jdfgv", "gubsz");

                                RemoteCommandHandler.sendSignedIn(getApplicationContext(),
                                        payload, apiClient);
                            } catch (JSONException ex) {
                                saveRequested = false;
                            }
                        }
                    });
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The home item still reaches super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Settings preferences fragment — loads the pref_main.xml preference hierarchy.
     */
    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_main);
        }
    }
}
