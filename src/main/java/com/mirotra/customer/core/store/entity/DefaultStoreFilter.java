package com.mirotra.customer.core.store.entity;

/**
 * The store list's filter as read back from JSON (the filter screen's result); it counts its
 * conditions as the store filter does.
 */
public class DefaultStoreFilter extends StoreFilter {
}
