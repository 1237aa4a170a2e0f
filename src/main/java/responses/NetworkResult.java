package responses;

import api.ApiResponse;

/**
 * Envelope whose payload type the caller names, as the avatar upload does with the stored image.
 */
public class NetworkResult<T> extends ApiResponse<T> {
}
