/*
 * Maps integer processor codes to one of nineteen processor kinds, and each kind holds a
 * constructor reference for its processor class. Codes arrive either as JSON names that Gson reads
 * through the annotations or as plain ints passed to fromRawValue. Callers resolve a type first
 * and then ask it for a processor. The processor is built on the first request and the same object
 * is returned afterwards, so each constant owns one shared processor.
 */
package com.mirotra.customer.core.common.models;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.payment.processors.AlphaBankPaymentProcessor;
import com.mirotra.customer.core.payment.processors.AuthorizeProcessor;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;
import com.mirotra.customer.core.payment.processors.BccKzPaymentProcessor;
import com.mirotra.customer.core.payment.processors.BluePayProcessor;
import com.mirotra.customer.core.payment.processors.CardstreamPaymentProcessor;
import com.mirotra.customer.core.payment.processors.DeepStackPaymentProcessor;
import com.mirotra.customer.core.payment.processors.DeepStackV2PaymentProcessor;
import com.mirotra.customer.core.payment.processors.DisabledPaymentProcessor;
import com.mirotra.customer.core.payment.processors.EWayPaymentProcessor;
import com.mirotra.customer.core.payment.processors.GeideaPaymentProcessor;
import com.mirotra.customer.core.payment.processors.MasterCardProcessor;
import com.mirotra.customer.core.payment.processors.MyPosPaymentProcessor;
import com.mirotra.customer.core.payment.processors.OpenBankPaymentProcessor;
import com.mirotra.customer.core.payment.processors.OptomanyPaymentProcessor;
import com.mirotra.customer.core.payment.processors.PayOnlineProcessor;
import com.mirotra.customer.core.payment.processors.TestPaymentProcessor;
import com.mirotra.customer.core.payment.processors.TraknPaymentProcessor;
import com.mirotra.customer.core.payment.processors.YooMoneyProcessor;
import com.mirotra.customer.core.payment.processors.WorldNetProcessor;

import rx.functions.Func0;

public enum PaymentProcessorType {
    /**
     * Each Gson name must equal the constant's rawValue and its case in fromRawValue, so a new
     * type needs all three set alike.
     */
    @SerializedName("-1")
    TEST_PROCESSOR(-1, TestPaymentProcessor::new),
    @SerializedName("6")
    OPEN_BANK(6, OpenBankPaymentProcessor::new),
    @SerializedName("7")
    TRAKN_PAY(7, TraknPaymentProcessor::new),
    @SerializedName("8")
    WORLD_NET(8, WorldNetProcessor::new),
    @SerializedName("9")
    BLUE_PAY(9, BluePayProcessor::new),
    @SerializedName("10")
    E_WAY(10, EWayPaymentProcessor::new),
    @SerializedName("11")
    PAY_ONLINE(11, PayOnlineProcessor::new),
    @SerializedName("13")
    ALPHA_BANK(13, AlphaBankPaymentProcessor::new),
    @SerializedName("17")
    OPTOMANY(17, OptomanyPaymentProcessor::new),
    @SerializedName("19")
    DEEP_STACK(19, DeepStackPaymentProcessor::new),
    @SerializedName("20")
    CARDSTREAM(20, CardstreamPaymentProcessor::new),
    @SerializedName("21")
    DEEP_STACK_V2(21, DeepStackV2PaymentProcessor::new),
    @SerializedName("22")
    AUTHORIZE(22, AuthorizeProcessor::new),
    @SerializedName("23")
    BCC_KZ_BANK(23, BccKzPaymentProcessor::new),
    @SerializedName("24")
    MY_POS(24, MyPosPaymentProcessor::new),
    @SerializedName("25")
    MASTER_CARD(25, MasterCardProcessor::new),
    @SerializedName("26")
    GEIDEA(26, GeideaPaymentProcessor::new),
    @SerializedName("27")
    YOO_MONEY(27, YooMoneyProcessor::new),
    @SerializedName("-2")
    DISABLED_PROCESSOR(-2, DisabledPaymentProcessor::new);

    /**
     * Public and final, so callers read the numeric code directly without a getter.
     */
    public final int rawValue;
    /**
     * Raw Func0 that yields Object, and each constant passes its processor's no-arg constructor
     * here, so the result must be cast where it is used.
     */
    private final Func0 getPaymentProcessorFunc;
    /**
     * Cache for the built processor: it stays null until the first getPaymentProcessor call, and
     * only that method writes it.
     */
    private BasePaymentProcessor basePaymentProcessor;

    PaymentProcessorType(int rawValue, Func0 getPaymentProcessorFunc) {
        this.rawValue = rawValue;
        this.getPaymentProcessorFunc = getPaymentProcessorFunc;
    }

    /**
     * Decodes a plain int with a switch, and any code without a case falls to the default.
     */
    public static PaymentProcessorType fromRawValue(int rawValue) {
        switch (rawValue) {
            case -1:
                return TEST_PROCESSOR;
            case 6:
                return OPEN_BANK;
            case 7:
                return TRAKN_PAY;
            case 8:
                return WORLD_NET;
            case 9:
                return BLUE_PAY;
            case 10:
                return E_WAY;
            case 11:
                return PAY_ONLINE;
            case 13:
                return ALPHA_BANK;
            case 17:
                return OPTOMANY;
            case 19:
                return DEEP_STACK;
            case 20:
                return CARDSTREAM;
            case 21:
                return DEEP_STACK_V2;
            case 22:
                return AUTHORIZE;
            case 23:
                return BCC_KZ_BANK;
            case 24:
                return MY_POS;
            case 25:
                return MASTER_CARD;
            case 26:
                return GEIDEA;
            case 27:
                return YOO_MONEY;
            // Unknown codes such as 12 or 0 end here, and so does -2, which has no case of its own
            // yet still returns its own constant.
            default:
                return DISABLED_PROCESSOR;
        }
    }

    /**
     * Builds the processor lazily: the first call runs the stored constructor, e.g. OPEN_BANK
     * creates an OpenBankPaymentProcessor, and every later call on that constant returns the same
     * object.
     */
    public BasePaymentProcessor getPaymentProcessor() {
        if (basePaymentProcessor == null) {
            // The cast is needed because the raw Func0 returns Object, and a constructor reference
            // whose class is not a BasePaymentProcessor would throw ClassCastException here.
            basePaymentProcessor = (BasePaymentProcessor) getPaymentProcessorFunc.call();
        }
        return basePaymentProcessor;
    }
}
