package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.CountryCode;
import com.mirotra.customer.core.common.models.Currency2;

/**
 * Это номер1 класс информации об кафэ
 */
public class StoreBase {
    @SerializedName("tenantId")
    public String tenantId;

    @SerializedName("name")
    public String name;

    @SerializedName("alias")
    public String alias;

    @SerializedName("confirmationPhrase")
    public String confirmationPhrase;

    @SerializedName("description")
    public String description;

    @SerializedName("currency")
    public Currency2 currency;

    @SerializedName("image")
    public ImageDto image;

    @SerializedName("bitSettings")
    public int bitSettings;

    @SerializedName("country")
    public CountryCode country;

    /**
     * Bit masks: 0x1 active, 0x2 delivery, 0x4 cash, 0x8 delivery available, 0x10 tips, 0x200
     * pickup, 0x2000 loyalty. Delivery and cash also require the active bit.
     */
    public boolean isDeliveryEnabled() {
        return isActive() && (bitSettings & 0x00000002) != 0;
    }

    public boolean isPickupEnabled() {
        return (bitSettings & 0x00000200) != 0;
    }

    public boolean isCashEnabled() {
        return isActive() && (bitSettings & 0x00000004) != 0;
    }

    public boolean isTipsEnabled() {
        return (bitSettings & 0x00000010) != 0;
    }

    public boolean isActive() {
        return (bitSettings & 1) == 1;
    }

    public boolean isDeliveryAvailable() {
        return (bitSettings & 0x00000008) != 0;
    }

    public boolean isLoyaltyEnabled() {
        return (bitSettings & 0x00002000) != 0;
    }

    /**
     * Bit 0x20: the customer picks which of the tenant's stores takes a draft order.
     */
    public boolean isStoreSelectionEnabled() {
        return (bitSettings & 0x00000020) != 0;
    }

    /**
     * Bit 0x40: a delivery order goes to the store chosen for its address, not one the customer
     * picks.
     */
    public boolean isStoreAutoSelectedForDelivery() {
        return (bitSettings & 0x00000040) != 0;
    }

}
