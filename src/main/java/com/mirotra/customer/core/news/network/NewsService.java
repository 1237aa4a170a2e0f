/*
 * Wraps an enqueued network call in an Rx Observable. Subscribing runs loadNewsDetails, which
 * enqueues the request. A success emits the response and completes, while a failure goes to
 * onError.
 */
package com.mirotra.customer.core.news.network;

import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.utils.DeviceUtils;

import app.paging.ProductPage;
import rx.Emitter;
import rx.Observable;

/**
 * Rx access to one news entry. Each observable emits the response once, then completes.
 */
public class NewsService {

    /**
     * The second argument goes out as the "tenantId" query, where the server also accepts a
     * language and then answers in it.
     */
    public Observable<ProductPage> getNewsDetails(String newsId, String tenantId) {
        // create runs the lambda for each subscriber, so each subscription starts its own request;
        // BUFFER keeps the single response if the subscriber is slow to request it.
        return Observable.create(emitter -> loadNewsDetails(newsId, tenantId, emitter), Emitter.BackpressureMode.BUFFER);
    }

    private static void loadNewsDetails(String newsId, String tenantId, Emitter<ProductPage> emitter) {
        DeviceUtils.getNewsApi()
                .getNewsDetails(newsId, tenantId)
                .enqueue(new NetworkCalls<ProductPage>(response -> onNewsDetailsLoaded(emitter, response), emitter::onError));
    }

    private static void onNewsDetailsLoaded(Emitter<ProductPage> emitter, ProductPage response) {
        emitter.onNext(response);
        // Completing right after the one item makes the Observable behave like a single value.
        emitter.onCompleted();
    }
}
