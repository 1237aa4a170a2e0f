/*
 * Static helpers that each get a captcha token through solve and then make one request with it.
 * Most hand the token to an AuthService call and send failures to its handleError, while show and
 * start make profile calls and show failures in a dialog. Nothing is sent until the user finishes
 * the challenge, and no subscription is returned, so callers cannot cancel one.
 */
package com.mirotra.customer.core.auth.external.hcaptcha;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.hcaptcha.sdk.HCaptcha;
import com.mirotra.customer.core.auth.network.dto.Gender;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.profile.network.dtos.Contact;
import com.mirotra.customer.core.profile.network.dtos.ContactRequest;
import com.mirotra.customer.core.profile.utils.ValueHolder;

import java.util.Date;

import auth.session.AuthService;
import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Runs a request again with a captcha answer once the server has asked for one. The answer is
 * the token of hCaptcha's challenge for the site key that the app's settings hold (from
 * global/GetConfig); a challenge the user closes ends in the error, and the request is not sent.
 */
public class CaptchaHelper {

    /**
     * Wraps the callback-based hCaptcha client in a Single that emits the token or the client's
     * failure.
     */
    private static Single<String> solve(Activity activity) {
        // The site key is read on each call, so a settings change applies to the next challenge.
        String siteKey = Application.getAppComponent().getAppSettings().getCaptchaSiteKey();
        // subscribeOn makes the challenge start on the main thread, whatever thread subscribes.
        return Single.<String>create(subscriber -> HCaptcha.getClient(activity)
                .verifyWithHCaptcha(siteKey)
                .addOnSuccessListener(response -> subscriber.onSuccess(response.getTokenResult()))
                .addOnFailureListener(subscriber::onError))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private static void showFailure(Activity activity, Throwable error) {
        // ErrorMapper may give no dialog for an error; in that case nothing is shown.
        Dialog dialog = ErrorMapper.showErrorDialog(error, activity);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Registration: without e-mail and password it is the phone-only sign-up, otherwise the full
     * profile one.
     */
    public static void registerWithCaptcha(FragmentActivity activity, AuthService service, String email, String password,
                                           String phone, String firstName, String lastName, Date birthday, Gender gender) {
        solve(activity).subscribe(token -> {
            // The phone-only sign-up is chosen only when both are null; a null e-mail with a
            // password still takes the profile path.
            if (email == null && password == null) {
                service.signUpAnonymously(activity, phone, firstName, token, false);
            } else {
                service.signUpWithProfile(activity, email, password, phone, firstName, lastName, birthday, gender, token);
            }
        }, service::handleError);
    }

    /**
     * The registration the server refused for want of a captcha, in registerWithCaptcha's order.
     */
    public static void showAccount(FragmentActivity activity, AuthService service, String email, String password,
                                   String phone, String firstName, String lastName, Date birthday, Gender gender) {
        // Same arguments in the same order; it runs registerWithCaptcha unchanged.
        registerWithCaptcha(activity, service, email, password, phone, firstName, lastName, birthday, gender);
    }

    /**
     * Sign-in with the password or code typed for the phone.
     */
    public static void showError(FragmentActivity activity, AuthService service, String phone, String code) {
        // The token fills the fourth argument of the same signInWithCode call that PhoneFragment
        // makes with null, so this retry repeats that sign-in.
        solve(activity).subscribe(token -> service.signInWithCode(activity, phone, code, token), service::handleError);
    }

    /**
     * The new password with its reset code, refused for want of a captcha or after too many tries.
     */
    public static void showBlocked(Activity activity, AuthService service, String phone, String code, String newPassword) {
        // Passes the phone, code, new password and token, in that order, to signInWithSocial.
        solve(activity).subscribe(token -> service.signInWithSocial(activity, phone, code, newPassword, token), service::handleError);
    }

    /**
     * The request for a password reset code.
     */
    public static void showActivation(Activity activity, AuthService service, String phone) {
        // Sends recoverPassword for the phone along with the token.
        solve(activity).subscribe(token -> service.recoverPassword(activity, phone, token), service::handleError);
    }

    /**
     * A second entry to showActivation for FragmentActivity callers.
     */
    public static void verifyWithCaptcha(FragmentActivity activity, AuthService service, String phone) {
        showActivation(activity, service, phone);
    }

    /**
     * The customer lookup that starts the phone sign-in.
     */
    public static void showVerification(FragmentActivity activity, AuthService service, String phone) {
        // Passes only the phone and the token to signInWithPassword; no password or code goes with
        // them.
        solve(activity).subscribe(token -> service.signInWithPassword(activity, phone, token), service::handleError);
    }

    /**
     * The confirmation code request for a profile contact; onPassed runs once the code is sent.
     */
    public static void show(FragmentActivity activity, Contact contact, Action0 onPassed) {
        // Captcha errors and request errors both end in showFailure; observeOn puts onPassed and
        // the dialog on the main thread.
        solve(activity)
                .flatMap(token -> {
                    // The token is written into the caller's Contact object before the request, so
                    // the caller's instance still holds it afterwards.
                    contact.captchaResponse = token;
                    return Application.getAppComponent().getProfileRepository().sendConfirmationCode2(contact).toSingle();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onPassed.call(), error -> showFailure(activity, error));
    }

    /**
     * The edit of a profile contact; the screen closes with RESULT_OK once it is saved.
     */
    public static void start(FragmentActivity activity, ValueHolder holder, ContactRequest request) {
        // The update starts only after a token arrives, inside the token's subscriber; a failure
        // at either step shows a dialog.
        solve(activity).subscribe(token -> {
            // The holder builds the update from the request and the token; its stream is
            // subscribed here, not returned.
            Observable<?> update = holder.submitUpdate(request, token);
            update.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                // RESULT_OK is set before finish, so the calling screen sees it when this one
                // closes.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }, error -> showFailure(activity, error));
        }, error -> showFailure(activity, error));
    }
}
