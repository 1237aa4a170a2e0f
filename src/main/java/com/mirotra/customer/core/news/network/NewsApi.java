/*
 * Retrofit interface for news endpoints: a list request with and without a tenantId query, and a
 * details request keyed by news id and tenant id.
 */
package com.mirotra.customer.core.news.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import app.paging.OrderPage;
import app.paging.ProductPage;

public interface NewsApi {
    @GET("global/GetNewsList")
    Call<OrderPage> getNews();

    @GET("global/GetNewsList")
    Call<OrderPage> getNews(@Query(value = "tenantId") String tenantId);

    @GET("global/GetNews")
    Call<ProductPage> getNewsDetails(@Query(value = "newsId") String newsId,
                                     @Query(value = "tenantId") String tenantId);
}
