/*
 * Retrofit interface for reverse geocoding: reverseGeocoder POSTs the API key, language and a
 * latlng string as query parameters to GEOCODE_URL.
 */
package com.mirotra.customer.core.common.location.network;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

import geocoding.GeocodeResponse;

public interface GoogleServicesApi {
    String GEOCODE_URL = "https://maps.googleapis.com/maps/api/geocode/json";

    @POST(GEOCODE_URL)
    Call<GeocodeResponse> reverseGeocoder(@Query("key") String apiKey, @Query("language") String language, @Query("latlng") String latlng);
}
