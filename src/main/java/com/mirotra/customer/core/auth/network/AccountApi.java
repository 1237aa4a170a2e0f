/*
 * Declares the account endpoints as a Retrofit service. Each method maps to a path under Account/
 * and returns a Call that the caller must execute or enqueue. Token refresh, login, registration,
 * password recovery and customer info send only a JSON body. Session-bound calls pass the session
 * string in the Auth header. The binding methods cover starting, creating, completing, listing and
 * deleting payment processor bindings for a store.
 */
package com.mirotra.customer.core.auth.network;

import com.mirotra.customer.core.auth.network.dto.CaptchaRequest;
import com.mirotra.customer.core.auth.network.dto.ConfirmForgotPasswordRequest;
import com.mirotra.customer.core.auth.network.dto.CreatePaymentBindingRequest;
import com.mirotra.customer.core.auth.network.dto.DeleteBindingRequest;
import com.mirotra.customer.core.auth.network.dto.ExternalLoginRequest;
import com.mirotra.customer.core.auth.network.dto.ExternalRegisterRequest;
import com.mirotra.customer.core.auth.network.dto.LoginRequest;
import com.mirotra.customer.core.auth.network.dto.RefreshTokenRequest;
import com.mirotra.customer.core.auth.network.dto.RegisterRequest;
import com.mirotra.customer.core.order.network.dtos.StoreIdRequest;
import com.mirotra.customer.core.order.network.dtos.TryPayRequest;

import api.ApiResponse;
import responses.AuthResponse;
import responses.CustomerInfoResponse;
import responses.LoginResponse;
import responses.LogoutResponse;
import responses.TokenResponse;

import responses.CardListResponse;
import responses.DeepStackResponse;
import responses.GatewayResponse;


import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountApi {

    /**
     * The only GET: the store id travels as a query parameter and the session as the Auth header.
     */
    @GET("Account/GetPaymentProcessorBindings")
    Call<CardListResponse> getBindings(@Query("storeId") String storeId, @Header("Auth") String session);

    /**
     * Takes no Auth header; the refresh token inside the body identifies the caller.
     */
    @POST("Account/RefreshToken")
    Call<TokenResponse> refreshToken(@Body RefreshTokenRequest body);

    /**
     * Shares CaptchaRequest with forgotPassword and getPasswordBySms, so all three send the same
     * value-plus-captcha body shape.
     */
    @POST("Account/GetCustomerInfo")
    Call<CustomerInfoResponse> getCustomerInfo(@Body CaptchaRequest body);

    @POST("Account/ForgotPassword")
    Call<ApiResponse> forgotPassword(@Body CaptchaRequest body);

    @POST("Account/ConfirmForgotPassword")
    Call<ApiResponse> confirmForgotPassword(@Body ConfirmForgotPasswordRequest body);

    @POST("Account/SendPasswordBySms")
    Call<ApiResponse> getPasswordBySms(@Body CaptchaRequest body);

    @POST("Account/Login")
    Call<LoginResponse> login(@Body LoginRequest body);

    @POST("Account/Register")
    Call<AuthResponse> register(@Body RegisterRequest body);

    @POST("Account/ExternalRegister")
    Call<AuthResponse> externalRegister(@Body ExternalRegisterRequest body);

    @POST("Account/ExternalLogin")
    Call<LoginResponse> externalLogin(@Body ExternalLoginRequest body);

    /**
     * Logout and removeAccount post with no body; the device id goes in the query string and the
     * session in the Auth header.
     */
    @POST("Account/Logout")
    Call<LogoutResponse> logout(@Query("deviceId") String deviceId, @Header("Auth") String session);

    /**
     * StartBindingCreation reuses the order module's TryPayRequest as its body.
     */
    @POST("Account/StartBindingCreation")
    Call<GatewayResponse> startBindingCreation(@Body TryPayRequest body, @Header("Auth") String session);

    @POST("Account/CreatePaymentProcessorBinding")
    Call<DeepStackResponse> createPaymentBinding(@Body CreatePaymentBindingRequest body, @Header("Auth") String session);

    @POST("Account/CompleteBindingCreation")
    Call<ApiResponse> completeBindingCreation(@Body StoreIdRequest body, @Header("Auth") String session);

    @POST("Account/DeletePaymentProcessorBinding")
    Call<ApiResponse> deleteBinding(@Body DeleteBindingRequest body, @Header("Auth") String session);

    @POST("Account/RemoveAccount")
    Call<ApiResponse> removeAccount(@Query("deviceId") String deviceId, @Header("Auth") String session);
}
