/*
 * Retrofit API posting a form-urlencoded field map to a caller-given URL and returning the
 * unparsed response body.
 */
package com.mirotra.customer.core.payment.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface BccKzServicesApi {

    @FormUrlEncoded
    @POST()
    Call<ResponseBody> getForm(@Url String url, @FieldMap Map<String, String> body);
}
