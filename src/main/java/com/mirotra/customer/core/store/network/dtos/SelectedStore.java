/*
 * A Gson-mapped selection that can also be built from a StoreDetails with of; addressId is private
 * and set only by Gson or by of.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.misc.DeliveryZonesInfo;

/**
 * The store the customer has picked to order from: its group, the address it delivers from and
 * its delivery settings.
 */
public class SelectedStore {

    @SerializedName("storeId")
    public String storeId;

    @SerializedName("groupId")
    public String groupId;

    @SerializedName("addressId")
    private String addressId;

    @SerializedName("deliverySettings")
    public DeliveryZonesInfo deliverySettings;

    public String getAddressId() {
        return addressId;
    }

    /**
     * The store as the selection of its group: its id, its group, the address it delivers from.
     */
    public static SelectedStore of(StoreDetails store) {
        SelectedStore selected = new SelectedStore();
        selected.storeId = store.id;
        // Group and address are optional on the store. Without a group, groupId and
        // deliverySettings stay null; without an address, addressId does too. The store itself
        // must not be null.
        selected.groupId = store.group != null ? store.group.id : null;
        selected.addressId = store.address != null ? store.address.storeAddressId : null;
        selected.deliverySettings = store.group != null ? store.group.deliverySettings : null;
        return selected;
    }
}
