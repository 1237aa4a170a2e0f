/*
 * Runs the customer sign-in, registration and password-recovery flows. Each flow method calls one
 * AuthRepository operation from the Application singleton, sometimes chains a follow-up sign-in or
 * token request with flatMap, and subscribes with a success callback and an error callback. The
 * callbacks go through public static forward* methods to private instance handlers. A success
 * handler either stores the returned tokens as an account or tells the AuthHost which screen to
 * show. Most error handlers open a CaptchaHelper dialog for attempt-limit errors and otherwise
 * fall back to handleError. Several flows first record a PrefillData in state, which later
 * handlers read back through getState.
 */
package auth.session;

import android.accounts.Account;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.mirotra.customer.core.auth.external.hcaptcha.CaptchaHelper;
import com.mirotra.customer.core.auth.network.dto.AuthTokens;
import com.mirotra.customer.core.auth.network.dto.Gender;
import com.mirotra.customer.core.auth.network.dto.RegistrationFormResponse;
import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.storage.ValueStore;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import host.AuthHost;

import token.AuthToken;
import prefill.PrefillData;

import responses.AuthResponse;
import responses.CustomerInfoResponse;
import responses.LoginResponse;

import api.ApiResponse;

import java.util.Date;

public class AuthService {

    /**
     * Holds the last PrefillData written by emitState. handleAuthResult and onSessionRestored read
     * its phone, so the flows that reach them (signInWithPassword and signUpAnonymously) write it
     * before the request starts.
     */
    private final ValueStore<PrefillData> state;
    private final AuthHost host;

    public AuthService(AuthHost host) {
        this.host = host;
        // Each service gets its own store instance, so prefill data is not shared between
        // AuthService objects.
        this.state = new memory.MemoryValueStore();
    }

    /**
     * Looks up customer info for the email and code, and handleAuthResult routes on the returned
     * form. There is no observeOn here, so both callbacks run on whatever thread fetchCustomerInfo
     * emits on.
     */
    public void signInWithPassword(FragmentActivity fragment, final String email, final String code) {
        // Written before the request so that getState() already holds the email when
        // handleAuthResult passes it to showPhone.
        emitState(email);
        Application.getInstance()
                .getAuthRepository()
                .fetchCustomerInfo(email, code)
                .subscribe(
                        info -> forwardAuthResult(this, info),
                        th -> forwardVerificationError(this, fragment, email, th)
                );
    }

    /**
     * A successful token request is persisted under data with recoverMode false. An
     * ACCOUNT_NOT_FOUND error goes to host.notifyAccountNotFound, and any other error goes to
     * handleError.
     */
    public void resendPhoneCode(String data, String phone) {
        // Progress is shown here, but only the error paths in this class hide it again.
        host.showProgress();
        Application.getInstance()
                .getAuthRepository()
                .requestToken(phone)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        x -> forwardLoginSuccess(this, data, x),
                        th -> forwardAccountNotFound(this, phone, th)
                );
    }

    /**
     * Signs in by phone and then discards that response to request a token for the same phone. The
     * token from this second call is persisted under data with recoverMode true. An error from
     * either step reaches handleError directly.
     */
    public void registerUser(final String data, final String phone, final String code, String name) {
        Application.getInstance()
                .getAuthRepository()
                .signInByPhone(phone, code, name)
                .flatMap(x -> forwardRequestNewToken(phone, x))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        x -> forwardSignInCompleted(this, data, x),
                        this::handleError
                );
    }

    /**
     * On success, data is handed to host.showResetPassword. An attempt-limit error opens the
     * activation dialog for data, which handleActivationRequired receives as its phone argument.
     */
    public void recoverPassword(Activity activity, final String data, final String phone) {
        emitState(data);
        Application.getInstance()
                .getAuthRepository()
                .requestPasswordRecovery(data, phone)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        x -> forwardRememberEmail(this, data, x),
                        th -> forwardActivationRequired(this, activity, data, th)
                );
    }

    public void setRememberMe(boolean rememberMe) {
        host.setRememberMe(rememberMe);
    }

    /**
     * Makes the same host call that rememberEmail makes after a recovery request succeeds.
     */
    public void saveEmail(String phone) {
        host.showResetPassword(phone);
    }

    /**
     * After signInSocial succeeds, signs in again with phone and email as the first two arguments
     * and null as the third. The resulting token is persisted under phone with recoverMode false,
     * and errors go to handleActivationError.
     */
    public void signInWithSocial(Activity activity, String phone, String code, String email, String name) {
        Application.getInstance()
                .getAuthRepository()
                .signInSocial(phone, code, email, name)
                .flatMap(x -> forwardRequestSignInWithNull(phone, email, x))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        x -> forwardSignInWithCodeSuccess(this, phone, x),
                        th -> forwardActivationError(this, activity, phone, code, email, th)
                );
    }

    /**
     * Persists the token under phone with recoverMode false. An attempt-limit error reaches
     * CaptchaHelper.showError with phone and code.
     */
    public void signInWithCode(FragmentActivity fragment, String phone, String code, String data) {
        emitState(phone);
        Application.getInstance()
                .getAuthRepository()
                .signIn(phone, code, data)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        x -> forwardSignInSuccess(this, phone, x),
                        th -> forwardRecoverableError(this, fragment, phone, code, th)
                );
    }

    /**
     * Registers with the full profile, then signs in with data, code and an empty third argument.
     * The token is persisted under data with recoverMode true. An attempt-limit error opens the
     * account dialog with phone, code, data and every profile field passed along.
     */
    public void signUpWithProfile(
            FragmentActivity fragment,
            String phone, String code, String data,
            String firstName, String lastName, Date birthday, Gender gender, String captcha) {
        emitState(data);
        Application.getInstance()
                .getAuthRepository()
                .register(phone, code, data, firstName, lastName, birthday, gender, true, captcha)
                .flatMap(x -> forwardRequestSignIn(data, code, x))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        x -> forwardRegisterSuccess(this, data, x),
                        th -> forwardRegistrationError(this, fragment, phone, code, data, firstName, lastName, birthday, gender, th)
                );
    }

    /**
     * Registers with Gender.UNKNOWN and the flag true. Success calls host.showPhone with the phone
     * stored by emitState, and an attempt-limit error opens the account dialog.
     */
    public void signUpAnonymously(FragmentActivity fragment, String phone, String code, String data, boolean marketingConsent) {
        emitState(phone);
        Application.getInstance()
                .getAuthRepository()
                .register(null, null, phone, code, null, null, Gender.UNKNOWN, true, data)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        x -> forwardSessionRestored(this, marketingConsent, x),
                        th -> forwardSignInError(this, fragment, phone, code, th)
                );
    }

    /**
     * Follow-up step for registerUser: the AuthResponse is ignored and a token is requested for
     * the given phone.
     */
    private static Observable<LoginResponse> requestNewToken(String data, AuthResponse response) {
        return Application.getInstance().getAuthRepository().requestToken(data);
    }

    /**
     * Follow-up step for signUpWithProfile. It ignores the registration response and passes an
     * empty string as the third sign-in argument.
     */
    private static Observable<LoginResponse> requestSignIn(String phone, String code, ApiResponse response) {
        return Application.getInstance().getAuthRepository().signIn(phone, code, "");
    }

    /**
     * Follow-up step for signInWithSocial. It works like requestSignIn but passes null rather than
     * an empty string as the third argument.
     */
    private static Observable<LoginResponse> requestSignInWithNull(String data, String s, ApiResponse response) {
        return Application.getInstance().getAuthRepository().signIn(data, s, null);
    }

    /**
     * Shared success tail for all five LoginResponse handlers. The account is added with the
     * host's context before the host moves to contact verification. recoverMode is true after
     * registration flows and false after sign-in flows.
     */
    private void persistAccount(Account newAccount, AuthToken token, Boolean recoverMode) {
        AuthHelper.addAccount(newAccount, token, host.getContext());
        host.showVerifyContact(recoverMode);
    }

    /**
     * Fallback for every error handler here when the throwable is not a PosErrorContainer or lacks
     * the error the handler checks for. registerUser also subscribes it directly.
     */
    public void handleError(Throwable th) {
        host.showError(th);
        host.hideProgress();
    }

    /**
     * Each show*Dialog method hides progress first, then hands CaptchaHelper this service together
     * with the flow's inputs.
     */
    private void showErrorDialog(FragmentActivity fragment, String data, String phone) {
        host.hideProgress();
        CaptchaHelper.showError(fragment, this, data, phone);
    }

    private void showAccountDialog(
            FragmentActivity fragment,
            String phone, String data,
            String code, String firstName, String lastName, Date birthday, Gender gender) {
        host.hideProgress();
        CaptchaHelper.showAccount(fragment, this, phone, data, code, firstName, lastName, birthday, gender);
    }

    private void showBlockedDialog(Activity activity, String phone, String data, String code) {
        host.hideProgress();
        CaptchaHelper.showBlocked(activity, this, phone, data, code);
    }

    private void showActivationDialog(Activity activity, String phone) {
        host.hideProgress();
        CaptchaHelper.showActivation(activity, this, phone);
    }

    private void showVerificationDialog(FragmentActivity fragment, String phone) {
        host.hideProgress();
        CaptchaHelper.showVerification(fragment, this, phone);
    }

    private void rememberEmail(String data, ApiResponse response) {
        host.showResetPassword(data);
    }

    /**
     * Only a PosErrorContainer that holds ACCOUNT_NOT_FOUND is handled specially. Every other
     * throwable, container or not, goes to handleError.
     */
    private void handleAccountNotFound(String phone, Throwable th) {
        if (th instanceof PosErrorContainer) {
            PosErrorContainer errorContainer = (PosErrorContainer) th;
            if (errorContainer.containsError(ErrorCode.ACCOUNT_NOT_FOUND)) {
                onAccountNotFound(phone);
            } else {
                handleError(th);
            }
        } else {
            handleError(th);
        }
    }

    /**
     * Reached from signInWithPassword, so the phone parameter here carries the email that flow was
     * given.
     */
    private void handleVerificationError(FragmentActivity fragment, String phone, Throwable th) {
        if (th instanceof PosErrorContainer) {
            PosErrorContainer errorContainer = (PosErrorContainer) th;
            if (errorContainer.hasAttemptLimitError())
                showVerificationDialog(fragment, phone);
            else
                handleError(th);
        } else {
            handleError(th);
        }
    }

    private void handleActivationError(
            Activity activity,
            String phone,
            String data,
            String code,
            Throwable th) {
        if (th instanceof PosErrorContainer) {
            PosErrorContainer errorContainer = (PosErrorContainer) th;
            // A first error whose code equals the code of
            // EXTERNAL_ACCOUNT_TOO_MANY_ATTEMPTS_FOR_PHONE also counts as blocked. Because ||
            // short-circuits, getFirstError() is read only when hasAttemptLimitError() is false.
            if (errorContainer.hasAttemptLimitError()
                    || errorContainer.getFirstError().code == ErrorCode.EXTERNAL_ACCOUNT_TOO_MANY_ATTEMPTS_FOR_PHONE.code) {
                showBlockedDialog(activity, phone, data, code);
            } else {
                handleError(th);
            }
        } else {
            handleError(th);
        }
    }

    private void handleActivationRequired(Activity activity, String phone, Throwable th) {
        if (th instanceof PosErrorContainer) {
            PosErrorContainer errorContainer = (PosErrorContainer) th;
            if (errorContainer.hasAttemptLimitError())
                showActivationDialog(activity, phone);
            else
                handleError(th);
        } else {
            handleError(th);
        }
    }

    private void handleRegistrationError(
            FragmentActivity fragment,
            String phone,
            String data,
            String code,
            String firstName,
            String lastName,
            Date birthday,
            Gender gender,
            Throwable th) {
        if (th instanceof PosErrorContainer) {
            PosErrorContainer errorContainer = (PosErrorContainer) th;
            if (errorContainer.hasAttemptLimitError())
                showAccountDialog(fragment, phone, data, code, firstName, lastName, birthday, gender);
            else
                handleError(th);
        } else {
            handleError(th);
        }
    }

    private void handleRecoverableError(FragmentActivity fragment, String phone, String data, Throwable th) {
        if (th instanceof PosErrorContainer) {
            PosErrorContainer errorContainer = (PosErrorContainer) th;
            if (errorContainer.hasAttemptLimitError())
                showErrorDialog(fragment, phone, data);
            else
                handleError(th);
        } else {
            handleError(th);
        }
    }

    /**
     * Reached from signUpAnonymously. On an attempt-limit error it opens the account dialog with
     * only the received phone and code set and the remaining profile fields null.
     */
    private void handleSignInError(FragmentActivity fragment, String phone, String data, Throwable th) {
        if (th instanceof PosErrorContainer) {
            PosErrorContainer errorContainer = (PosErrorContainer) th;
            if (errorContainer.hasAttemptLimitError())
                showAccountDialog(fragment, null, null, phone, data, null, null, null);
            else
                handleError(th);
        } else {
            handleError(th);
        }
    }

    /**
     * Routes a customer lookup. An account that exists and has completed registration shows the
     * phone screen with the prefilled value from state. Any other combination, for example
     * existing but incomplete, shows the registration form built from the response.
     */
    private void handleAuthResult(CustomerInfoResponse info) {
        RegistrationFormResponse form = info.data;
        if (form.isExisting && form.isRegistrationComplete) {
            host.showPhone(getState().getPhone());
        } else {
            host.showRegister(form);
        }
    }

    /**
     * Replaces any earlier prefill, so only the latest flow's value is kept.
     */
    private void emitState(String phone) {
        this.state.set(new PrefillData(phone));
    }

    private void onSessionRestored(boolean marketingConsent, ApiResponse response) {
        host.showPhone(getState().getPhone());
    }

    private void onAccountNotFound(String phone) {
        host.notifyAccountNotFound(phone);
    }

    /**
     * Reached from signUpWithProfile after its follow-up sign-in, hence recoverMode true.
     */
    private void onRegisterSuccess(String phone, LoginResponse response) {
        AuthTokens token = response.data;
        persistAccount(new AuthHelper(phone), new AuthToken(token), true);
    }

    /**
     * This handler and the two below it are identical and differ only in the flow that reaches
     * them. Each passes recoverMode false.
     */
    private void onSignInWithCodeSuccess(String phone, LoginResponse response) {
        AuthTokens token = response.data;
        persistAccount(new AuthHelper(phone), new AuthToken(token), false);
    }

    private void onSignInSuccess(String phone, LoginResponse response) {
        AuthTokens token = response.data;
        persistAccount(new AuthHelper(phone), new AuthToken(token), false);
    }

    private void onLoginSuccess(String phone, LoginResponse response) {
        AuthTokens token = response.data;
        persistAccount(new AuthHelper(phone), new AuthToken(token), false);
    }

    /**
     * Reached from registerUser after its token request, and passes true like onRegisterSuccess.
     */
    private void onSignInCompleted(String phone, LoginResponse response) {
        AuthTokens token = response.data;
        persistAccount(new AuthHelper(phone), new AuthToken(token), true);
    }

    /**
     * Returns whatever emitState stored last. Callers that read getPhone() depend on their flow
     * having stored it first.
     */
    public PrefillData getState() {
        return this.state.get();
    }

    /**
     * Static forwarders that take the service explicitly. The subscribe lambdas call them so that
     * the private handlers run on the right instance, and each one only delegates.
     */
    public static void forwardSessionRestored(AuthService s, boolean marketingConsent, ApiResponse response) {
        s.onSessionRestored(marketingConsent, response);
    }

    public static void forwardAccountNotFound(AuthService s, String phone, Throwable th) {
        s.handleAccountNotFound(phone, th);
    }

    /**
     * This forwarder and the two request forwarders below return the follow-up Observable used by
     * flatMap instead of calling an instance handler.
     */
    public static Observable<LoginResponse> forwardRequestNewToken(String data, AuthResponse response) {
        return requestNewToken(data, response);
    }

    public static void forwardRegisterSuccess(AuthService s, String data, LoginResponse response) {
        s.onRegisterSuccess(data, response);
    }

    public static Observable<LoginResponse> forwardRequestSignInWithNull(String data, String s, ApiResponse response) {
        return requestSignInWithNull(data, s, response);
    }

    public static Observable<LoginResponse> forwardRequestSignIn(String phone, String code, ApiResponse response) {
        return requestSignIn(phone, code, response);
    }

    public static void forwardSignInWithCodeSuccess(AuthService s, String data, LoginResponse response) {
        s.onSignInWithCodeSuccess(data, response);
    }

    public static void forwardSignInSuccess(AuthService s, String data, LoginResponse response) {
        s.onSignInSuccess(data, response);
    }

    public static void forwardSignInError(
            AuthService s,
            FragmentActivity fragment,
            String phone,
            String code,
            Throwable th) {
        s.handleSignInError(fragment, phone, code, th);
    }

    public static void forwardRecoverableError(
            AuthService s,
            FragmentActivity fragment,
            String phone,
            String data,
            Throwable th) {
        s.handleRecoverableError(fragment, phone, data, th);
    }

    public static void forwardActivationError(
            AuthService s,
            Activity activity,
            String phone,
            String data,
            String code,
            Throwable th) {
        s.handleActivationError(activity, phone, data, code, th);
    }

    public static void forwardRegistrationError(
            AuthService s,
            FragmentActivity fragment,
            String phone,
            String data,
            String code,
            String firstName,
            String lastName,
            Date birthday,
            Gender gender,
            Throwable th) {
        s.handleRegistrationError(fragment, phone, data, code, firstName, lastName, birthday, gender, th);
    }

    public static void forwardActivationRequired(
            AuthService s, Activity activity, String phone, Throwable th) {
        s.handleActivationRequired(activity, phone, th);
    }

    public static void forwardLoginSuccess(
            AuthService s, String data, LoginResponse response) {
        s.onLoginSuccess(data, response);
    }

    public static void forwardRememberEmail(
            AuthService s, String data, ApiResponse response) {
        s.rememberEmail(data, response);
    }

    public static void forwardVerificationError(
            AuthService s, FragmentActivity fragment, String phone, Throwable th) {
        s.handleVerificationError(fragment, phone, th);
    }

    public static void forwardAuthResult(AuthService s, CustomerInfoResponse response) {
        s.handleAuthResult(response);
    }

    public static void forwardSignInCompleted(AuthService s, String data, LoginResponse response) {
        s.onSignInCompleted(data, response);
    }

}
