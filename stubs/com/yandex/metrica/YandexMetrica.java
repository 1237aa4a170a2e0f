// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.yandex.metrica.ecommerce.ECommerceEvent;
import com.yandex.metrica.profile.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * AppMetrica's reporting entry point. Nothing is sent anywhere: every report is kept in memory,
 * in order, for getReports().
 */
public final class YandexMetrica {

    /** One thing reported: its kind ("event", "ecommerce", ...), name and value. */
    public static final class Report {
        public final String kind;
        public final String name;
        public final Object value;

        Report(String kind, String name, Object value) {
            this.kind = kind;
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return kind + " " + name + " " + value;
        }
    }

    private static final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
    private static YandexMetricaConfig config;

    private YandexMetrica() {
    }

    /** What was reported since the process started, oldest first. */
    public static List<Report> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public static void activate(Context context, YandexMetricaConfig configuration) {
        // AppMetrica starts its SDK with the given context here, but this stub ignores the context
        // and only keeps the configuration, which is all that isActivated checks.
        config = configuration;
    }

    public static boolean isActivated() {
        return config != null;
    }

    public static void enableActivityAutoTracking(Application application) {
        // AppMetrica registers for the application's activity lifecycle here to track sessions,
        // but this stub registers nothing and only records the call as one report.
        reports.add(new Report("auto_tracking", application.getClass().getName(), true));
    }

    public static void reportAppOpen(Activity activity) {
        reports.add(new Report("app_open", activity.getClass().getName(), activity.getIntent() != null ? activity.getIntent().getData() : null));
    }

    public static void reportEvent(String eventName) {
        reports.add(new Report("event", eventName, null));
    }

    public static void reportEvent(String eventName, String jsonValue) {
        reports.add(new Report("event", eventName, jsonValue));
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        reports.add(new Report("event", eventName, attributes));
    }

    public static void reportECommerce(ECommerceEvent event) {
        reports.add(new Report("ecommerce", event.getType(), event));
    }

    public static void setUserProfileID(String profileId) {
        reports.add(new Report("profile_id", profileId, null));
    }

    public static void reportUserProfile(UserProfile profile) {
        reports.add(new Report("user_profile", null, profile));
    }

    public static void setLocation(Location location) {
        reports.add(new Report("location", null, location));
    }

    /**
     * There is no install referrer here (no store), so the listener hears NO_REFERRER, on the
     * calling thread.
     */
    public static void requestDeferredDeeplink(DeferredDeeplinkListener listener) {
        listener.onError(DeferredDeeplinkListener.Error.NO_REFERRER, null);
    }
}
