/*
 * Gson reads the envelope's payload as a BonusesPage, and its results array becomes the promo
 * list. The list is null when the key is absent.
 */
package promoresponses;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.promo.network.dto.PersonalPromo;

import java.util.List;

import api.ApiResponse;

/**
 * The user's personal promos (bonuses), all in one list.
 */
public class BonusesResponse extends ApiResponse<BonusesResponse.BonusesPage> {
    public static class BonusesPage {
        @SerializedName("results")
        public List<PersonalPromo> promos;
    }
}
