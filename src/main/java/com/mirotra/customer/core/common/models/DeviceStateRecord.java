/*
 * Holds three values set once in the constructor, an active flag, a duration in milliseconds and
 * an expiry date, and returns each from its own getter with nothing computed.
 */
package com.mirotra.customer.core.common.models;

import java.util.Date;

public class DeviceStateRecord {
    private final boolean active;
    private final long durationMillis;
    private final Date expiresAt;

    public DeviceStateRecord(boolean active, long durationMillis, Date expiresAt) {
        this.active = active;
        this.durationMillis = durationMillis;
        this.expiresAt = expiresAt;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public boolean isActive() {
        return active;
    }
}
