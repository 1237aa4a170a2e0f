package cart;

import com.mirotra.customer.core.order.model.OrderModel;

/**
 * The carts of the stores the user shops at: each store's draft order, kept on the device until
 * it is checked out or cleared.
 */
public class CartRepository extends OrderModel {
}
