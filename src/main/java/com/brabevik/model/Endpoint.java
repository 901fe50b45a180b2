package com.brabevik.model;

/**
 * A UDP socket known to an EndpointMonitor: whether the current pass has seen it, and when it was
 * last seen or saved.
 */
public class Endpoint {
    boolean enabled = true;
    private long lastSeen;

    Endpoint(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }
}
