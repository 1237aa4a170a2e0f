package profileresponses;

import com.mirotra.customer.core.profile.network.dtos.Profile;

import api.ApiResponse;

/**
 * Answer of Profile/Get: the payload is the signed-in customer's profile itself.
 */
public class ProfileInfoResponse extends ApiResponse<Profile> {
}
