package responses;

import com.mirotra.customer.core.profile.network.dtos.Address2;

import api.ApiResponse;

/**
 * Answer of Profile/AddAddress and Profile/UpdateAddress: the payload is the saved address itself.
 */
public class AddressResponse extends ApiResponse<Address2> {
}
