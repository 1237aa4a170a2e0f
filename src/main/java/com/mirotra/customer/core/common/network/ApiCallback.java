/*
 * Adapts a Retrofit callback into two plain handlers. A successful response with a body goes to
 * the ResponseHandler, and a cancelled call is ignored. Every other outcome becomes one
 * ErrorHandler call with a typed error.
 */
package com.mirotra.customer.core.common.network;

import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.errors.EmptyResponseBody;
import com.mirotra.customer.core.common.network.errors.NetworkError;
import com.mirotra.customer.core.common.network.errors.NoConnectionError;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

public class ApiCallback<T> implements Callback<T> {
    private final ResponseHandler<T> responseHandler;
    private final ErrorHandler errorHandler;

    public ApiCallback(ResponseHandler<T> responseHandler, ErrorHandler errorHandler) {
        this.responseHandler = responseHandler;
        this.errorHandler = errorHandler;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A call cancelled by the caller ends silently, so neither handler runs.
        if (call.isCanceled()) {
            return;
        }
        // Any other transport failure is reported as a NoConnectionError built from the original
        // throwable.
        errorHandler.onError(new NoConnectionError(t));
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            T responseData = response.body();
            // A 2xx reply without a body, such as 204, is treated as an error rather than handed
            // on as null.
            if (responseData == null) {
                errorHandler.onError(new EmptyResponseBody());
            } else {
                responseHandler.onResponse(responseData);
            }
        } else {
            try {
                ResponseBody errorBody = response.errorBody();
                if (errorBody == null) {
                    errorHandler.onError(new EmptyResponseBody());
                } else {
                    // Reading the error body consumes its stream and can throw IOException; the
                    // catch below logs that exception and forwards it as it is.
                    NetworkError error = new NetworkError(errorBody.string());
                    Logger.logException(error);
                    errorHandler.onError(error);
                }
            } catch (IOException e) {
                Logger.logException(e);
                errorHandler.onError(e);
            }
        }
    }

    public interface ResponseHandler<T> {
        void onResponse(T responseData);
    }

    public interface ErrorHandler {
        void onError(Throwable error);
    }
}
