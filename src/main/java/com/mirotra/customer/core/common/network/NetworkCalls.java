/*
 * Turns each Retrofit outcome into at most one call of the success or the error callback, sorting
 * failures into lost connections, empty bodies, the API's error lists and raw error text. The
 * instance methods are the Retrofit callback. The static methods build that callback, either
 * enqueueing the call or running it on the current thread, and bridge the two callbacks to an rx
 * Single's emitter.
 */
package com.mirotra.customer.core.common.network;

import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.errors.EmptyResponseBody;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.NetworkError;
import com.mirotra.customer.core.common.network.errors.NoConnectionError;
import com.mirotra.customer.core.common.network.errors.PosError;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;

import java.io.IOException;

import api.ApiResponse;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Single;
import rx.functions.Func0;

/**
 * Callback of a Retrofit call that hands the body on, or an error: no connection, an empty body,
 * the API's errors list (sent with HTTP 200 or with an error status) as a PosErrorContainer, or
 * the raw error body. The statics turn a call into an rx.Single.
 */
public class NetworkCalls<T> implements Callback<T> {
    private final SuccessCallback<T> onSuccess;
    private final ErrorCallback onError;
    /**
     * Null unless built through asyncCallWithDecorator; handed to every PosErrorContainer this
     * instance builds.
     */
    private final PosError.DetailsDecorator detailsDecorator;

    public NetworkCalls(SuccessCallback<T> onSuccess, ErrorCallback onError) {
        this(onSuccess, onError, null);
    }

    private NetworkCalls(SuccessCallback<T> onSuccess, ErrorCallback onError, PosError.DetailsDecorator detailsDecorator) {
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.detailsDecorator = detailsDecorator;
    }

    /**
     * A cancelled call ends silently.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!call.isCanceled()) {
            onError.onError(new NoConnectionError(t));
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx status can still be a failure: an ApiResponse with a non-empty errors list goes to
        // onError, so onSuccess only ever gets error-free bodies.
        if (response.isSuccessful()) {
            T body = response.body();
            if (body == null) {
                onError.onError(new EmptyResponseBody());
            } else if (body instanceof ApiResponse && hasErrors((ApiResponse) body)) {
                onError.onError(apiErrors((ApiResponse) body));
            } else {
                onSuccess.onSuccess(body);
            }
            return;
        }
        // A non-2xx status: for example, a 500 whose body is a JSON errors list gives a
        // PosErrorContainer, while a 502 with an HTML page yields no errors list and gives a
        // NetworkError holding the page text.
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            onError.onError(new EmptyResponseBody());
            return;
        }
        String text;
        try {
            // ResponseBody.string reads the whole body, which can be read only once; a failure
            // while reading is reported like a lost connection.
            text = errorBody.string();
        } catch (IOException e) {
            onError.onError(new NoConnectionError(e));
            return;
        }
        ApiResponse parsed = null;
        try {
            parsed = JsonUtils.fromJson(text, ApiResponse.class);
        } catch (RuntimeException e) {
            Logger.logException(e);
        }
        if (parsed != null && hasErrors(parsed)) {
            onError.onError(apiErrors(parsed));
        } else {
            onError.onError(new NetworkError(text));
        }
    }

    /**
     * The API's errors; an app version the server no longer supports opens the app-deprecated
     * screen as well.
     */
    private PosErrorContainer apiErrors(ApiResponse response) {
        PosErrorContainer errors = new PosErrorContainer(response, detailsDecorator);
        if (errors.containsError(ErrorCode.APP_VERSION_NOT_SUPPORTED)) {
            // The reset runs before the container is returned and passed to onError.
            ErrorMapper.resetCaches();
        }
        return errors;
    }

    private static boolean hasErrors(ApiResponse response) {
        // A null or empty errors list counts as no errors.
        return response.errors != null && !response.errors.isEmpty();
    }

    /**
     * Sends the call made by the factory once per subscription; unsubscribing cancels it.
     */
    public static <T> Single<T> call(Func0<Call<T>> callFactory) {
        // Identical to asyncCall; both enqueue without a decorator.
        return asyncCallWithDecorator(callFactory, null);
    }

    public static <T> Single<T> asyncCall(Func0<Call<T>> callFactory) {
        return asyncCallWithDecorator(callFactory, null);
    }

    /**
     * Like call, with the decorator set on the errors the API sends.
     */
    public static <T> Single<T> asyncCallWithDecorator(Func0<Call<T>> callFactory, PosError.DetailsDecorator decorator) {
        // The factory runs once per subscription, so each subscriber gets a fresh Call, since a
        // Retrofit Call cannot be sent twice.
        return Single.fromEmitter(emitter -> {
            Call<T> call = callFactory.call();
            // Cancellation is registered before enqueue, so unsubscribing at any later point
            // cancels the request, and onFailure then stays silent.
            emitter.setCancellation(call::cancel);
            call.enqueue(new NetworkCalls<>(emitter::onSuccess, emitter::onError, decorator));
        });
    }

    /**
     * Runs the call on the subscribing thread.
     */
    public static <T> Single<T> execute(Func0<Call<T>> callFactory) {
        // No cancellation is registered here, so unsubscribing does not stop the blocking execute.
        return Single.fromEmitter(emitter -> executeNow(callFactory.call(), emitter::onSuccess, emitter::onError));
    }

    /**
     * Sends the call and returns; the callbacks answer later, on the thread Retrofit calls back on
     * (the paged sources post their load state after handing a page on, so the page comes first).
     */
    public static <T> void execute(Call<T> call, SuccessCallback<T> onSuccess, ErrorCallback onError) {
        call.enqueue(new NetworkCalls<>(onSuccess, onError));
    }

    /**
     * Runs the call on this thread and answers through the callbacks before returning.
     */
    private static <T> void executeNow(Call<T> call, SuccessCallback<T> onSuccess, ErrorCallback onError) {
        NetworkCalls<T> callback = new NetworkCalls<>(onSuccess, onError);
        Response<T> response;
        try {
            // Blocks this thread; an IOException goes through onFailure, which reports no
            // connection unless the call was cancelled.
            response = call.execute();
        } catch (IOException e) {
            callback.onFailure(call, e);
            return;
        }
        callback.onResponse(call, response);
    }

    public interface SuccessCallback<T> {
        void onSuccess(T response);
    }

    public interface ErrorCallback {
        void onError(Throwable error);
    }
}
