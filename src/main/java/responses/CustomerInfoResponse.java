package responses;

import com.mirotra.customer.core.auth.network.dto.RegistrationFormResponse;

import api.ApiResponse;

/**
 * Answer of Account/GetCustomerInfo: the payload is the registration form of the contact asked
 * about.
 */
public class CustomerInfoResponse extends ApiResponse<RegistrationFormResponse> {
}
