/*
 * Drives the app from tests without a device. Activities are built through Robolectric
 * controllers. Every wait turns the main looper in 10 ms steps while real time passes too, so
 * replies from the local backend, produced on other threads, have time to arrive. signIn chains
 * the code request and the login through the backend's record of the last code sent, then stores
 * the account. View lookups walk the tree depth first and skip any view that is not VISIBLE,
 * together with all its children.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import backend.Backend;

import com.google.gson.JsonObject;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.auth.network.AuthRepository;
import com.mirotra.customer.core.common.application.Application;
import com.yumasoft.ypos.tashkent.customer.R;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import responses.LoginResponse;
import token.AuthToken;

/**
 * What the app's tests share: starting an activity as the launcher or an intent does, waiting
 * with the main looper running (the network's answers arrive on it, as on a device), signing the
 * seed user in, and reading what a screen shows.
 */
public final class App {

    /** The seed user's login phone. */
    public static final String PHONE = "+15550100001";

    /**
     * This is a limit in real time. Each round moves the looper's clock by STEP_MS and also sleeps
     * STEP_MS, so scheduled delays come due at about the pace they would on a device.
     */
    private static final long TIMEOUT_MS = 20000;
    private static final long STEP_MS = 10;

    private App() {
    }

    /** The intent the launcher sends: the manifest's MAIN/LAUNCHER activity. */
    public static Intent launcherIntent() {
        // Resolved through the package manager, so it follows the merged manifest's launcher
        // entry. It is null when no launcher activity is declared.
        android.app.Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the launcher activity and returns it created, started and resumed. */
    public static <A extends Activity> A start() {
        // The type argument is unchecked: if the caller's A does not match the launcher class, the
        // assignment fails with a ClassCastException.
        return App.<A>launch(launcherIntent()).get();
    }

    /** Starts the activity the intent names, through create, start, resume and its first layout. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> ActivityController<A> launch(Intent intent) {
        try {
            // The class is loaded by name from the intent's component, so the intent must name one
            // explicitly.
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and visible. The half-second idle after
            // it lets the first posted work and replies run.
            ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Runs the main looper, with its clock moving as time passes, until the condition holds;
     * fails after 20 s naming what was awaited.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + TIMEOUT_MS * 1_000_000;
        while (true) {
            // idleFor runs the tasks due within the next STEP_MS of looper time and advances its
            // clock. The condition is checked afterwards, so work done in this round already
            // counts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition met in the last
            // round still passes.
            if (System.nanoTime() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                // The real sleep gives background threads time to post their results to the main
                // looper.
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing, so the runner still sees the
                // interrupt.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what the main looper holds for now, and what the next half second brings. */
    public static void idle() {
        // Half a second of real time, which comes to at most about fifty rounds of 10 ms.
        long end = System.nanoTime() + 500_000_000L;
        waitUntil("a pause", () -> System.nanoTime() > end);
    }

    /**
     * Signs the seed user in with a texted one-time code, as the sign-in screens do: the code
     * request, the login, and the account the app keeps. The code verifies this device too.
     */
    public static void signIn() {
        AuthRepository auth = Application.getInstance().getAuthRepository();
        Object[] sent = new Object[1];
        // The subscriber stores either the reply or the error in one slot, so a single wait covers
        // both outcomes.
        auth.sendPasswordBySms(PHONE, null).subscribe(r -> sent[0] = r, e -> sent[0] = e);
        waitUntil("the one-time code", () -> sent[0] != null);
        if (sent[0] instanceof Throwable) {
            throw new AssertionError("Code request failed", (Throwable) sent[0]);
        }
        Object[] login = new Object[1];
        // Backend.lastCode reads the code the local backend recorded for this phone, which is why
        // the code request must finish first.
        auth.signIn(PHONE, Backend.lastCode(PHONE), null).subscribe(r -> login[0] = r, e -> login[0] = e);
        waitUntil("the login", () -> login[0] != null);
        if (login[0] instanceof Throwable) {
            throw new AssertionError("Login failed", (Throwable) login[0]);
        }
        // The login reply's data becomes the stored token.
        AuthHelper.addAccount(new AuthHelper(PHONE), new AuthToken(((LoginResponse) login[0]).data), Application.getInstance());
        // Waiting on isLoggedIn means callers return only once the app itself considers the user
        // signed in, not merely once the login reply has arrived.
        waitUntil("the signed-in state", AuthHelper::isLoggedIn);
    }

    /**
     * Restarts the stand-in (stopped or not) on the port of the app's "api.url" with the tests'
     * seed (AppTestRunner's) as the edit changes it (more stores, other hours).
     */
    public static void serve(Consumer<JsonObject> edit) throws IOException {
        // The seed being edited is whatever the property names now, which is the runner's all-week
        // copy, not the raw file.
        String tests = System.getProperty("backend.seed");
        System.setProperty("backend.seed", AppTestRunner.edited(tests, edit).toString());
        try {
            // The port is taken from api.url, so the URLs the app already holds stay valid after
            // the restart. The finally puts the runner's seed path back even when the start
            // throws.
            Backend.start(URI.create(System.getProperty("api.url")).getPort());
        } finally {
            System.setProperty("backend.seed", tests);
        }
    }

    /**
     * Taps the shown view whose text is the given one (or the nearest clickable view holding it),
     * as a finger would; fails when none shows it.
     */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\" in " + texts(root));
        }
        // Climbs the parents until one is clickable, stopping at the top view. If none is
        // clickable, performClick runs on the topmost view reached.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Opens the activity's side drawer and taps its row with the given label once the row shows. */
    public static void drawer(Activity activity, String row) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer above opens without animation, so only the row's arrival needs waiting for.
        View drawer = activity.findViewById(R.id.left_drawer_layout);
        waitUntil("the drawer's row " + row, () -> find(drawer, row) != null);
        click(drawer, row);
    }

    /** The shown view under the root (which may be null) whose text is the given one, or null. */
    public static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the trimmed text exactly, case included. The first match in depth-first order
        // wins.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews (buttons too) under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The texts the activity's window shows. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest trimmed, so comparisons of these lists ignore
            // whitespace-only changes.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
