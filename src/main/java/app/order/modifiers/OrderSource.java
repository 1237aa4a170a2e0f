/*
 * Declares a source that emits store details as an rx Observable.
 */
package app.order.modifiers;

import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import rx.Observable;

public interface OrderSource {
    Observable<StoreDetails> observe();
}
