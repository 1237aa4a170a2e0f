package com.mirotra.customer.core.auth.network;

import com.mirotra.customer.core.auth.network.dto.Gender;

import java.util.Date;

import api.ApiResponse;
import app.auth.AuthApi;
import app.auth.AuthApiImpl;
import responses.AuthResponse;
import responses.CustomerInfoResponse;
import responses.LoginResponse;
import responses.LogoutResponse;
import responses.TokenResponse;
import rx.Observable;
import rx.Single;

/**
 * The account requests of the sign-in screens and the session: each one goes through AccountApi
 * (by way of AuthApiImpl) and is handed back typed with the response the endpoint answers.
 */
@SuppressWarnings("unchecked")
public class AuthRepository {

    private final AuthApi api = new AuthApiImpl();

    /**
     * Account/GetCustomerInfo: whether the contact has an account and which registration fields
     * are still to fill.
     */
    public Single<CustomerInfoResponse> fetchCustomerInfo(String contact, String captchaResponse) {
        return api.getCustomerInfo2(contact, captchaResponse);
    }

    /**
     * Account/SendPasswordBySms: the server texts a one-time code that signIn accepts as the
     * password.
     */
    public Single<ApiResponse> sendPasswordBySms(String phone, String captchaResponse) {
        return api.getPasswordBySms2(phone, captchaResponse);
    }

    /**
     * Account/Login with the login contact and its password or one-time code.
     */
    public Observable<LoginResponse> signIn(String contact, String password, String captchaResponse) {
        return api.login2(contact, password, captchaResponse);
    }

    /**
     * Account/Register; when sendConfirmationCode is set the server also texts a code to the
     * login contact.
     */
    public Observable<AuthResponse> register(String email, String password, String phone, String firstName, String lastName,
                                             Date birthday, Gender gender, boolean sendConfirmationCode, String captchaResponse) {
        return api.register2(email, password, phone, firstName, lastName, birthday, gender, sendConfirmationCode, captchaResponse);
    }

    /**
     * Account/ForgotPassword: the server sends a reset code to the contact.
     */
    public Observable<ApiResponse> requestPasswordRecovery(String contact, String captchaResponse) {
        return api.forgotPassword2(contact, captchaResponse);
    }

    /**
     * Account/ConfirmForgotPassword: sets the new password when the reset code matches.
     */
    public Observable<ApiResponse> signInSocial(String contact, String code, String newPassword, String captchaResponse) {
        return api.confirmForgotPassword2(contact, code, newPassword, captchaResponse);
    }

    /**
     * Account/ExternalLogin with the token of an outside sign-in.
     */
    public Observable<LoginResponse> requestToken(String externalToken) {
        return api.externalLogin2(externalToken);
    }

    /**
     * Account/ExternalRegister: links the outside sign-in's token to an account for the phone.
     */
    public Observable<AuthResponse> signInByPhone(String externalToken, String phone, String captchaResponse) {
        return api.externalRegister2(externalToken, phone, captchaResponse);
    }

    /**
     * Account/RefreshToken: a new token pair for the stored refresh token.
     */
    public Observable<TokenResponse> refreshToken(String refreshToken) {
        return api.refreshToken2(refreshToken);
    }

    /**
     * Account/Logout: ends this device's session on the server.
     */
    public Observable<LogoutResponse> logout() {
        return api.logout2();
    }
}
