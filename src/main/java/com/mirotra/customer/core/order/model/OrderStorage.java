/*
 * Stores orders through BaseStorage under the "orders" key at VERSION 2. save picks one of three
 * paths: it updates the entry with the same id, otherwise it replaces the entry with the same
 * store id, otherwise it inserts. The store-id path rewrites the whole stored list as JSON.
 */
package com.mirotra.customer.core.order.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.storage.BaseStorage;
import com.mirotra.customer.core.order.network.dtos.OrderDto;

import java.lang.reflect.Type;
import java.util.List;

public class OrderStorage extends BaseStorage<OrderDto> {

    public static final int VERSION = 2;

    /**
     * The anonymous TypeToken subclass keeps the generic List<OrderDto> type, so Gson can rebuild
     * the list.
     */
    private static final Type ORDER_LIST_TYPE = new TypeToken<List<OrderDto>>() {
    }.getType();

    public OrderStorage() {
        super("orders", VERSION, OrderDto.class, ORDER_LIST_TYPE);
    }

    /**
     * Does a linear scan and returns the first order whose store id matches; a null or empty id
     * returns null at once.
     */
    private OrderDto findOrderByStoreId(String storeId) {
        if (TextUtils.isEmpty(storeId)) {
            return null;
        }
        for (OrderDto order : getAll()) {
            if (storeId.equals(order.getStoreId())) {
                return order;
            }
        }
        return null;
    }

    /**
     * Precondition: an order with the same store id is already stored; without one it logs and
     * throws. The old entry is removed and the new one is appended, so the replaced order moves to
     * the end of the list. SharedPreferences.apply writes to disk in the background.
     */
    private void updateOrder(OrderDto order) {
        OrderDto prevOrder = findOrderByStoreId(order.getStoreId());
        if (prevOrder == null) {
            Logger.error("order not found");
            throw new NullPointerException("Order with store id " + order.getStoreId() + " not found for update");
        }
        List<OrderDto> orders = getAll();
        orders.remove(prevOrder);
        orders.add(order);
        SharedPreferences.Editor editor = getEditor();
        editor.putString(storageKey, JsonUtils.getGson().toJson(orders));
        editor.apply();
    }

    /**
     * A null order is logged and dropped rather than thrown. A matching id takes precedence over a
     * matching store id.
     */
    @Override
    public void save(OrderDto order) {
        if (order == null) {
            Logger.logException(new NullPointerException("Attempt to persist null order"));
            return;
        }
        if (findById(order.getId()) != null) {
            update(order);
        } else if (findOrderByStoreId(order.getStoreId()) != null) {
            updateOrder(order);
        } else {
            insert(order);
        }
    }

}
