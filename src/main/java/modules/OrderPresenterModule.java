/*
 * A static factory in which one field of OrderModule, readOnly, picks the presenter class.
 */
package modules;

import com.mirotra.customer.core.order.presenters.OrderActivityPresenter;
import com.mirotra.customer.core.order.presenters.OrderPresenter;
import com.mirotra.customer.core.order.presenters.OrderView;

/**
 * Provides the order screen's presenter: a placed order (read-only) gets the presenter that
 * follows its status; any other order gets the presenter that edits it through checkout.
 */
public final class OrderPresenterModule {

    private OrderPresenterModule() {
    }

    public static OrderView provideOrderPresenter(OrderModule module) {
        if (module.readOnly) {
            // The status presenter needs only the navigator and the order id.
            return new OrderPresenter(module.navigator, module.orderId);
        }
        // readOnly is always false here, since the read-only case returned above.
        return new OrderActivityPresenter(module.navigator, module.orderId, module.storeId, module.readOnly, module.vendingDeviceId);
    }
}
