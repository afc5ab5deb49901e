// Stand-in for the Facebook Login SDK's Profile (minified name z): only the account id. The current
// profile is set by the LoginManager stand-in (com.facebook.login.m) after a login result.
package com.facebook;

public final class z {
    private static z currentProfile;

    private final String id;

    public z(String id) {
        this.id = id;
    }

    /** getCurrentProfile. */
    public static z c() {
        return currentProfile;
    }

    /** Notifies the tracking ProfileTrackers (c0). */
    public static void setCurrentProfile(z profile) {
        z oldProfile = currentProfile;
        currentProfile = profile;
        c0.notifyProfileChanged(oldProfile, profile);
    }

    /** getId. */
    public String d() {
        return id;
    }
}
