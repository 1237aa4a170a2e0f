/*
 * Retrofit endpoints for the customer app's menu settings and captcha config. Both wrap their
 * payload in ApiResponse and resolve against the client's base URL.
 */
package com.mirotra.customer.core.common.network;

import app.floorplan.CaptchaConfig;
import app.floorplan.MenuSettings;
import api.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CustomerAppSettingsApi {
    @GET("global/GetCustomerAppSettings")
    Call<ApiResponse<MenuSettings>> getCustomerAppSettings();

    @GET("global/GetConfig")
    Call<ApiResponse<CaptchaConfig>> getConfig();
}
