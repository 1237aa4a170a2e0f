/*
 * Base for each push kind. It keeps the raw push data map and a Context for subclasses, which read
 * the JSON string under "payload" and supply the builder, priority and tag.
 */
package com.mirotra.customer.core.common.push;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.Map;

public abstract class PushNotification {

    protected static final String payloadKey = "payload";
    protected final Map data;
    protected final Context context;

    public PushNotification(Map data, Context context) {
        this.data = data;
        this.context = context;
    }

    public abstract NotificationCompat.Builder buildNotification();

    public abstract int getPriority();

    public abstract String getTag();
}
