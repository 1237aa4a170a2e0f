/*
 * Dagger members injector that fills AuthActivity's presenter field with the provider's get result
 * on each injectMembers call.
 */
package com.mirotra.customer.core.auth.activities;

import auth.session.AuthService;

public final class AuthActivityInjector implements dagger.MembersInjector {
  private final javax.inject.Provider presenterProvider;

  public AuthActivityInjector(javax.inject.Provider presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static dagger.MembersInjector create(javax.inject.Provider presenterProvider) {
    return new AuthActivityInjector(presenterProvider);
  }

  public static void injectPresenter(AuthActivity instance, AuthService presenter) {
    instance.presenter = presenter;
  }

  public void injectMembers(AuthActivity instance) {
    injectPresenter(instance, (AuthService) presenterProvider.get());
  }

  /**
   * The untyped overload casts its argument, so any object other than an AuthActivity fails with
   * ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((AuthActivity) instance);
  }

}
