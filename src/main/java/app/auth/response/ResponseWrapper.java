/*
 * Binds ApiResponse's payload type to ValueHolder<T>, adding no members.
 */
package app.auth.response;

import com.mirotra.customer.core.auth.network.dto.ValueHolder;

import api.ApiResponse;

public class ResponseWrapper<T> extends ApiResponse<ValueHolder<T>> {
}
