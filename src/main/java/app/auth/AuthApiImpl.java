/*
 * Carries out each AuthApi call against the API object from AppData.getApi(), using a private
 * helper that builds and sends the request and, for most calls, a second helper that emits the
 * result. The card-binding, customer-info and SMS-password calls hand NetworkCalls.call a lambda
 * that returns a Retrofit Call. removeAccount2 enqueues inside Single.fromEmitter, and the rest
 * enqueue inside Observable.create with BUFFER backpressure and a NetworkCalls callback. Calls
 * tied to the session add AuthHelper.getToken(), and logout and account removal also send
 * ErrorMapper's device id. login2 and both registration paths report to Analytics before emitting.
 */
package app.auth;

import analytics.Analytics;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.auth.network.dto.CaptchaRequest;
import com.mirotra.customer.core.auth.network.dto.ConfirmForgotPasswordRequest;
import com.mirotra.customer.core.auth.network.dto.CreatePaymentBindingRequest;
import com.mirotra.customer.core.auth.network.dto.DeleteBindingRequest;
import com.mirotra.customer.core.auth.network.dto.ExternalLoginRequest;
import com.mirotra.customer.core.auth.network.dto.ExternalRegisterRequest;
import com.mirotra.customer.core.auth.network.dto.Gender;
import com.mirotra.customer.core.auth.network.dto.LoginRequest;
import com.mirotra.customer.core.auth.network.dto.RefreshTokenRequest;
import com.mirotra.customer.core.auth.network.dto.RegisterRequest;
import com.mirotra.customer.core.auth.network.errors.InvalidLoginResponseError;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.utils.AppData;
import com.mirotra.customer.core.payment.models.PaymentRequest;

import rx.Single;
import rx.Emitter;
import rx.Observable;
import rx.SingleEmitter;

import java.util.Date;

import api.ApiResponse;
import responses.AuthResponse;
import responses.LoginResponse;
import responses.LogoutResponse;
import responses.CardListResponse;
import responses.DeepStackResponse;


import retrofit2.Call;

public class AuthApiImpl implements AuthApi {

    @Override public Single<DeepStackResponse> createPaymentBinding2(final PaymentRequest paymentRequest, final String xRequestId, final String idempotencyKey) {
        // The lambda defers building the request, so the token is read only when NetworkCalls.call
        // runs it.
        return NetworkCalls.call(() -> startCreatePaymentBinding(paymentRequest, xRequestId, idempotencyKey));
    }

    private static Call startCreatePaymentBinding(final PaymentRequest paymentRequest, final String xRequestId, final String idempotencyKey) {
        // Bundles the payment request with both request IDs into one body and sends the current
        // session token alongside it.
        return AppData.getApi().createPaymentBinding(new CreatePaymentBindingRequest(paymentRequest, xRequestId, idempotencyKey), AuthHelper.getToken());
    }

    @Override public Single<ApiResponse> deleteBinding2(final String bindingId, final String successUrl, final String xRequestId) {
        return NetworkCalls.call(() -> startDeleteBinding(bindingId, successUrl, xRequestId));
    }

    private static Call startDeleteBinding(final String bindingId, final String successUrl, final String xRequestId) {
        // The success URL and request ID travel in the body with the binding ID, and the token is
        // sent separately.
        return AppData.getApi().deleteBinding(new DeleteBindingRequest(bindingId, successUrl, xRequestId), AuthHelper.getToken());
    }

    @Override public Single<CardListResponse> getBindings2(final String xRequestId) {
        return NetworkCalls.call(() -> fetchBindings(xRequestId));
    }

    private static Call fetchBindings(final String xRequestId) {
        // No body is built here, so the request ID is passed as its own argument next to the
        // token.
        return AppData.getApi().getBindings(xRequestId, AuthHelper.getToken());
    }

    @Override public Single getCustomerInfo2(final String captchaInput, final String captchaKey) {
        return NetworkCalls.call(() -> fetchCustomerInfo(captchaInput, captchaKey));
    }

    private static Call fetchCustomerInfo(final String captchaInput, final String captchaKey) {
        // No token is attached: customer info is requested with only the captcha answer and key.
        return AppData.getApi().getCustomerInfo(new CaptchaRequest(captchaInput, captchaKey));
    }

    @Override public Single getPasswordBySms2(final String value, final String captchaKey) {
        return NetworkCalls.call(() -> fetchPasswordBySms(value, captchaKey));
    }

    private static Call fetchPasswordBySms(final String value, final String captchaKey) {
        // Reuses CaptchaRequest and puts the contact value where getCustomerInfo puts the captcha
        // answer.
        return AppData.getApi().getPasswordBySms(new CaptchaRequest(value, captchaKey));
    }

    @Override public Single removeAccount2() {
        // fromEmitter runs startRemoveAccount once per subscription, so each subscriber sends its
        // own removal request.
        return Single.fromEmitter(emitter -> startRemoveAccount(emitter));
    }

    private static void startRemoveAccount(final SingleEmitter emitter) {
        // The raw response goes to onSuccess unchanged, and failures reported by NetworkCalls
        // become onError.
        AppData.getApi().removeAccount(ErrorMapper.getOrCreateDeviceId(), AuthHelper.getToken()).enqueue(new NetworkCalls<>(emitter::onSuccess, error -> emitter.onError(error)));
    }

    @Override public Observable confirmForgotPassword2(final String contact, final String password, final String recognitionId, final String confirmCode) {
        // Observable.create also sends one request per subscription, and BUFFER holds the single
        // result until the subscriber requests it.
        return Observable.create(emitter -> startConfirmForgotPassword(contact, password, recognitionId, confirmCode, emitter), Emitter.BackpressureMode.BUFFER);
    }

    private static void startConfirmForgotPassword(final String contact, final String password, final String recognitionId, final String confirmCode, final Emitter emitter) {
        AppData.getApi().confirmForgotPassword(new ConfirmForgotPasswordRequest(contact, password, recognitionId, confirmCode)).enqueue(new NetworkCalls<>(response -> emitConfirmResult(emitter, response), emitter::onError));
    }

    /**
     * onNext must come before onCompleted because a completed Observable drops later items; the
     * same pair closes each successful response below.
     */
    private static void emitConfirmResult(final Emitter emitter, final ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    @Override public Observable externalLogin2(final String externalToken) {
        return Observable.create(emitter -> startExternalLogin(externalToken, emitter), Emitter.BackpressureMode.BUFFER);
    }

    private static void startExternalLogin(final String externalToken, final Emitter emitter) {
        // External login is not reported to Analytics, unlike login2 and both registration calls.
        AppData.getApi().externalLogin(new ExternalLoginRequest(externalToken)).enqueue(new NetworkCalls<>(response -> emitExternalLoginResult(emitter, response), emitter::onError));
    }

    private static void emitExternalLoginResult(final Emitter emitter, final LoginResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    @Override public Observable externalRegister2(final String externalToken, final String firstName, final String lastName) {
        return Observable.create(emitter -> startExternalRegister(externalToken, firstName, lastName, emitter), Emitter.BackpressureMode.BUFFER);
    }

    private static void startExternalRegister(final String externalToken, final String firstName, final String lastName, final Emitter emitter) {
        AppData.getApi().externalRegister(new ExternalRegisterRequest(externalToken, firstName, lastName)).enqueue(new NetworkCalls<>(response -> emitExternalRegisterResult(emitter, response), emitter::onError));
    }

    private static void emitExternalRegisterResult(final Emitter emitter, final AuthResponse response) {
        // Every successful external registration is logged with LoginMethod.FACEBOOK before
        // subscribers see the response.
        Analytics.logSignUp(Analytics.LoginMethod.FACEBOOK);
        emitter.onNext(response);
        emitter.onCompleted();
    }

    @Override public Observable forgotPassword2(final String value, final String captchaKey) {
        return Observable.create(emitter -> startForgotPassword(value, captchaKey, emitter), Emitter.BackpressureMode.BUFFER);
    }

    private static void startForgotPassword(final String value, final String captchaKey, final Emitter emitter) {
        // Sends the same CaptchaRequest body as getPasswordBySms, here to the forgot-password
        // endpoint.
        AppData.getApi().forgotPassword(new CaptchaRequest(value, captchaKey)).enqueue(new NetworkCalls<>(response -> emitForgotPasswordResult(emitter, response), emitter::onError));
    }

    private static void emitForgotPasswordResult(final Emitter emitter, final ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    @Override public Observable login2(final String axtoken, final String itoken, final String iosToken) {
        return Observable.create(emitter -> startLogin(axtoken, itoken, iosToken, emitter), Emitter.BackpressureMode.BUFFER);
    }

    private static void startLogin(final String axtoken, final String itoken, final String iosToken, final Emitter emitter) {
        // This is the only call with its own error handler, so Analytics also counts network
        // failures as failed sign-ins.
        AppData.getApi().login(new LoginRequest(axtoken, itoken, iosToken)).enqueue(new NetworkCalls<>(response -> emitLoginResult(emitter, response), error -> emitLoginError(emitter,
                error)));
    }

    /**
     * A delivered response can still fail: when isSuccess is false nothing is emitted, subscribers
     * get InvalidLoginResponseError, and the sign-in is logged as failed.
     */
    private static void emitLoginResult(final Emitter emitter, final LoginResponse response) {
        if (response.isSuccess()) {
            Analytics.logSignIn(true);
            emitter.onNext(response);
            emitter.onCompleted();
        } else {
            Analytics.logSignIn(false);
            emitter.onError(new InvalidLoginResponseError());
        }
    }

    /**
     * Logs the failed sign-in, then forwards the original error unchanged.
     */
    private static void emitLoginError(final Emitter emitter, final Throwable response) {
        Analytics.logSignIn(false);
        emitter.onError(response);
    }

    @Override public Observable<LogoutResponse> logout2() {
        return Observable.create(emitter -> startLogout(emitter), Emitter.BackpressureMode.BUFFER);
    }

    private static void startLogout(final Emitter emitter) {
        // Sends the same device id and token pair as account removal.
        AppData.getApi().logout(ErrorMapper.getOrCreateDeviceId(), AuthHelper.getToken()).enqueue(new NetworkCalls<>(response -> emitLogoutResult(emitter, response), emitter::onError));
    }

    private static void emitLogoutResult(final Emitter emitter, final LogoutResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    @Override public Observable refreshToken2(final String refreshTokenHolder) {
        return Observable.create(emitter -> startRefreshToken(refreshTokenHolder, emitter), Emitter.BackpressureMode.BUFFER);
    }

    private static void startRefreshToken(final String refreshTokenHolder, final Emitter emitter) {
        // No session token is attached; only the refresh value wrapped in RefreshTokenRequest is
        // sent.
        AppData.getApi().refreshToken(new RefreshTokenRequest(refreshTokenHolder)).enqueue(new NetworkCalls<>(response -> emitRefreshResult(emitter, response), emitter::onError));
    }

    private static void emitRefreshResult(final Emitter emitter, final ApiResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    @Override public Observable register2(final String email, final String password, final String phone, final String firstName, final String lastName, final Date birth, final Gender gender,
            final boolean accepted, final String code) {
        return Observable.create(emitter -> startRegister(email, password, phone, firstName, lastName, birth, gender, accepted, code, emitter), Emitter.BackpressureMode.BUFFER);
    }

    private static void startRegister(final String email, final String password, final String phone, final String firstName, final String lastName, final Date birth, final Gender gender,
            final boolean accepted, final String code, final Emitter emitter) {
        // This method always passes null for the argument that follows birth.
        AppData.getApi().register(new RegisterRequest(email, password, phone, firstName, lastName, birth, null, gender, accepted, code)).enqueue(new NetworkCalls<>(response -> emitRegisterResult(
                emitter, response), emitter::onError));
    }

    private static void emitRegisterResult(final Emitter emitter, final AuthResponse response) {
        // Every successful registration here is logged with LoginMethod.PHONE, whatever contact
        // was supplied.
        Analytics.logSignUp(Analytics.LoginMethod.PHONE);
        emitter.onNext(response);
        emitter.onCompleted();
    }
}
