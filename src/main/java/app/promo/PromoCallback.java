/*
 * Receives a loaded PromoDto through its single method, onPromoLoaded.
 */
package app.promo;

import com.mirotra.customer.core.promo.network.dto.PromoDto;

public interface PromoCallback {
    void onPromoLoaded(PromoDto promoDto);
}
