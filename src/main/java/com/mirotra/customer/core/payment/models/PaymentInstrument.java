/*
 * Describes one way to pay for an order: a payment type, a processor type, an optional card alias
 * and client-side id, and a default flag. Instances come from the public constructor and its
 * factories, from JSON through the Gson annotations, or from a Parcel. Placeholder instruments
 * carry a generated id made of a fixed prefix followed by the payment type's value. isPlaceholder
 * recognizes them by that prefix.
 */
package com.mirotra.customer.core.payment.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.models.Identifiable;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.yumasoft.ypos.tashkent.customer.R;

public class PaymentInstrument implements Identifiable, Parcelable {
    private static final String PLACEHOLDER_PREFIX = "com.mirotra.placeholder.";
    /**
     * For each field, Gson reads either the full key or the one-letter alternate, and writes the
     * full key.
     */
    @SerializedName(value = "instrumentId", alternate = {"f"}) private final String instrumentId;
    @SerializedName(value = "paymentType", alternate = {"a"}) public final OrderDto.PaymentType paymentType;
    @SerializedName(value = "processorType", alternate = {"b"}) public final PaymentProcessorType processorType;
    @SerializedName(value = "alias", alternate = {"c"}) public final String alias;
    @SerializedName(value = "clientSideId", alternate = {"d"}) public final String clientSideId;
    /**
     * The only mutable field; PaymentDetailsViewModel checks it to prefer a default instrument
     * from a list.
     */
    @SerializedName(value = "isDefault", alternate = {"e"}) public boolean isDefault;

    public PaymentInstrument(String instrumentId, OrderDto.PaymentType paymentType, PaymentProcessorType processorType, String alias, String clientSideId) {
        // An empty id is rejected here, so every instance built through this constructor,
        // placeholders included, has a non-empty id.
        if (TextUtils.isEmpty(instrumentId)) {
            throw new IllegalArgumentException("instrumentId is a required value");
        }
        this.instrumentId = instrumentId;
        this.paymentType = paymentType;
        this.alias = alias;
        this.clientSideId = clientSideId;
        // paymentType must be assigned before this line because isOnline reads it. The processor
        // type becomes DISABLED_PROCESSOR when none is given or the payment type is not online, so
        // an offline instrument keeps no processor.
        this.processorType = (processorType == null || !isOnline()) ? PaymentProcessorType.DISABLED_PROCESSOR : processorType;
    }

    public static PaymentInstrument fromId(String instrumentId) {
        // Always builds a mobile instrument with a fixed processor type and no alias or client id.
        return new PaymentInstrument(instrumentId, OrderDto.PaymentType.MOBILE, PaymentProcessorType.GEIDEA, null, null);
    }

    public static PaymentInstrument create(String id, PaymentProcessorType processorType, String alias, String clientSideId) {
        return new PaymentInstrument(id, OrderDto.PaymentType.MOBILE, processorType, alias, clientSideId);
    }

    public static PaymentInstrument ofType(OrderDto.PaymentType paymentType, PaymentProcessorType processorType) {
        return new PaymentInstrument(createPlaceholderId(paymentType), paymentType, processorType, null, null);
    }

    private static String createPlaceholderId(OrderDto.PaymentType paymentType) {
        return PLACEHOLDER_PREFIX + ((paymentType == null) ? OrderDto.PaymentType.UNKNOWN : paymentType).getValue();
    }

    public int getIconRes() {
        // A real instrument with an alias shows the card logo chosen from that alias; placeholders
        // and instruments without an alias show the payment type's icon.
        return (!isPlaceholder() && !TextUtils.isEmpty(alias)) ? FormatHelper.cardLogoResource(alias) : paymentType.getIconRes();
    }

    public String getDisplayName(Context context) {
        // The alias is used when present; otherwise the payment type's localized name.
        return !TextUtils.isEmpty(alias) ? alias : context.getString(paymentType.getNameRes());
    }

    public String getPayLabel(Context context) {
        return isOnline() ? context.getString(R.string.pay_online) : context.getString(R.string.pay_later);
    }

    @Override
    public String getId() {
        // Instances read from a Parcel skip the constructor check, so an empty id is possible
        // there; it is replaced by the placeholder id for the type.
        return TextUtils.isEmpty(instrumentId) ? createPlaceholderId(paymentType) : instrumentId;
    }

    public boolean isOnline() {
        return paymentType.isOnline();
    }

    public boolean isPlaceholder() {
        return TextUtils.isEmpty(instrumentId) || instrumentId.contains(PLACEHOLDER_PREFIX);
    }

    @Override
    public String toString() {
        // Only the type, processor and default flag are printed; id, alias and client id are left
        // out.
        return "{"
                + " \"paymentType\": " + paymentType.getValue() + ","
                + " \"processorType\": " + processorType.rawValue + ","
                + " \"isDefault\": " + isDefault
                + " }";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor below, which reads the values back in
        // the same sequence.
        dest.writeString(this.instrumentId);
        dest.writeInt(this.paymentType.getValue());
        dest.writeInt(this.processorType.rawValue);
        dest.writeString(this.alias);
        dest.writeString(this.clientSideId);
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
    }

    /**
     * Values are taken as written, with no id check and no processor downgrade.
     */
    protected PaymentInstrument(Parcel in) {
        this.instrumentId = in.readString();
        this.paymentType = OrderDto.PaymentType.fromRawValue(in.readInt());
        this.processorType = PaymentProcessorType.fromRawValue(in.readInt());
        this.alias = in.readString();
        this.clientSideId = in.readString();
        this.isDefault = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PaymentInstrument> CREATOR = new Parcelable.Creator<PaymentInstrument>() {
        @Override
        public PaymentInstrument createFromParcel(Parcel source) {
            return new PaymentInstrument(source);
        }

        @Override
        public PaymentInstrument[] newArray(int size) {
            return new PaymentInstrument[size];
        }
    };
}
