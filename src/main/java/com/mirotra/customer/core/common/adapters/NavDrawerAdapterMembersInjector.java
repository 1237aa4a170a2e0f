package com.mirotra.customer.core.common.adapters;

import menu.MenuBuilder;

/**
 * Sets NavDrawerAdapter's menuBuilder field from a provider.
 */
public final class NavDrawerAdapterMembersInjector implements gg.a_2 {
  private final ig.a_2 menuBuilderProvider;

  public NavDrawerAdapterMembersInjector(ig.a_2 menuBuilderProvider) {
    this.menuBuilderProvider = menuBuilderProvider;
  }

  public static gg.a_2 create(
      ig.a_2 menuBuilderProvider) {
    return new NavDrawerAdapterMembersInjector(menuBuilderProvider);
  }

  public void injectMembers(NavDrawerAdapter instance) {
    // Fetches a MenuBuilder from the provider on every injection.
    injectMenuBuilder(instance, (MenuBuilder) menuBuilderProvider.get());
  }

  public static void injectMenuBuilder(NavDrawerAdapter instance, MenuBuilder menuBuilder) {
    instance.menuBuilder = menuBuilder;
  }

  @Override
  public void c(Object instance) {
    injectMembers((NavDrawerAdapter) instance);
  }
}
