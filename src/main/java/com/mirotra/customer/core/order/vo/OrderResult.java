package com.mirotra.customer.core.order.vo;

/**
 * Common base of the order view objects, so one stream can carry an editable order, a placed
 * order or its details.
 */
public abstract class OrderResult {
}
