/*
 * Pairs a key with the time it was updated in an immutable object whose Identifiable id is the key
 * itself.
 */
package com.mirotra.customer.core.store.entity;

import androidx.annotation.NonNull;

import com.mirotra.customer.core.common.models.Identifiable;

import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class TimestampedKey implements Identifiable {
    public final String key;
    public final Date updatedAt;

    public TimestampedKey(String key, Date updatedAt) {
        this.key = key;
        this.updatedAt = updatedAt;
    }

    @NonNull
    @Override
    public String getId() {
        return key;
    }
}
