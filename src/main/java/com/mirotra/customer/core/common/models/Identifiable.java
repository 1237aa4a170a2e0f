/*
 * Contract for any object that exposes a string id through getId.
 */
package com.mirotra.customer.core.common.models;

public interface Identifiable {
    String getId();

}
