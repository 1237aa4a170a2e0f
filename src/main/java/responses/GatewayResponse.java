package responses;

import app.payment.dto.PaymentResponse;

import api.ApiResponse;

/**
 * Answer of Orders/TryPay and Account/StartBindingCreation: the payload is the gateway step to
 * follow (form URL, request payload, return URL, payment id and reference).
 */
public class GatewayResponse extends ApiResponse<PaymentResponse> {
}
