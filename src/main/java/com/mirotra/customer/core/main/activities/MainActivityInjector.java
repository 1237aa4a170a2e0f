/*
 * Dagger members injector for MainActivity: each injectMembers call writes a FragmentFactory taken
 * from the provider into the activity's package-private presenter field. The untyped overload
 * casts its argument, so any object other than a MainActivity throws ClassCastException. The
 * provider's result is cast to FragmentFactory in the same way.
 */
package com.mirotra.customer.core.main.activities;

import app.fragments.FragmentFactory;

public final class MainActivityInjector implements dagger.MembersInjector {
    private final javax.inject.Provider presenterProvider;

    public MainActivityInjector(javax.inject.Provider provider) {
        this.presenterProvider = provider;
    }

    public static dagger.MembersInjector create(javax.inject.Provider provider) {
        return new MainActivityInjector(provider);
    }

    public static void injectPresenter(MainActivity mainActivity, FragmentFactory fragmentFactory) {
        mainActivity.presenter = fragmentFactory;
    }

    public void injectMembers(MainActivity mainActivity) {
        injectPresenter(mainActivity, (FragmentFactory)presenterProvider.get());
    }

    public void injectMembers(Object obj) {
        injectMembers((MainActivity)obj);
    }
}
