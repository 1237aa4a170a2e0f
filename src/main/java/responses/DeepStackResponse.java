package responses;

import app.payment.dto.CardPaymentDetails;

import api.ApiResponse;

/**
 * Answer of Account/CreatePaymentProcessorBinding: the payload is the card binding the processor
 * created from the entered card.
 */
public class DeepStackResponse extends ApiResponse<CardPaymentDetails> {
}
