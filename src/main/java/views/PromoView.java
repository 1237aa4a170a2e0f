/*
 * Callbacks for the promo screen: a loading state, the loaded promo, an error, a network notice
 * and a saved signal.
 */
package views;

import com.mirotra.customer.core.promo.network.dto.PersonalPromo;

/**
 * The promo details screen as its presenter drives it.
 */
public interface PromoView {
    void showLoading();

    void showPromo(PersonalPromo promo);

    void showError(Throwable e);

    /**
     * The promo's stores are saved; the screen may now open them.
     */
    void onPromoSaved();

    void showNetworkMessage();
}
