package com.mirotra.customer.core.browse.injection.modules;

import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;

import app.storelist.Targeted;
import app.storelist.Togglable;

import views.StoreListView;

/**
 * What the store list presenter is made from: its view, the tenant alias of a QR link (null for
 * all tenants), the region id, the location source and the signed-in switch.
 */
public class StoreListModule {
    private final StoreListView view;
    private final String tenantAlias;
    private final String cityId;
    private final Targeted locationSource;
    private final Togglable signedIn;

    public StoreListModule(StoreListView view, String tenantAlias, String cityId, Targeted locationSource, Togglable signedIn) {
        this.view = view;
        this.tenantAlias = tenantAlias;
        this.cityId = cityId;
        this.locationSource = locationSource;
        this.signedIn = signedIn;
    }

    /**
     * Builds a new presenter on every call.
     */
    public StoreListPresenter providePresenter() {
        return new StoreListPresenter(view, tenantAlias, cityId, locationSource, signedIn);
    }
}
