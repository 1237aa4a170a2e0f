/*
 * Carries the screen's inputs; the fields are package-private so OrderPresenterModule reads them
 * directly, and nothing changes them after construction.
 */
package modules;

import order.OrderNavigator;

/**
 * What the order screen's component builds its presenter from: the navigator that shows the
 * results, the order and store the screen opened with, and whether it shows a placed order.
 */
public class OrderModule {

    final OrderNavigator navigator;
    final String orderId;
    final String storeId;
    /**
     * Decides which presenter OrderPresenterModule builds.
     */
    final boolean readOnly;
    /**
     * Only the editing presenter receives it.
     */
    final String vendingDeviceId;

    /**
     * openedFromCart travels in the intent's "repeat_order" extra; the presenters do not read it.
     */
    public OrderModule(OrderNavigator navigator, String orderId, String storeId, boolean readOnly, boolean openedFromCart, String vendingDeviceId) {
        this.navigator = navigator;
        this.orderId = orderId;
        this.storeId = storeId;
        this.readOnly = readOnly;
        this.vendingDeviceId = vendingDeviceId;
    }
}
