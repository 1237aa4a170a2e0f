/*
 * Keeps one draft order per store in the app-wide order storage and answers item and quantity
 * queries against it. addItem builds a new single-item order from a menu item and the store's
 * settings and saves it. getOrder fetches the store's most recent draft, and findItem, getQuantity
 * and removeItem each go through it and match items by menu item id. removeItem decrements a
 * matched item, drops it once its quantity reaches zero or below, and caches the changed order.
 */
package app.cart

import android.text.TextUtils
import com.mirotra.customer.core.common.application.Application
import com.mirotra.customer.core.order.network.dtos.OrderDto
import com.mirotra.customer.core.order.network.dtos.OrderItemDto
import com.mirotra.customer.core.store.network.dtos.StoreDetails
import java.math.BigDecimal
import modifier.MenuItem2

class OrderCart {

    /**
     * Builds a new order rather than adding to the draft from getOrder, and returns true on every
     * path that completes.
     */
    fun addItem(menuItemVo: MenuItem2, weight: BigDecimal?, storeFullDto: StoreDetails, note: String?): Boolean {
        val order = OrderDto()
        order.store = storeFullDto
        if (storeFullDto.supportsPaymentType(OrderDto.PaymentType.MOBILE)) {
            order.paymentInstrument = storeFullDto.paymentProcessor2.getStoredInstrument(storeFullDto.paymentProcessorHash)
        }
        val paymentInstrument = order.paymentInstrument
        // Falls back to UNKNOWN when no stored instrument was found, including when the store does
        // not support MOBILE payment.
        order.paymentType = if (paymentInstrument != null) paymentInstrument.paymentType else OrderDto.PaymentType.UNKNOWN
        val date = MenuModel.getInstance().getFutureMenuDate(storeFullDto.id)
        order.orderType = storeFullDto.getDefaultServiceType(date)
        order.futureMenuDate = date
        if (storeFullDto.partySizeEnabled) {
            order.partySize = 1
        }

        val orderItem = OrderItemDto()
        orderItem.menuItemId = menuItemVo.menuItemId
        val quantity = menuItemVo.quantity
        // A menu item whose quantity is NO_QUANTITY (0) goes in as 1, so 0 becomes 1 and 3 stays
        // 3.
        orderItem.quantity = if (quantity == NO_QUANTITY) 1 else quantity
        // Weightable items are priced per unit of weight, e.g. 4.00 times a weight of 0.5 gives
        // 2.00.
        orderItem.localPrice = if (menuItemVo.weightable) menuItemVo.priceWithPromo.multiply(weight) else menuItemVo.priceWithPromo
        // Copies localTotalPrice only after localPrice and quantity have been assigned above.
        orderItem.totalPrice = orderItem.localTotalPrice
        orderItem.modifiersAvailable = !menuItemVo.hasNoModifiers()
        orderItem.name = menuItemVo.name
        if (menuItemVo.weightable) {
            orderItem.weight = weight
        }
        if (!TextUtils.isEmpty(menuItemVo.description)) {
            orderItem.description = menuItemVo.description
        }
        orderItem.image = menuItemVo.image
        orderItem.categoryName = menuItemVo.categoryName
        orderItem.currency = menuItemVo.currency

        // A fresh list, so the order holds only this item.
        order.orderItems = ArrayList()
        order.orderItems.add(orderItem)

        order.note = note

        Application.getAppComponent().orderStorage().saveOrder(order)
        return true
    }

    fun getOrder(storeId: String): OrderDto? {
        return Application.getAppComponent().orderStorage().findRecentDraftOrder(storeId, true)
    }

    fun findItem(storeId: String, itemId: String): OrderItemDto? {
        val order = getOrder(storeId)
        // Returns null if the store has no saved order or its item list is null, much as getQuantity
        // returns NO_QUANTITY.
        val orderItems = order?.orderItems ?: return null
        for (existItem in orderItems) {
            if (existItem.menuItemId == itemId) {
                return existItem
            }
        }
        return null
    }

    fun getQuantity(storeId: String, item: OrderItemDto): Int {
        // No order, no item list and no matching item all return NO_QUANTITY.
        val order = getOrder(storeId) ?: return NO_QUANTITY
        val orderItems = order.orderItems ?: return NO_QUANTITY
        for (existItem in orderItems) {
            if (existItem.menuItemId == item.menuItemId) {
                return existItem.quantity
            }
        }
        return NO_QUANTITY
    }

    fun removeItem(storeId: String, item: OrderItemDto) {
        val order = getOrder(storeId)
        if (order != null) {
            val oldOrderItem = order.findItemByMenuItemId(item.menuItemId)
            // Skips the whole update when no item with this menu item id is in the order.
            if (oldOrderItem?.quantity != null) {
                // A quantity of 3 becomes 2 and the item stays, while 1 becomes 0 and the item is
                // removed.
                val newQuantity = oldOrderItem.quantity - 1
                oldOrderItem.quantity = newQuantity
                if (newQuantity <= 0) {
                    order.orderItems.remove(oldOrderItem)
                }
                // The order is cached even when its last item was removed, leaving an empty list.
                Application.getAppComponent().orderStorage().cacheOrder(order)
            }
        }
    }

    companion object {
        /**
         * Zero, used both for a menu item with no quantity set and as the not-found result of
         * getQuantity.
         */
        const val NO_QUANTITY = 0
    }
}
