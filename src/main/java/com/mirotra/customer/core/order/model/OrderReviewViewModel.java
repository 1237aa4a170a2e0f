/*
 * Backs the order review screen by loading an order whose id comes from saved state, caching it in
 * a LiveData, then fetching the review questions for its store and order type. The votes from the
 * order's existing review are copied onto those questions. The order's review comment and rating
 * are exposed as LiveData mapped from the cached order, so they update whenever loadOrder stores a
 * new order. refreshOrder runs loadOrder and then loadReviewQuestions in sequence; submitReview is
 * a separate call that only logs failures.
 */
package com.mirotra.customer.core.order.model;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import app.dto.OrdersResponse;

import com.mirotra.customer.core.base.viewModels.BaseViewModel;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.order.errors.OrderNotFoundException;
import com.mirotra.customer.core.order.network.dtos.Order;
import com.mirotra.customer.core.order.network.dtos.ReviewAnswerDto;
import com.mirotra.customer.core.order.network.dtos.ReviewDto;
import com.mirotra.customer.core.order.network.dtos.ReviewQuestionDto;

import api.ApiResponse;
import rx.Single;

import java.util.List;
import java.util.Objects;

public class OrderReviewViewModel extends BaseViewModel {
    private static final String TAG = "OrderReviewViewModel";

    /**
     * Starts as null, so both mapped LiveData emit null until loadOrder's fetch succeeds;
     * loadOrder's success path is the only place it is set.
     */
    private final MutableLiveData<Order> orderLiveData = new MutableLiveData<>(null);

    public final LiveData<String> summaryLiveData = Transformations.map(orderLiveData, OrderReviewViewModel::extractSummary);
    public final LiveData<Integer> pointsLiveData = Transformations.map(orderLiveData, OrderReviewViewModel::extractPoints);

    public OrderReviewViewModel(Application application, SavedStateHandle savedState) {
        super(application, savedState);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Writes votes into the question objects in place, matching on questionId with Objects.equals,
     * so two null ids also match. Example: questions q1 and q2 with answer (q2, 4) leave q1
     * unchanged and set q2.vote to 4; if two answers share an id, the later one wins. With no
     * answers, or a null or empty list, the list is returned as it came.
     */
    private static List<ReviewQuestionDto> mergePromoItems(Order order, OrdersResponse questionsResponse) {
        List<ReviewQuestionDto> questionDtos = questionsResponse.data.orders;
        if (questionDtos != null && questionDtos.size() > 0 && order.orderReview != null && order.orderReview.answers != null) {
            for (ReviewQuestionDto item : questionDtos) {
                for (ReviewAnswerDto selectedItem : order.orderReview.answers) {
                    if (Objects.equals(item.questionId, selectedItem.questionId)) {
                        item.vote = selectedItem.vote;
                    }
                }
            }
        }
        return questionDtos;
    }

    /**
     * Uses order.store.id, so the order must carry a store; the raw Single emits the merged
     * question list.
     */
    private Single loadReviewQuestions(Order order) {
        return getCustomerApplication().getRepositories().getReviewRepository()
            .getQuestions(order.store.id, order.orderType)
            .map(ordersResponse -> mergePromoItems(order, (OrdersResponse) ordersResponse));
    }

    /**
     * Yields null when there is no order yet or the order has no review.
     */
    private static String extractSummary(Order order) {
        String doomy = null;
        if (order != null && order.orderReview != null) {
            doomy = order.orderReview.comment;
        }
        return doomy;
    }

    private static Integer extractPoints(Order order) {
        Integer doomy = null;
        if (order != null && order.orderReview != null) {
            doomy = order.orderReview.vote;
        }
        return doomy;
    }

    public Single<ApiResponse> submitReview(ReviewDto review) {
        return getCustomerApplication().getRepositories().getReviewRepository()
            .submitReview(review)
            .doOnError(error -> Logger.logException((Throwable) error));
    }

    /**
     * An empty or missing id fails at once with OrderNotFoundException and makes no request. When
     * useSavedTracker is true and an order is already cached, that order is returned without a
     * network call. Otherwise the order is fetched again and cached on success, which also updates
     * the summary and points LiveData.
     */
    public Single loadOrder(boolean useSavedTracker) {
        String orderId = getOrderId();
        if (TextUtils.isEmpty(orderId)) {
            return Single.error(new OrderNotFoundException());
        }
        Order doomy = orderLiveData.getValue();
        if (doomy != null && useSavedTracker) {
            return Single.just(doomy);
        }
        Single result = getCustomerApplication().getRepositories().getOrderRepository().fetchOrderStatus(orderId);
        return result.doOnSuccess(order -> orderLiveData.setValue((Order) order));
    }

    public String getOrderId() {
        return (String)savedState.get("order_id");
    }

    /**
     * A missing key counts as not editable.
     */
    public boolean isEditable() {
        Boolean b = (Boolean) savedState.get("is_editable");
        return b != null && b;
    }

    /**
     * The resulting list holds the questions with the order's previous votes already applied.
     */
    public Single<List<ReviewQuestionDto>> refreshOrder(boolean useSavedTracker) {
        return loadOrder(useSavedTracker)
            .flatMap(order -> loadReviewQuestions((Order)order));
    }
}
