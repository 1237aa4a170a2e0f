/*
 * Generic wrapper that serializes any single value as a JSON object with one value key.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;

public class ValueHolder<T> {
    @SerializedName("value")
    public T value;

    public ValueHolder(T value) {
        this.value = value;
    }
}
