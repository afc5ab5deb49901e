// Stand-in for the Facebook Login SDK's Profile: only the account id. The current profile is set
// by the LoginManager stand-in (com.facebook.login.LoginManager) after a login result.
package com.facebook;

public final class Profile {
    private static Profile currentProfile;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    /** Notifies the tracking ProfileTrackers. */
    public static void setCurrentProfile(Profile profile) {
        // Notifies even when unchanged; the SDK notifies only on a change.
        Profile oldProfile = currentProfile;
        currentProfile = profile;
        ProfileTracker.notifyProfileChanged(oldProfile, profile);
    }

    public String getId() {
        return id;
    }
}
