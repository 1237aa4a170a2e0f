/*
 * Supplies the StoreRepository held by an AppModule as a javax.inject Provider; get() and the
 * static create and provideCart helpers all delegate to AppModule.provideStoreRepository.
 */
package com.mirotra.customer.core.common.application.dependencies;

import app.cart.StoreRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CartProvider implements Provider<StoreRepository> {
  private final AppModule component;

  public CartProvider(AppModule component) {
    this.component = component;
  }

  public static CartProvider create(AppModule module) {
    return new CartProvider(module);
  }

  /**
   * Queries the module on each call without caching; a null repository throws a
   * NullPointerException with the message shown.
   */
  public static StoreRepository provideCart(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideStoreRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StoreRepository get() {
    return provideCart(component);
  }
}
