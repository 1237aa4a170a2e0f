/*
 * Declares the network operations for card bindings, account recovery, login, external sign-in,
 * registration, logout and token refresh, each returning an RxJava 1 stream. The card-binding
 * calls and logout2 declare their element types, while the other calls return a raw Single or
 * Observable, so this interface does not fix what they emit. Each method takes the request's
 * values as separate arguments instead of a request object.
 */
package app.auth;

import com.mirotra.customer.core.auth.network.dto.Gender;
import com.mirotra.customer.core.payment.models.PaymentRequest;

import rx.Single;
import rx.Observable;

import responses.LogoutResponse;
import responses.CardListResponse;
import responses.DeepStackResponse;
import api.ApiResponse;

import java.util.Date;

public interface AuthApi {
    Single<DeepStackResponse> createPaymentBinding2(PaymentRequest paymentRequest, String xRequestId, String idempotencyKey);

    Single<ApiResponse> deleteBinding2(String bindingId, String successUrl, String xRequestId);

    Single<CardListResponse> getBindings2(String xRequestId);

    Single getCustomerInfo2(String captchaInput, String captchaKey);

    Single getPasswordBySms2(String value, String captchaKey);

    Single removeAccount2();

    Observable confirmForgotPassword2(String contact, String password, String recognitionId, String confirmCode);

    Observable externalLogin2(String externalToken);

    Observable externalRegister2(String externalToken, String firstName, String lastName);

    Observable forgotPassword2(String value, String captchaKey);

    Observable login2(String axtoken, String itoken, String iosToken);

    Observable<LogoutResponse> logout2();

    Observable refreshToken2(String refreshTokenHolder);

    /**
     * The consent flag is a primitive boolean, so unlike the object arguments here it can never be
     * null.
     */
    Observable register2(String email, String password, String phone, String firstName, String lastName, Date birth, Gender gender, boolean accepted, String code);
}
