/*
 * The payload wraps the saved cards in a list field.
 */
package responses;

import java.util.List;

import app.payment.dto.CardPaymentDetails;

import api.ApiResponse;

/**
 * Answer of Account/GetPaymentProcessorBindings: the customer's saved cards for a store's
 * processor.
 */
public class CardListResponse extends ApiResponse<CardListResponse.CardListPayload> {

    public static class CardListPayload {
        /**
         * There is no SerializedName, so Gson reads this from the JSON key "cards", taken from the
         * field name.
         */
        public List<CardPaymentDetails> cards;
    }
}
