/*
 * Wraps two fridge API calls as Rx observables. Each subscription enqueues the call with the
 * current auth token. The NetworkCalls callback then emits the one response and completes, or
 * forwards the error.
 */
package vending;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.store.network.dtos.DeviceOrderRequest;

import api.ApiResponse;
import app.result.OpenResult;
import rx.Emitter;
import rx.Observable;

/**
 * Rx access to the vending fridges: open a device's door for an order, and read whether the door
 * is open. Each subscription sends a new request, so a repeated observable polls.
 */
public class VendingService {

    /**
     * The answer is the raw ApiResponse envelope, so callers can read only its shared fields.
     */
    public Observable<ApiResponse> openDevice(DeviceOrderRequest request) {
        // The call is built inside create, so nothing is sent until something subscribes.
        return Observable.create(emitter -> DeviceUtils.getStoresApi()
                .openRefrigerator(request, AuthHelper.getToken())
                .enqueue(new NetworkCalls<ApiResponse>(response -> emitOnce(emitter, response), emitter::onError)),
                Emitter.BackpressureMode.BUFFER);
    }

    public Observable<OpenResult> getDeviceStatus(String deviceId) {
        // The device id goes into every request unchanged. Each resubscription after completion
        // asks again with the token current at that moment.
        return Observable.create(emitter -> DeviceUtils.getStoresApi()
                .doorStateRefrigerator(deviceId, AuthHelper.getToken())
                .enqueue(new NetworkCalls<OpenResult>(response -> emitOnce(emitter, response), emitter::onError)),
                Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Both calls share this helper. Without onCompleted, operators that wait for the end would
     * never finish.
     */
    private static <T> void emitOnce(Emitter<T> emitter, T response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }
}
