/*
 * Retrofit API whose getForm sends each map entry as a form-urlencoded POST field to the URL
 * passed in, yielding the raw body.
 */
package com.mirotra.customer.core.payment.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface CardstreamServicesApi {

    @FormUrlEncoded
    @POST()
    Call<ResponseBody> getForm(@Url String url, @FieldMap Map<String, String> body);
}
