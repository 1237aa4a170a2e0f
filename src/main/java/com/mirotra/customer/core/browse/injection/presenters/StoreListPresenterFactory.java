/*
 * Dagger members injector for StoreListPresenter: injectMembers takes a LocationManager from the
 * provider and writes it into the presenter's package-visible locationManager field through
 * injectLocationManager.
 */
package com.mirotra.customer.core.browse.injection.presenters;

import android.location.LocationManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class StoreListPresenterFactory implements MembersInjector<StoreListPresenter> {
    private final Provider<LocationManager> provider;

    public StoreListPresenterFactory(Provider<LocationManager> myLocationManagerProvider) {
        this.provider = myLocationManagerProvider;
    }

    public static MembersInjector<StoreListPresenter> create(Provider<LocationManager> myLocationManagerProvider) {
        return new StoreListPresenterFactory(myLocationManagerProvider);
    }

    public static void injectLocationManager(StoreListPresenter storeListPresenter, LocationManager locationManager) {
        storeListPresenter.locationManager = locationManager;
    }

    @Override
    public void injectMembers(StoreListPresenter instance) {
        // provider.get() is called again for each presenter that is injected.
        injectLocationManager(instance, this.provider.get());
    }
}
