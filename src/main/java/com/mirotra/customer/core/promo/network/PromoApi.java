/*
 * Declares three Retrofit calls to the promo service: personal promos and promo details by GET,
 * and filtered promos by POST with a PromoRequest body. Each sends the auth token in an Auth
 * header and returns a Call that runs only when executed.
 */
package com.mirotra.customer.core.promo.network;

import com.mirotra.customer.core.promo.network.dto.PromoRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import promoresponses.BonusesResponse;
import responses.PromoResponse;
import promoresponses.PromosResponse;

public interface PromoApi {
    @GET("Promo/GetPersonal")
    Call<BonusesResponse> getPersonalPromos(@Header("Auth") String authToken);


    @POST("Promo/GetFiltered")
    Call<PromosResponse> getFilteredPromos(@Body PromoRequest filter, @Header("Auth") String authToken);


    @GET("Promo/Get")
    Call<PromoResponse> getPromoDetails(@Query("promoId") String promoId, @Header("Auth") String authToken);
}
