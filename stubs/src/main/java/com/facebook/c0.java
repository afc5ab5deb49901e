// Stand-in for the Facebook Login SDK's ProfileTracker (minified name c0): no SDK, no network.
// A tracker starts tracking when it is created; z.setCurrentProfile tells every tracking instance
// through b(old, current) until d() (stopTracking) is called.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class c0 {
    private static final List<c0> TRACKERS = new ArrayList<>();

    public c0() {
        TRACKERS.add(this);
    }

    /** onCurrentProfileChanged. */
    protected abstract void b(z oldProfile, z currentProfile);

    /** stopTracking. */
    public void d() {
        TRACKERS.remove(this);
    }

    static void notifyProfileChanged(z oldProfile, z currentProfile) {
        // A copy, because a tracker may stop tracking inside its own callback.
        for (c0 tracker : new ArrayList<>(TRACKERS)) {
            tracker.b(oldProfile, currentProfile);
        }
    }
}
