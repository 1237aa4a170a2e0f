/*
 * Lists the push kinds by numeric code and maps each to the PushNotification subclass that renders
 * it; Gson reads a kind from its code string through @SerializedName.
 */
package com.mirotra.customer.core.common.push;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public enum PushType {

    @SerializedName("8")
    ORDER_STATUS_CHANGED(8) {
        // Status changes and refunds share OrderStatusNotification and pass this, which selects
        // the status or the payment texts.
        @Override
        public PushNotification createNotificationBuilder(Map data, Context context) {
            return new OrderStatusNotification(data, context, this);
        }
    },

    @SerializedName("10")
    ORDER_REFUND(10) {
        @Override
        public PushNotification createNotificationBuilder(Map data, Context context) {
            return new OrderStatusNotification(data, context, this);
        }
    },

    @SerializedName("9")
    MOBILE_PAYMENT(9) {
        @Override
        public PushNotification createNotificationBuilder(Map data, Context context) {
            return new MobilePaymentNotification(data, context);
        }
    },

    /**
     * SYSTEM, PROMO and INFORMATIVE all create the same MessageNotification, and no type argument
     * is passed to it.
     */
    @SerializedName("4")
    SYSTEM(4) {
        @Override
        public PushNotification createNotificationBuilder(Map data, Context context) {
            return new MessageNotification(data, context);
        }
    },

    @SerializedName("5")
    PROMO(5) {
        @Override
        public PushNotification createNotificationBuilder(Map data, Context context) {
            return new MessageNotification(data, context);
        }
    },

    @SerializedName("6")
    INFORMATIVE(6) {
        @Override
        public PushNotification createNotificationBuilder(Map data, Context context) {
            return new MessageNotification(data, context);
        }
    },

    @SerializedName("13")
    POINTS_EARNED(13) {
        @Override
        public PushNotification createNotificationBuilder(Map data, Context context) {
            return new PointsEarnedNotification(data, context);
        }
    },

    @SerializedName("14")
    ORDER_REVIEW_NOTIFY(14) {
        @Override
        public PushNotification createNotificationBuilder(Map data, Context context) {
            return new OrderReviewNotification(data, context);
        }
    },

    @SerializedName("15")
    PROMOCODE(15) {
        @Override
        public PushNotification createNotificationBuilder(Map data, Context context) {
            return new PromoCodeNotification(data, context);
        }
    },
    ;

    public int type;

    PushType(int type) {
        this.type = type;
    }

    /**
     * Builds a fresh object from the push data on each call. OrderStatusNotification and
     * MobilePaymentNotification parse the payload in their constructors, so for those kinds this
     * call itself can throw on malformed JSON.
     */
    public abstract PushNotification createNotificationBuilder(Map data, Context context);

}
