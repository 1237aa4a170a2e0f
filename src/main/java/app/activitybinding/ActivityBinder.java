/*
 * Contract for objects that attach to and detach from an Android Activity.
 */
package app.activitybinding;

import android.app.Activity;

public interface ActivityBinder {
    void subscribe(Activity activity);

    void unsubscribe(Activity activity);
}
