/*
 * Process-wide registry that passes order-status events and refresh requests to listeners held by
 * weak references, so registering does not keep a listener alive. A keyed listener receives only
 * events whose orderId equals its key. General listeners receive every event.
 */
package com.mirotra.customer.core.common.push;

import app.dto2.OrderStatusEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OrderStatusNotifier {

    /**
     * One listener per key; registering the same key again replaces the earlier listener.
     */
    private Map<String, WeakReference<OrderStatusListener>> listenersByKey;
    /**
     * Each add wraps a new WeakReference, and WeakReference keeps identity equality, so adding one
     * listener twice stores two entries that both fire. Cleared references are skipped, and
     * nothing here removes them.
     */
    private Set<WeakReference<OrderStatusListener>> orderStatusListeners;
    private Set<WeakReference<RefreshListener>> refreshListeners;

    private static OrderStatusNotifier instance;

    private OrderStatusNotifier(){
        listenersByKey = new HashMap<>();
        orderStatusListeners = new HashSet<>();
        refreshListeners = new HashSet<>();
    }

    /**
     * Creates the single instance on first call and returns it afterwards.
     */
    public static OrderStatusNotifier getInstance(){
        if (instance == null){
            instance = new OrderStatusNotifier();
        }
        return instance;
    }

    public void notifyRefreshListeners(){
        for (WeakReference<RefreshListener> listenerRef : refreshListeners){
            if (listenerRef == null || listenerRef.isEnqueued()) continue;
            RefreshListener listener = listenerRef.get();
            if (listener != null)
                listener.onRefresh();
        }
    }

    public void notifyOrderStatusChanged(OrderStatusEvent newStatus){
        // The keyed listener for this order is called first, then each general listener, so a
        // listener registered both ways hears the same event twice.
        WeakReference<OrderStatusListener> listenerRef = listenersByKey.get(newStatus.orderId);
        if (listenerRef != null && !listenerRef.isEnqueued()){
            OrderStatusListener listener = listenerRef.get();
            if (listener != null){
                listener.onOrderStatusChanged(newStatus);
            }
        }

        for (WeakReference<OrderStatusListener> listRef : orderStatusListeners){
            if (listRef == null || listRef.isEnqueued()) continue;
            OrderStatusListener listener = listRef.get();
            if (listener != null)
                listener.onOrderStatusChanged(newStatus);
        }
    }

    public void addRefreshListener(RefreshListener listener){
        refreshListeners.add(new WeakReference<>(listener));
    }

    public void registerKeyedListener(String key, OrderStatusListener listener){
        listenersByKey.put(key, new WeakReference<>(listener));
    }

    public void addOrderStatusListener(OrderStatusListener listener){
        orderStatusListeners.add(new WeakReference<>(listener));
    }

    public interface OrderStatusListener {
        void onOrderStatusChanged(OrderStatusEvent newStatus);
    }

    public interface RefreshListener {
        void onRefresh();
    }

}
