package com.mirotra.customer.core.auth.activities;

import auth.session.AuthService;

/**
 * Each injection takes a new value from the provider and assigns it to the presenter field.
 */
public final class AuthActivityInjector implements gg.a_2 {
  private final ig.a_2 presenterProvider;

  public AuthActivityInjector(ig.a_2 presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static gg.a_2 create(ig.a_2 presenterProvider) {
    return new AuthActivityInjector(presenterProvider);
  }

  public static void injectPresenter(AuthActivity instance, AuthService presenter) {
    instance.presenter = presenter;
  }

  public void injectMembers(AuthActivity instance) {
    injectPresenter(instance, (AuthService) presenterProvider.get());
  }

  /**
   * Untyped entry point; any object other than an AuthActivity throws ClassCastException.
   */
  public void d(Object instance) {
    injectMembers((AuthActivity) instance);
  }

}
