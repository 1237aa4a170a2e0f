// Stand-in for the Flurry analytics SDK (com.flurry.android:analytics), which no registry serves here.
package com.flurry.android;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flurry's static entry point. Nothing is sent anywhere: the settings, session properties and
 * logged events are kept in memory.
 */
public final class FlurryAgent {

    private static final List<Pair<String, Map<String, String>>> events = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> sessionProperties = Collections.synchronizedMap(new HashMap<>());
    private static volatile String apiKey;
    private static volatile String versionName;
    private static volatile String userId;
    private static volatile boolean logEvents = true;
    private static volatile int sessions;

    private FlurryAgent() {
    }

    /**
     * This only counts the call, whereas Flurry's own method starts an analytics session.
     */
    public static void onStartSession(Context context) {
        sessions++;
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    /** Whether events are logged at all. */
    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void addSessionProperty(String name, String value) {
        sessionProperties.put(name, value);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (logEvents) {
            events.add(Pair.create(eventId, parameters != null ? new HashMap<>(parameters) : null));
        }
    }

    /** The events logged so far, oldest first, each with its parameters (or null). */
    public static List<Pair<String, Map<String, String>>> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static Map<String, String> getSessionProperties() {
        synchronized (sessionProperties) {
            return new HashMap<>(sessionProperties);
        }
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getUserId() {
        return userId;
    }

    public static int getSessionCount() {
        return sessions;
    }

    /** Sets Flurry up; build() takes the API key. */
    public static class Builder {
        private boolean logEnabled;
        private boolean captureUncaughtExceptions = true;
        private boolean reportLocation = true;
        private long continueSessionMillis = 10000;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            captureUncaughtExceptions = capture;
            return this;
        }

        public Builder withReportLocation(boolean report) {
            reportLocation = report;
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            continueSessionMillis = millis;
            return this;
        }

        /**
         * Only the key is kept here: the context and every setting gathered by this builder are
         * ignored, whereas Flurry's build sets the SDK up with them.
         */
        public void build(Context context, String key) {
            apiKey = key;
        }
    }
}
