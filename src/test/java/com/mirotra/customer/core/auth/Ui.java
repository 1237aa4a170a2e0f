/*
 * Acts as the user for the sign-in and profile tests: it finds views by their text, taps them,
 * types, answers dialogs and relays results between activities. next and back work as a pair. next
 * records which activity started which intent in the two static fields, and back uses them to hand
 * the finished screen's result to that starter. back therefore only makes sense after a matching
 * next, and a second next overwrites the pair.
 */
package com.mirotra.customer.core.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yumasoft.ypos.tashkent.customer.R;

import org.robolectric.shadows.ShadowDialog;

import support.App;

/** What the sign-in and profile tests do as a user: tap a text, type, answer a dialog, follow a started screen and come back. */
public final class Ui {

    /**
     * Written by next and read by back. They are shared across calls and tests.
     */
    private static Activity starter;
    private static Intent started;

    private Ui() {
    }

    public static boolean shows(Activity activity, String text) {
        // Searches the whole decor view, so text in the toolbar or the drawer counts as shown too.
        return App.find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Waits for the text under the root, then taps it (or the clickable row holding it). */
    public static void tap(View root, String text) {
        // Waits first because the text often appears only after an asynchronous load. The idle
        // after the click runs whatever the tap posted.
        App.waitUntil(text, () -> App.find(root, text) != null);
        App.click(root, text);
        App.idle();
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void drawer(Activity main, String text) {
        // Only the drawer's view is searched, so a row with the same text elsewhere on the screen
        // is never tapped.
        tap(main.findViewById(R.id.left_drawer), text);
    }

    /** Taps a button of the dialog on top. */
    public static void dialog(String text) {
        // Waits until the latest dialog is showing, because the dialog may be posted after the tap
        // that asks for it.
        App.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // button1 and button2 are the AlertDialog's positive and negative buttons. If neither has
        // the text, the text is tapped anywhere in the dialog's view.
        for (int id : new int[] {android.R.id.button1, android.R.id.button2}) {
            TextView button = root.findViewById(id);
            if (button != null && text.equals(button.getText().toString())) {
                button.performClick();
                App.idle();
                return;
            }
        }
        tap(root, text);
    }

    /** Starts the activity the given one started last. */
    public static <A extends Activity> A next(Activity from) {
        starter = from;
        started = shadowOf(from).getNextStartedActivity();
        return App.<A>launch(started).get();
    }

    /** The user lets the screen read the texted message it asked for (the SMS Retriever's consent screen). */
    public static void consent(Activity activity) {
        // Peeks first so the wait does not use up the intent, then takes it from the queue.
        App.waitUntil("the consent screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent consent = shadowOf(activity).getNextStartedActivity();
        // Returns RESULT_OK with the consent intent itself as the result data.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, consent);
        App.idle();
    }

    /** Once the screen from next has finished, hands its result back to the one that started it. */
    public static void back(Activity finished) {
        App.waitUntil("the screen to finish", finished::isFinishing);
        // Robolectric does not deliver the result on its own, so it is passed to the starter with
        // the code and intent the finished screen set.
        shadowOf(starter).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        App.idle();
    }
}
