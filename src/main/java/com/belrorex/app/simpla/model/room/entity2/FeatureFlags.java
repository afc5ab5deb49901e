package com.belrorex.app.simpla.model.room.entity2;

/**
 * The two flags of one `hlfjh` row: enabled is `fdjjo`, muted is `qvxvf`.
 */
public class FeatureFlags {
    private boolean enabled;
    private boolean muted;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
