/*
 * The presenter comes back as OrderView, so callers need not know the concrete presenter class.
 */
package host;

import com.mirotra.customer.core.order.presenters.OrderView;

/**
 * Implemented by the screens that hold the order presenter, so the order fragments they host can
 * reach it through their activity.
 */
public interface HasOrderPresenter {

    OrderView getOrderPresenter();
}
