/*
 * Retrofit interface for the order, payment and review endpoints; each method returns a Call that
 * runs only when executed or enqueued. Most order calls send both an "Auth" and an "Order" header.
 * cancelPayment, getQuestions, addReview, applyPoints, repeatOrder and getPreferredOrderSettings
 * send only "Auth". Retrofit leaves out @Query parameters and @Header values that are null.
 */
package com.mirotra.customer.core.order.network;

import app.dto.OrderTypeResponse;
import app.dto.OrdersResponse;

import freeitems.FreeItemsResponse;

import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderIdChangeDto;
import com.mirotra.customer.core.order.network.dtos.OrderRequest;
import com.mirotra.customer.core.order.network.dtos.OrderResponse;
import com.mirotra.customer.core.order.network.dtos.PaymentPropertiesRequest;
import com.mirotra.customer.core.order.network.dtos.ReviewDto;
import com.mirotra.customer.core.order.network.dtos.SavePaymentRequest;
import com.mirotra.customer.core.order.network.dtos.TryPayRequest;

import orderinfo.OrderInfoResponse;

import responses.GatewayResponse;

import api.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OrderApi {

    /**
     * Reads the server's current state of one order by its id.
     */
    @GET("Orders/GetSyncResponse")
    Call<ApiResponse<OrderResponse>> getSyncResponse(@Query("orderId") String orderId,
                                                     @Header("Auth") String secret,
                                                     @Header("Order") String hash);

    /**
     * The OrderRequest body is serialized by the configured converter; the same endpoint serves
     * both create and update.
     */
    @POST("Orders/CreateOrUpdate")
    Call<ApiResponse<OrderResponse>> createOrUpdate(@Body OrderRequest orderJson,
                                                    @Header("Auth") String secret,
                                                    @Header("Order") String hash);

    /**
     * Needs both the order id and the store id as query parameters.
     */
    @GET("Orders/GetAvailableFreeItems")
    Call<FreeItemsResponse> getAvailableFreeItems(@Query("orderId") String orderId,
                                                  @Query("storeId") String storeId,
                                                  @Header("Auth") String secret,
                                                  @Header("Order") String hash);

    /**
     * A POST with no body; the order id goes in the query string.
     */
    @POST("Orders/Checkout")
    Call<OrderInfoResponse> checkout(@Query("orderId") String orderId,
                                     @Header("Auth") String secret,
                                     @Header("Order") String hash);


    /**
     * Starts payment; the body carries store, order, tip and processor details.
     */
    @POST("Orders/TryPay")
    Call<GatewayResponse> tryPay(@Body TryPayRequest request,
                                 @Header("Auth") String secret,
                                 @Header("Order") String hash);

    /**
     * Takes the store id in addition to the order id and sends no "Order" header.
     */
    @POST("Orders/CancelPayment")
    Call<ApiResponse> cancelPayment(@Query("orderId") String orderId,
                                    @Query("storeId") String storeId,
                                    @Header("Auth") String secret);

    @POST("Orders/SavePayment")
    Call<ApiResponse> savePayment(@Body SavePaymentRequest request,
                                  @Header("Auth") String secret,
                                  @Header("Order") String hash);

    /**
     * Returns the full order info, like checkout and getOrderById.
     */
    @POST("Orders/UpdatePaymentProperties")
    Call<OrderInfoResponse> updatePaymentProperties(@Body PaymentPropertiesRequest request,
                                                    @Header("Auth") String secret,
                                                    @Header("Order") String hash);


    @POST("Orders/CancelOrder")
    Call<ApiResponse> cancelOrder(@Query("orderId") String orderId,
                                  @Header("Auth") String secret,
                                  @Header("Order") String hash);


    /**
     * The response is OrdersResponse, whose data.orders list holds the questions that
     * OrderReviewViewModel reads.
     */
    @GET("Reviews/GetQuestions")
    Call<OrdersResponse> getQuestions(@Query("storeId") String storeId,
                                      @Query("orderType") String orderType,
                                      @Header("Auth") String secret);

    @POST("Reviews/AddReview")
    Call<ApiResponse> addReview(@Body ReviewDto reviewDto,
                                @Header("Auth") String secret);

    /**
     * points is sent as a query value; a null value drops the parameter entirely.
     */
    @POST("Orders/ApplyPoints")
    Call<ApiResponse> applyPoints(@Query("orderId") String orderId,
                                  @Query("points") Integer points,
                                  @Header("Auth") String secret);

    /**
     * Returns the new order as an OrderDto inside ApiResponse.
     */
    @POST("Orders/RepeatOrder")
    Call<ApiResponse<OrderDto>> repeatOrder(@Body OrderIdChangeDto orderIdChangeDto,
                                            @Header("Auth") String secret);

    @GET("Orders/GetPreferedOrderSettings")
    Call<OrderTypeResponse> getPreferredOrderSettings(@Query("storeId") String storeId,
                                                      @Header("Auth") String secret);

    /**
     * Fetches one order with the same two headers used by the other order calls.
     */
    @GET("Orders/GetOrder")
    Call<OrderInfoResponse> getOrderById(@Query("orderId") String orderId,
                                         @Header("Auth") String secret,
                                         @Header("Order") String hash);
}
