/*
 * Members injector for NavDrawerAdapter. On injectMembers, it asks the provider for a MenuBuilder
 * and assigns it to the adapter's menuBuilder field. Raw Provider and MembersInjector types are
 * used, so the Object overload casts the instance and the provider's result is cast to
 * MenuBuilder.
 */
package com.mirotra.customer.core.common.adapters;

import menu.MenuBuilder;

public final class NavDrawerAdapterMembersInjector implements dagger.MembersInjector {
  private final javax.inject.Provider menuBuilderProvider;

  public NavDrawerAdapterMembersInjector(javax.inject.Provider menuBuilderProvider) {
    this.menuBuilderProvider = menuBuilderProvider;
  }

  public static dagger.MembersInjector create(
      javax.inject.Provider menuBuilderProvider) {
    return new NavDrawerAdapterMembersInjector(menuBuilderProvider);
  }

  public void injectMembers(NavDrawerAdapter instance) {
    // The provider is asked again on each call, so whether adapters share one MenuBuilder depends
    // on what the provider returns.
    injectMenuBuilder(instance, (MenuBuilder) menuBuilderProvider.get());
  }

  public static void injectMenuBuilder(NavDrawerAdapter instance, MenuBuilder menuBuilder) {
    // This writes the adapter's package-private field directly, which requires this class to be in
    // the same package.
    instance.menuBuilder = menuBuilder;
  }

  @Override
  public void injectMembers(Object instance) {
    injectMembers((NavDrawerAdapter) instance);
  }
}
