/*
 * Retrofit declaration of the store, menu, review, tenant, delivery-zone and vending endpoints.
 * Each method returns an unexecuted Call that the caller must enqueue or execute. Calls that take
 * an authHash send it in the Auth header, and request objects passed as Body are serialized by the
 * converter configured on the Retrofit instance.
 */
package com.mirotra.customer.core.store.network;

import app.result.MenuResponse;
import app.result.MenuUpdatedResponse;
import app.result.OpenResult;
import app.result.ReservationsResponse;
import app.result.ReviewsResponse;
import app.result.StoreResponse;
import app.result.StoresResponse;
import app.result.TenantResponse;

import com.mirotra.customer.core.order.network.dtos.ReservationRequestDto;
import com.mirotra.customer.core.store.network.dtos.DeliveryZoneDto;
import com.mirotra.customer.core.store.network.dtos.DeviceOrderRequest;
import com.mirotra.customer.core.store.network.dtos.NearbyStoresRequest;
import com.mirotra.customer.core.store.network.dtos.OrderTimeRequest;
import com.mirotra.customer.core.store.network.dtos.PagedResult;
import com.mirotra.customer.core.store.network.dtos.StoreFilterRequest;
import com.mirotra.customer.core.store.network.dtos.StoreIdsRequest;

import api.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StoresApi {
    @POST("Stores/RemoveFromFavorite")
    Call<StoresResponse> removeFromFavorite(@Body StoreIdsRequest request, @Header("Auth") String authHash);

    @POST("Stores/AddToFavorite")
    Call<StoresResponse> addToFavorite(@Body StoreIdsRequest request, @Header("Auth") String authHash);

    @GET("Stores/Get")
    Call<StoreResponse> getStore(@Query("storeId") String storeId, @Header("Auth") String authHash);

    @POST("Stores/GetFiltered")
    Call<StoresResponse> getFilteredStores(@Body NearbyStoresRequest storesRequest, @Header("Auth") String authHash);

    /**
     * targetDateTime is sent as a pre-formatted string; formatting is the caller's job.
     */
    @GET("Stores/GetMenu2")
    Call<MenuResponse> getMenu2(@Query("storeId") String storeId, @Query("targetDateTime") String targetDateTime, @Header("Auth") String authHash);

    @POST("Stores/GetReservations")
    Call<ReservationsResponse> getReservations(@Body ReservationRequestDto reservationRequestDto, @Header("Auth") String authHash);

    /**
     * A POST that carries the store id in the query string and the filter in the body, and sends
     * no Auth header.
     */
    @POST("Stores/GetReviews")
    Call<ReviewsResponse> getReviews(@Query("storeId") String storeId, @Body StoreFilterRequest storeFilterRequest);

    @GET("Stores/GetTenant")
    Call<TenantResponse> getTenant(@Query("alias") String alias);

    /**
     * Returns one page of zones wrapped in the generic ApiResponse envelope; the filter is an
     * OrderTimeRequest.
     */
    @POST("Stores/GetTenantDeliveryZones")
    Call<ApiResponse<PagedResult<DeliveryZoneDto>>> getTenantDeliveryZones(@Body OrderTimeRequest deliveryZoneRequest);

    /**
     * The raw ApiResponse type is used, so no payload type is bound.
     */
    @POST("Vending/OpenRefrigerator")
    Call<ApiResponse> openRefrigerator(@Body DeviceOrderRequest orderRequest, @Header("Auth") String authHash);

    @GET("Vending/RefrigeratorDoorState")
    Call<OpenResult> doorStateRefrigerator(@Query("deviceId") String deviceId, @Header("Auth") String authHash);

    /**
     * Sends no Auth header, unlike getMenu2.
     */
    @GET("Stores/GetMenuUpdated")
    Call<MenuUpdatedResponse> getMenuUpdated(@Query("storeId") String storeId);
}
