/*
 * A Gson-mapped group of stores. shared and remote are primitive, so a group whose JSON omits them
 * reads as neither, and the getters just return the fields.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.misc.DeliveryZonesInfo;

/**
 * The group of stores a store delivers with: a shared group delivers to the zones of all its
 * stores, a remote one from a store the customer picks; a store in neither delivers to its own
 * zones.
 */
public class StoreGroup {

    @SerializedName("id")
    public String id;

    @SerializedName("shared")
    public boolean shared;

    @SerializedName("remote")
    public boolean remote;

    @SerializedName("deliverySettings")
    public DeliveryZonesInfo deliverySettings;

    public boolean isShared() {
        return shared;
    }

    public boolean isRemote() {
        return remote;
    }
}
