/*
 * Collects the request codes, taken from AppConstants, that the order screen passes when it starts
 * other screens for a result, so each returning result can be told apart by its code.
 */
package com.mirotra.customer.core.common;

/**
 * Request codes of the screens the order screen starts for a result.
 */
public final class RequestCode {

    /**
     * Voice input of a search.
     */
    public static final int RQ_SPEECH_RECOG = AppConstants.REQUEST_CODE_1400;

    /**
     * Adding a card to pay with.
     */
    public static final int RQ_ADD_CARD = AppConstants.REQUEST_CODE_1402;

    /**
     * The add-address screen (Navigation.startAddAddressWithParams), which returns the chosen
     * address as "extra_profile_address".
     */
    public static final int RQ_STORE_ADDRESS_CHANGED_SELECTION = AppConstants.REQUEST_CODE_1405;

    private RequestCode() {
    }
}
