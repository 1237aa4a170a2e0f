/*
 * Assigns PromoFragment's presenter field: injectMembers takes one PromoPresenter from the
 * provider per call and stores it through injectPresenter, which writes the package-visible field
 * directly.
 */
package com.mirotra.customer.core.promo.fragments;

import dagger.MembersInjector;
import javax.inject.Provider;
import promo.PromoPresenter;

public final class PromoFragmentMembersInjector implements MembersInjector<PromoFragment> {
  private final Provider<PromoPresenter> presenterProvider;

  public PromoFragmentMembersInjector(Provider<PromoPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PromoFragment> create(
      Provider<PromoPresenter> presenterProvider) {
    return new PromoFragmentMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PromoFragment instance) {
    // Calls get() once per injection; whether that yields a new instance depends on the provider's
    // binding.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(PromoFragment instance, PromoPresenter presenter) {
    instance.presenter = presenter;
  }
}
