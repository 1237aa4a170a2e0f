/*
 * Holds a vending device id and a date, both set once in the constructor and exposed through final
 * getters; FORMAT_VERSION is not read within this class.
 */
package com.mirotra.customer.core.common.models;

import java.util.Date;

public final class VendingDeviceEvent {
    public static final int FORMAT_VERSION = 8;

    private final String vendingDeviceId;
    private final Date dateTime;

    public VendingDeviceEvent(String vendingDeviceId, Date dateTime) {
        this.vendingDeviceId = vendingDeviceId;
        this.dateTime = dateTime;
    }

    public final Date getDateTime() {
        return dateTime;
    }

    public final String getVendingDeviceId() {
        return vendingDeviceId;
    }
}
