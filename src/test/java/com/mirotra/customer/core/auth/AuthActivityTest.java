/*
 * Drives the sign-in screen, opened from the main screen's drawer, through the App and Ui helpers
 * and the Backend, and checks when the account ends up signed in. The helpers run in order:
 * enterPhone sets main and auth, signIn types into auth, and assertSignedIn waits for auth to
 * finish with RESULT_OK. The tests cover password and texted-code sign-in, registration, password
 * reset, the captcha after failed attempts, an outside token and the terms.
 */
package com.mirotra.customer.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import backend.Backend;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.material.textfield.TextInputLayout;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.auth.fragments.AuthFragment;
import com.mirotra.customer.core.auth.fragments.RegisterFragment;
import com.mirotra.customer.core.auth.fragments.TermsFragment;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class AuthActivityTest {

    /**
     * Both fields are set by App.start and Ui.next in each test before any helper uses them.
     */
    private MainActivity main;
    private AuthActivity auth;

    /** The drawer's Sign in row, the phone typed, the privacy policy accepted. */
    private void enterPhone(String phone) {
        main = App.start();
        Ui.drawer(main, "Sign in");
        auth = Ui.next(main);
        Ui.type(auth, R.id.phone_input, phone);
        ((CheckBox) auth.findViewById(R.id.privacy_checkbox)).setChecked(true);
        Ui.tap(auth, "Continue");
    }

    private void signIn(String password) {
        Ui.type(auth, R.id.auth_codeInput, password);
        Ui.tap(auth, "Sign in");
    }

    private void assertSignedIn() {
        // The sign-in ends with the screen finishing, and its result code must be RESULT_OK.
        App.waitUntil("the sign-in to finish", auth::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(auth).getResultCode());
        assertTrue(AuthHelper.isLoggedIn());
    }

    @Test
    public void signsInWithThePasswordOnceThePrivacyPolicyIsAccepted() {
        main = App.start();
        Ui.drawer(main, "Sign in");
        auth = Ui.next(main);
        Ui.type(auth, R.id.phone_input, App.PHONE);
        // Waits until the checkbox is visible, so that Continue is tapped while the policy is
        // still unaccepted and the warning appears.
        App.waitUntil("the privacy checkbox", () -> auth.findViewById(R.id.privacy_checkbox).isShown());
        Ui.tap(auth, "Continue");
        assertTrue(Ui.shows(auth, "Please accept the privacy policy"));
        ((CheckBox) auth.findViewById(R.id.privacy_checkbox)).setChecked(true);
        // A one-digit phone fails validation, and the failure shows as the field layout's error.
        Ui.type(auth, R.id.phone_input, "5");
        Ui.tap(auth, "Continue");
        assertEquals("Invalid phone number", ((TextInputLayout) auth.findViewById(R.id.phone_layout)).getError().toString());
        Ui.type(auth, R.id.phone_input, App.PHONE);
        Ui.tap(auth, "Continue");
        // The next step shows the phone formatted, which means the number was accepted.
        App.waitUntil("the phone step", () -> Ui.shows(auth, "+1 555-010-0001"));
        signIn("secret123");
        assertSignedIn();
        // Back on the main screen, the drawer offers Log out once the sign-in shows there.
        Ui.back(auth);
        App.waitUntil("the drawer's Log out row", () -> App.find(main.findViewById(R.id.left_drawer), "Log out") != null);
    }

    @Test
    public void signsInWithATextedCode() {
        enterPhone(App.PHONE);
        Ui.tap(auth, "Request a new code");
        assertTrue(Ui.shows(auth, "A code has been sent to +1 555-010-0001"));
        // Picks a code certain to differ from the last one texted, 1111 if that was 0000 and 0000
        // otherwise, so this attempt must fail.
        signIn("0000".equals(Backend.lastCode(App.PHONE)) ? "1111" : "0000");
        assertFalse(AuthHelper.isLoggedIn());
        // Dismisses the error dialog before the right code is typed.
        Ui.dialog("OK");
        signIn(Backend.lastCode(App.PHONE));
        assertSignedIn();
    }

    @Test
    public void registersAnUnknownPhoneWithTheFieldsTheFormAsks() {
        // A phone the backend does not know leads to the registration form.
        enterPhone("+15550100077");
        App.waitUntil("the registration form", () -> auth.getCurrentFragment() instanceof RegisterFragment);
        // Back from the form, Continue goes on with the phone again.
        auth.onBackPressed();
        Ui.tap(auth, "Continue");
        App.waitUntil("the registration form", () -> auth.getCurrentFragment() instanceof RegisterFragment);
        // Register with the first name still empty keeps the form open.
        Ui.tap(auth, "Register");
        assertTrue(auth.getCurrentFragment() instanceof RegisterFragment);
        Ui.type(auth, R.id.first_name_input, "Sam");
        Ui.tap(auth, "Register");
        App.waitUntil("the phone step", () -> Ui.shows(auth, "Request a new code"));
        // The code is the last one the backend texted to this new phone.
        signIn(Backend.lastCode("+15550100077"));
        assertSignedIn();
    }

    @Test
    public void resetsAForgottenPasswordWithTheTextedCode() {
        enterPhone(App.PHONE);
        // The first Recover opens the recovery step, and the second sends the phone typed into it.
        Ui.tap(auth, "Recover");
        Ui.type(auth, R.id.home_phone_edit, App.PHONE);
        Ui.tap(auth, "Recover");
        App.waitUntil("the reset step", () -> Ui.shows(auth, "Reset"));
        // A message holding the last code is delivered to the SMS retriever, and the test requires
        // the delivery to be accepted.
        assertTrue(SmsRetriever.deliverSms(null, "Your code: " + Backend.lastCode(App.PHONE)));
        Ui.consent(auth);
        // Once consent is given, the texted code appears on the screen.
        assertTrue(Ui.shows(auth, Backend.lastCode(App.PHONE)));
        Ui.type(auth, R.id.phone_edit_text, App.PHONE);
        Ui.type(auth, R.id.password_edit_text, "newpass1");
        // The confirmation differs from the new password, so Reset must not sign in.
        Ui.type(auth, R.id.confirm_password_edit_text, "newpass2");
        Ui.tap(auth, "Reset");
        assertFalse(AuthHelper.isLoggedIn());
        Ui.type(auth, R.id.confirm_password_edit_text, "newpass1");
        Ui.tap(auth, "Reset");
        assertSignedIn();
    }

    @Test
    public void signsInWithTheCaptchaAnsweredAfterTooManyAttempts() {
        enterPhone(App.PHONE);
        // Five wrong passwords, each error dialog dismissed, to pass the attempt limit.
        for (int i = 0; i < 5; i++) {
            signIn("wrong" + i);
            Ui.dialog("OK");
        }
        // Past the attempt limit the server wants a captcha: the challenge for the settings' site key is answered.
        signIn("secret123");
        Ui.dialog("I am human");
        assertSignedIn();
    }

    @Test
    public void signsInWithAnOutsideSignInOnceItIsLinkedToThePhone() {
        enterPhone(App.PHONE);
        // What an outside provider's sign-in hands the screen: its token (no button starts it in this build).
        auth.getResult().resendPhoneCode(App.PHONE, "provider-token");
        // The unlinked token is refused with a dialog and no sign-in.
        Ui.dialog("OK");
        assertFalse(AuthHelper.isLoggedIn());
        // Linked to the phone's account, the token signs in; the contact is then to be confirmed.
        auth.getResult().registerUser(App.PHONE, "provider-token", App.PHONE, null);
        App.waitUntil("the outside sign-in", AuthHelper::isLoggedIn);
        // The signed-in account is named by the phone.
        assertEquals(App.PHONE, AuthHelper.getAccount(auth).name);
        App.waitUntil("the contact's confirmation", () -> auth.getSupportFragmentManager().findFragmentByTag("VerifyContactFragment") != null);
    }

    @Test
    public void acceptsTheTermsAndOpensThemOnlyWhenTheBuildNamesTheirAddress() {
        main = App.start();
        Ui.drawer(main, "Sign in");
        auth = Ui.next(main);
        App.waitUntil("the privacy checkbox", () -> auth.findViewById(R.id.privacy_checkbox).isShown());
        // This build names no document addresses (AppBuildConfig): the links would open blank pages.
        assertFalse(auth.findViewById(R.id.privacy_text).isShown());
        assertFalse(auth.findViewById(R.id.terms_text).isShown());
        // Terms to accept (no step asks for them in this build): Continue accepts and goes back to the phone.
        auth.showTerms(false, true);
        App.waitUntil("the terms", () -> auth.getCurrentFragment() instanceof TermsFragment);
        // The Continue text is looked for inside the bottom button's view only.
        Ui.tap(auth.findViewById(R.id.auth_bottomButton), "Continue");
        App.waitUntil("the phone step", () -> auth.getCurrentFragment() instanceof AuthFragment);
        // The "legal.url" setting names the stand-in's documents.
        System.setProperty("legal.url", Backend.imageUrl() + "/legal/");
        try {
            // A new screen is launched after the property is set, so that screen is built with the
            // address.
            auth = App.<AuthActivity>launch(new Intent(main, AuthActivity.class)).get();
            Ui.tap(auth, "Terms of service");
            App.waitUntil("the terms", () -> App.texts(auth).contains("The terms document of the stand-in's tenant."));
        } finally {
            // Cleared even if the test fails, so later tests see no address.
            System.clearProperty("legal.url");
        }
    }
}
