package cart;

import com.mirotra.customer.core.order.model.OrderStorage;

/**
 * The carts kept on the device: one draft order per store, persisted as the order model's drafts
 * are.
 */
public class CartStorage extends OrderStorage {
}
