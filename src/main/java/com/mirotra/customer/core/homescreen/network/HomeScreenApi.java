/*
 * Declares the Retrofit calls that fetch home screen content as a HomeScreenResponse, with
 * credentials sent in the Auth header. The second overload also sends region and store ids as
 * query parameters.
 */
package com.mirotra.customer.core.homescreen.network;

import responses.HomeScreenResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface HomeScreenApi {
    @GET("Global/GetHomeScreenContent")
    Call<HomeScreenResponse> getHomeScreen(
            @Header("Auth") String credentials);

    @GET("Global/GetHomeScreenContent")
    Call<HomeScreenResponse> getHomeScreen(
            @Query("regionId") String orderRegionId,
            @Query("storeId") String storeId,
            @Header("Auth") String credentials);

}
