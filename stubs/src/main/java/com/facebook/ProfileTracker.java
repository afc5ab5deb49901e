// Stand-in for the Facebook Login SDK's ProfileTracker: no SDK, no network.
// A tracker starts tracking when it is created; Profile.setCurrentProfile tells every tracking
// instance through onCurrentProfileChanged(old, current) until stopTracking() is called.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> TRACKERS = new ArrayList<>();

    public ProfileTracker() {
        TRACKERS.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        TRACKERS.remove(this);
    }

    /**
     * Calls trackers at once; the SDK delivers the change by local broadcast.
     */
    static void notifyProfileChanged(Profile oldProfile, Profile currentProfile) {
        // A copy, because a tracker may stop tracking inside its own callback.
        for (ProfileTracker tracker : new ArrayList<>(TRACKERS)) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
