/*
 * Wraps two promo API calls as Rx observables. Each public method hands a loader to
 * Observable.create, and the loader enqueues the call with the current auth token. The
 * NetworkCalls callback then either emits the response and completes, or passes the error to the
 * emitter.
 */
package promo;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.common.network.NetworkCalls;
import com.mirotra.customer.core.common.utils.DeviceUtils;

import promoresponses.BonusesResponse;
import responses.PromoResponse;
import rx.Emitter;
import rx.Observable;

/**
 * Rx access to the promo endpoints the screens load outside the paged lists. Each observable
 * emits the response once, then completes.
 */
public class PromoService {

    public Observable<PromoResponse> getPromo(String promoId) {
        // The request is sent once per subscription, not when getPromo is called. BUFFER keeps the
        // single response until the subscriber requests it.
        return Observable.create(emitter -> loadPromo(promoId, emitter), Emitter.BackpressureMode.BUFFER);
    }

    /**
     * The user's personal promos.
     */
    public Observable<BonusesResponse> getBonuses() {
        return Observable.create(PromoService::loadBonuses, Emitter.BackpressureMode.BUFFER);
    }

    private static void loadPromo(String promoId, Emitter<PromoResponse> emitter) {
        // The token is read when the request is built, so a token that changed between
        // subscriptions is picked up.
        DeviceUtils.getPromoApi()
                .getPromoDetails(promoId, AuthHelper.getToken())
                .enqueue(new NetworkCalls<PromoResponse>(response -> emitOnce(emitter, response), emitter::onError));
    }

    private static void loadBonuses(Emitter<BonusesResponse> emitter) {
        DeviceUtils.getPromoApi()
                .getPersonalPromos(AuthHelper.getToken())
                .enqueue(new NetworkCalls<BonusesResponse>(response -> emitOnce(emitter, response), emitter::onError));
    }

    /**
     * Completing right after the one value keeps each observable finite, so operators that wait
     * for the end, such as toList or last, can finish.
     */
    private static <T> void emitOnce(Emitter<T> emitter, T response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }
}
