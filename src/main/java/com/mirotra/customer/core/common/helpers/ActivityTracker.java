/*
 * Counts started and resumed activities through the application's lifecycle callbacks. When the
 * resumed count moves between zero and one, the listeners are told that the session paused or
 * resumed. The time of the last pause and of the last refresh let hasActiveSession report a
 * session for five minutes after the app leaves the screen.
 */
package com.mirotra.customer.core.common.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the activities of the app to tell when its session goes to the background and comes
 * back: the listeners hear when the last activity pauses and when one resumes again.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * A session that went to the background less than this long ago still counts as active.
     */
    private static final long SESSION_TIMEOUT_MS = 5 * 60 * 1000;

    /**
     * Set by the constructor, so getInstance returns null until a tracker exists, and the latest
     * one if several were made.
     */
    private static ActivityTracker instance;

    private final List<ActivityListener> listeners = new CopyOnWriteArrayList<>();
    private int resumedCount;
    private int startedCount;
    private long lastInteractionTime;
    /**
     * Stays 0 until the first pause, so until then only lastInteractionTime counts in
     * hasActiveSession.
     */
    private long pausedSince;

    public ActivityTracker(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        lastInteractionTime = System.currentTimeMillis();
        instance = this;
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    /**
     * True while an activity is started; when accounting for the last interaction, also within
     * the session timeout after the app went to the background.
     */
    public boolean hasActiveSession(boolean accountForLastInteraction) {
        if (startedCount > 0) {
            return true;
        }
        // Example: the last activity paused 4 minutes ago and refresh ran earlier, so now minus
        // the later of the two is 240000 ms, under 300000, and the session counts; at 6 minutes it
        // no longer does.
        return accountForLastInteraction
                && System.currentTimeMillis() - Math.max(lastInteractionTime, pausedSince) < SESSION_TIMEOUT_MS;
    }

    /**
     * Marks now as the last interaction with the app.
     */
    public void refresh() {
        lastInteractionTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        resumedCount++;
        // Only the step from zero to one resumed activity refreshes and notifies. When one
        // activity replaces another, the old one pauses before the new one resumes, so listeners
        // hear a pause and then a resume.
        if (resumedCount == 1) {
            refresh();
            for (ActivityListener listener : listeners) {
                listener.onSessionResumed();
            }
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Clamped at zero, so a pause with no matching resume cannot drive the count negative; a
        // negative count would keep the zero and one checks from matching again.
        resumedCount = Math.max(0, resumedCount - 1);
        if (resumedCount == 0) {
            pausedSince = System.currentTimeMillis();
            for (ActivityListener listener : listeners) {
                listener.onSessionPaused();
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedCount = Math.max(0, startedCount - 1);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    /**
     * Hears the app's session go to the background and come back.
     */
    public interface ActivityListener {
        void onSessionResumed();

        void onSessionPaused();
    }
}
