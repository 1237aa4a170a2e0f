/*
 * Full store record returned for one store, adding delivery pricing, floor plans, promotions,
 * reservation settings and tips to the Store fields. Its helpers fill in gaps: tax inclusion
 * defaults to true, a delivery-enabled store without zones gets a single world zone built from its
 * store-wide prices, the reservation interval falls back to four hours, and a zero-tip choice is
 * put before the configured tips. Online payment is allowed only when Store's ordering and payment
 * checks pass, a processor hash is present, and the processor type matches.
 */
package com.mirotra.customer.core.store.network.dtos;

import android.text.TextUtils;

import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.order.network.dtos.OrderDto.OrderType;
import com.mirotra.customer.core.order.network.dtos.OrderDto.PaymentType;
import com.mirotra.customer.core.order.network.dtos.TipRequest;
import com.mirotra.customer.core.promo.network.dto.PromoDto;

import app.floorplan.FloorPlan;
import app.floorplan.FloorPlanItem;
import app.payment.dto.Bill;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StoreDetails extends Store {

    @com.google.gson.annotations.SerializedName("paymentProcessorHash")
    public java.lang.String paymentProcessorHash;

    @com.google.gson.annotations.SerializedName("minimumSumForDelivery")
    public BigDecimal minimumSumForDelivery;

    @com.google.gson.annotations.SerializedName("minimumSumForFreeDelivery")
    public BigDecimal minimumSumForFreeDelivery;

    @com.google.gson.annotations.SerializedName("deliveryPrice")
    public BigDecimal deliveryPrice;

    @com.google.gson.annotations.SerializedName("tenantPoints")
    public java.lang.Integer tenantPoints;

    @com.google.gson.annotations.SerializedName("imageCount")
    public java.lang.Integer imageCount;

    @com.google.gson.annotations.SerializedName("floorPlans")
    public List<FloorPlan> floorPlans;

    @com.google.gson.annotations.SerializedName("promotionalCampaigns")
    public List<PromoDto> promotionalCampaigns;

    @com.google.gson.annotations.SerializedName("deliveryZones")
    public List<DeliveryZone> deliveryZones;

    @com.google.gson.annotations.SerializedName("relatedImages")
    public List<ImageDto> relatedImages;

    @com.google.gson.annotations.SerializedName("reservationIntervalInSeconds")
    public java.lang.Integer reservationIntervalInSeconds;

    @com.google.gson.annotations.SerializedName("priceIncludesTax")
    public java.lang.Boolean priceIncludesTax;

    @com.google.gson.annotations.SerializedName("tipSetting")
    public Bill tipSetting;

    public boolean hasFloorPlanTables() {
        if (floorPlans != null && !floorPlans.isEmpty()) {
            for (FloorPlan floorPlan : floorPlans) {
                if (floorPlan.tables != null && !floorPlan.tables.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isPriceIncludesTax() {
        // An absent value is treated as true.
        return priceIncludesTax == null || priceIncludesTax;
    }

    public boolean isOnlinePaymentEnabled() {
        return isOnlinePaymentEnabledFor(paymentProcessorType);
    }

    /**
     * The argument must equal the store's own processor type and must not be DISABLED_PROCESSOR; a
     * null argument gives false even when the store has a type.
     */
    public boolean isOnlinePaymentEnabledFor(PaymentProcessorType paymentProcessorType) {
        if (paymentProcessorType == null) {
            return false;
        }
        return isOrderable()
                && !TextUtils.isEmpty(paymentProcessorHash)
                && supportsPaymentType(PaymentType.MOBILE)
                && this.paymentProcessorType == paymentProcessorType
                && paymentProcessorType != PaymentProcessorType.DISABLED_PROCESSOR;
    }

    /**
     * When the store lists no zones but supports delivery, one world zone is made from the
     * store-wide delivery price and minimum sums. Without delivery support the result is null.
     */
    public List<DeliveryZone> getDeliveryZones() {
        if (deliveryZones == null || deliveryZones.isEmpty()) {
            if (supportsServiceType(OrderType.DELIVERY)) {
                List<DeliveryZone> deliveryZones = new ArrayList<>(1);
                deliveryZones.add(DeliveryZone.createWorldZone(
                        deliveryPrice, minimumSumForDelivery, minimumSumForFreeDelivery));
                return deliveryZones;
            }
            return null;
        }
        return deliveryZones;
    }

    /**
     * 14400000 ms is 4 hours, used when the store sends no interval; 1800 seconds gives 1800000
     * ms.
     */
    public long getReservationIntervalMillis() {
        return reservationIntervalInSeconds == null
                ? 14400000
                : reservationIntervalInSeconds * 1000;
    }

    /**
     * Linear search across every floor plan; each table's tableId must be non-null, and an empty
     * id or missing plans give null.
     */
    public FloorPlanItem findFloorPlanItemById(String tableId) {
        if (floorPlans != null && !floorPlans.isEmpty() && !TextUtils.isEmpty(tableId)) {
            for (FloorPlan floorPlan : floorPlans) {
                if (floorPlan.tables != null && !floorPlan.tables.isEmpty()) {
                    for (FloorPlanItem table : floorPlan.tables) {
                        if (table.tableId.equals(tableId)) {
                            return table;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a new Bill with a zero TipRequest put before the configured tips; for example tips
     * [10, 15] become [0, 10, 15]. The stored setting is not modified, and no configured tips give
     * null.
     */
    public Bill getTipSettingWithZeroOption() {
        if (tipSetting != null && tipSetting.tips != null && !tipSetting.tips.isEmpty()) {
            Bill tipSetting1 = new Bill();
            tipSetting1.tips = new ArrayList<>();
            tipSetting1.tips.add(new TipRequest(0));
            tipSetting1.tips.addAll(tipSetting.tips);
            return tipSetting1;
        }
        return null;
    }
}
