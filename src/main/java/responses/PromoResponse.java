package responses;

import com.mirotra.customer.core.promo.network.dto.PersonalPromo;

import api.ApiResponse;

/**
 * One promo with its details, under "data".
 */
public class PromoResponse extends ApiResponse<PersonalPromo> {
}
