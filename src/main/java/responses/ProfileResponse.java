package responses;

import com.mirotra.customer.core.profile.network.dtos.Profile;

import api.ApiResponse;

/**
 * Answer of Profile/Update and Profile/DeleteContact: the payload is the profile as it now stands.
 */
public class ProfileResponse extends ApiResponse<Profile> {
}
