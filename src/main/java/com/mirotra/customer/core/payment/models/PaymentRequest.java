/*
 * Holds card details as final strings plus a mutable isDefault flag, and flattens them to a Parcel
 * and back. The parcel constructor reads the eight strings in the order writeToParcel writes them,
 * then the flag as one byte, so the two must change together. getCardNumberPart and getReference
 * derive display pieces of the number without changing it.
 */
package com.mirotra.customer.core.payment.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Card details the customer entered (AddCardFragment), handed to the processors to bind the card
 * or pay with it; parcelable so it can travel to BindingPaymentService in the start intent.
 */
public class PaymentRequest implements Parcelable {
    public final String cardNumber;
    public final String expiryMonth;
    public final String expiryYear;
    public final String cardholderName;
    public final String title;
    public final String cardholderAddress;
    public final String cardholderPostalCode;
    public final String cvn;
    /**
     * Not final and not a constructor argument: it is set after construction and carried through
     * the parcel as its last byte.
     */
    public boolean isDefault;

    public PaymentRequest(String cardNumber, String expiryMonth, String expiryYear, String cardholderName,
                          String title, String cardholderAddress, String cardholderPostalCode, String cvn) {
        this.cardNumber = cardNumber;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cardholderName = cardholderName;
        this.title = title;
        this.cardholderAddress = cardholderAddress;
        this.cardholderPostalCode = cardholderPostalCode;
        this.cvn = cvn;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardHolderName() {
        return cardholderName;
    }

    /**
     * Digits from start to end of the card number, clipped to its length: "4111111111111111" with
     * (0, 4) gives "4111".
     */
    public String getCardNumberPart(int start, int end) {
        if (cardNumber == null) {
            return null;
        }
        // Both bounds are clipped to the length, so past-the-end ranges shrink instead of
        // throwing: "4111" with (2, 10) gives "11", and with (6, 10) gives the empty string; a
        // negative start still throws.
        int to = Math.min(end, cardNumber.length());
        return cardNumber.substring(Math.min(start, to), to);
    }

    /**
     * Masked card number kept as the saved card's reference: the first six and last four digits,
     * e.g. "411111******1111"; numbers of ten digits or fewer stay as they are.
     */
    public String getReference() {
        // At ten digits or fewer, the first six and the last four would touch or overlap, leaving
        // no digit to hide.
        if (cardNumber == null || cardNumber.length() <= 10) {
            return cardNumber;
        }
        StringBuilder masked = new StringBuilder(cardNumber.substring(0, 6));
        // One star per hidden digit keeps the length: 16 digits give six stars, 11 digits give
        // one.
        for (int i = 6; i < cardNumber.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(cardNumber.substring(cardNumber.length() - 4)).toString();
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeString(expiryMonth);
        dest.writeString(expiryYear);
        dest.writeString(cardholderName);
        dest.writeString(title);
        dest.writeString(cardholderAddress);
        dest.writeString(cardholderPostalCode);
        dest.writeString(cvn);
        // The flag travels as a byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(isDefault ? (byte) 1 : (byte) 0);
    }

    protected PaymentRequest(Parcel in) {
        // Reuses the public constructor so the final fields are assigned in one place.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString());
        this.isDefault = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static field; Android finds it by name to rebuild requests from a
     * parcel, such as the start intent's extras.
     */
    public static final Parcelable.Creator<PaymentRequest> CREATOR = new Parcelable.Creator<PaymentRequest>() {
        @Override
        public PaymentRequest createFromParcel(Parcel source) {
            return new PaymentRequest(source);
        }

        @Override
        public PaymentRequest[] newArray(int size) {
            return new PaymentRequest[size];
        }
    };
}
