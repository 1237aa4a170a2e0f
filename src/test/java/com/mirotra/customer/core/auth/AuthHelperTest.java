/*
 * Runs the signed-in session through the main screen's drawer and profile, then checks both the
 * app's side (AuthHelper's login flag, account and refresh token) and what the Backend still
 * accepts. Each test signs in with App.signIn, starts MainActivity, acts through Ui and waits with
 * App.waitUntil, because the repository calls finish asynchronously. Logging out or losing the
 * session starts MainActivity again. restartOf takes that intent from the shadow's queue of
 * started activities, so a test can launch it and find the guest's Sign in row.
 */
package com.mirotra.customer.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import backend.Backend;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.services.PosFcmListenerService;
import com.mirotra.customer.core.main.activities.MainActivity;

import java.util.List;

import responses.CustomerInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import support.App;
import support.AppTestRunner;

/** The signed-in session: logout, the token's silent refresh, the push token, account removal. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class AuthHelperTest {

    /**
     * getResult only returns once the token task is complete. The logout test compares the value
     * before and after to see the token replaced.
     */
    private static String fcmToken() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }

    /** Whether the server still takes the refresh token. */
    private static boolean serverKeeps(String refreshToken) {
        // The one-slot array lets either lambda store its outcome. The wait ends once the slot is
        // non-null, and a Throwable there means the server refused the token.
        Object[] done = new Object[1];
        Application.getInstance().getAuthRepository().refreshToken(refreshToken).subscribe(r -> done[0] = r, e -> done[0] = e);
        App.waitUntil("the refresh", () -> done[0] != null);
        return !(done[0] instanceof Throwable);
    }

    /** The main screen the activity started again (past the permission request of a first launch). */
    private static Intent restartOf(MainActivity main) {
        // Drains the started intents in order and skips other screens, such as the permission
        // request. Implicit intents with no component are skipped too, so the first MainActivity
        // intent is returned.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return started;
            }
        }
        // Reached once the queue is empty without any MainActivity intent, which fails the calling
        // test.
        throw new AssertionError("The main screen was not started again");
    }

    @Test
    public void logsOutFromTheDrawerAndDropsThePushToken() {
        App.signIn();
        MainActivity main = App.start();
        // Both tokens are read before logging out, so they can be compared with what remains
        // afterwards.
        String refresh = AuthHelper.getRefreshToken();
        String pushToken = fcmToken();
        Ui.drawer(main, "Log out");
        Ui.dialog("OK");
        // The login flag clears first; the account is removed later, so each has its own wait.
        App.waitUntil("the logout", () -> !AuthHelper.isLoggedIn());
        App.waitUntil("the account removed", () -> AuthHelper.getAccount(main) == null);
        Intent restart = restartOf(main);
        // After logout the server must reject the refresh token the session held.
        assertFalse(serverKeeps(refresh));
        assertNotEquals(pushToken, fcmToken());
        // Ui.drawer waits for the Sign in row before tapping it, so this checks that the
        // relaunched screen is a guest's.
        MainActivity restarted = App.<MainActivity>launch(restart).get();
        Ui.drawer(restarted, "Sign in");
    }

    @Test
    public void expiredTokenIsRefreshedDuringAScreensCall() {
        App.signIn();
        MainActivity main = App.start();
        String refresh = AuthHelper.getRefreshToken();
        // The session is expired on the Backend while the app still holds its tokens, so the
        // profile's first calls fail and need a refresh.
        Backend.expireSessions();
        Ui.drawer(main, "Profile");
        // The profile's calls (the profile, the points) meet the expired token at once and share one refresh.
        App.waitUntil("the profile", () -> App.texts(main).containsAll(List.of("Alex Morgan", "120 points")));
        // A successful refresh stores a new refresh token in place of the one read before.
        assertNotEquals(refresh, AuthHelper.getRefreshToken());
        assertTrue(AuthHelper.isLoggedIn());
    }

    @Test
    public void sessionEndedElsewhereLogsOutWhenTheProfilesRefreshIsRefused() {
        App.signIn();
        MainActivity main = App.start();
        // Changing the password on the Backend ends the session without the app knowing. The
        // profile's refresh is then refused, and that refusal logs the user out.
        Backend.changePassword(App.PHONE, "changed-elsewhere");
        Ui.drawer(main, "Profile");
        App.waitUntil("the logout", () -> AuthHelper.getAccount(main) == null);
        MainActivity restarted = App.<MainActivity>launch(restartOf(main)).get();
        Ui.drawer(restarted, "Sign in");
    }

    @Test
    public void registersThePushTokenAtSignInAndWhenItChanges() {
        // Adds a package carrying the Play Services package name to Robolectric's package manager
        // before the app starts, so the app finds it installed.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        App.start();
        App.signIn();
        // After sign-in, the Backend must hold the same token that Firebase Messaging reports for
        // the device.
        App.waitUntil("the push token on the server", () -> fcmToken().equals(Backend.pushToken(App.PHONE)));
        // Creates the listener service and calls onNewToken directly, the way a token rotation
        // would arrive, and the app must then send the new token to the server.
        Robolectric.buildService(PosFcmListenerService.class).create().get().onNewToken("renewed-token");
        App.waitUntil("the new push token on the server", () -> "renewed-token".equals(Backend.pushToken(App.PHONE)));
    }

    @Test
    public void removesTheAccountFromTheProfile() {
        App.signIn();
        MainActivity main = App.start();
        Ui.drawer(main, "Profile");
        Ui.tap(main, "Delete account");
        Ui.dialog("Delete account");
        App.waitUntil("the logout", () -> AuthHelper.getAccount(main) == null);
        // Called only for its assertion that the main screen was started again after the removal.
        restartOf(main);
        Object[] info = new Object[1];
        // Asks the server about the phone number with the app's own repository. An isExisting of
        // false means the account is gone.
        Application.getInstance().getAuthRepository().fetchCustomerInfo(App.PHONE, null).subscribe(r -> info[0] = r, e -> info[0] = e);
        App.waitUntil("the server's answer", () -> info[0] != null);
        assertFalse(((CustomerInfoResponse) info[0]).data.isExisting);
    }

    @Test
    public void keepsTheAccountWhenTheServerRefusesToRemoveIt() {
        App.signIn();
        MainActivity main = App.start();
        Ui.drawer(main, "Profile");
        App.waitUntil("the profile's rows", () -> Ui.shows(main, "Delete account"));
        // The session ends on the server (a sign-out elsewhere), so the removal is refused.
        Object[] done = new Object[1];
        // Signs out on the server through the API directly, so the app still believes it is signed
        // in when the removal is asked for.
        Application.getAppComponent().authApi().logout2().subscribe(r -> done[0] = r, e -> done[0] = e);
        App.waitUntil("the server's sign-out", () -> done[0] != null);
        Ui.tap(main, "Delete account");
        Ui.dialog("Delete account");
        // Nothing visible to wait for follows the refusal, so App.idle lets the call and its error
        // handling finish before the asserts.
        App.idle();
        assertTrue(AuthHelper.isLoggedIn());
        // The local account must still carry the signed-in phone number as its name.
        assertEquals(App.PHONE, AuthHelper.getAccount(main).name);
    }
}
