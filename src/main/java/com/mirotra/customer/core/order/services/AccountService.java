/*
 * Fetches the customer's loyalty points for the order screens through the profile service, using
 * the signed-in customer's token.
 */
package com.mirotra.customer.core.order.services;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.utils.DeviceUtils;

import app.auth.response.ResponseWrapper;
import rx.Observable;

/**
 * The customer's account as the order screens need it: the loyalty points balance.
 */
public class AccountService {

    /**
     * Emits the balance of the tenant once (Profile/GetPoints); the value is in the response's
     * data.
     */
    public Observable<ResponseWrapper<Integer>> getPoints(String tenantId) {
        // The token is read inside the lambda, so it is taken whenever asyncCall invokes it, not
        // when getPoints is called; toObservable turns asyncCall's result into a stream.
        return NetworkCalls.asyncCall(() -> DeviceUtils.getProfileService().getPoints(tenantId, AuthHelper.getToken()))
                .toObservable();
    }
}
