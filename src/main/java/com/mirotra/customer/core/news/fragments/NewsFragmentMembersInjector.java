/*
 * Writes the presenter into a NewsFragment. injectMembers casts its argument and fetches a value
 * from the provider, while the static injectPresenter assigns a given presenter without any
 * provider.
 */
package com.mirotra.customer.core.news.fragments;

import app.news.NewsDetailsLoader;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class NewsFragmentMembersInjector implements MembersInjector {
    private final Provider<NewsDetailsLoader> presenterProvider;

    public NewsFragmentMembersInjector(Provider<NewsDetailsLoader> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector create(Provider<NewsDetailsLoader> presenterProvider) {
        return new NewsFragmentMembersInjector(presenterProvider);
    }

    public static void injectPresenter(NewsFragment instance, NewsDetailsLoader presenter) {
        instance.presenter = presenter;
    }

    @Override
    public void injectMembers(Object instance) {
        // The cast throws ClassCastException for any object that is not a NewsFragment.
        injectFragment((NewsFragment) instance);
    }

    public void injectFragment(NewsFragment instance) {
        injectPresenter(instance, presenterProvider.get());
    }
}
