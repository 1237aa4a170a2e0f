/*
 * Keeps the view and auth token given at construction and builds a new PromoPresenter from them on
 * each providePromoService call.
 */
package com.mirotra.customer.core.promo.injection.modules;

import promo.PromoPresenter;
import views.PromoView;

public class PromoModule {
    private final PromoView apiService;
    private final String authToken;

    public PromoModule(PromoView apiService, String authToken) {
        this.apiService = apiService;
        this.authToken = authToken;
    }

    PromoPresenter providePromoService() {
        return new PromoPresenter(apiService, authToken);
    }
}
