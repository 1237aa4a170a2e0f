/*
 * Supplies the CartEvents object held by an AppModule as a javax.inject Provider; get() and the
 * static create and provideEventBus helpers all delegate to AppModule.provideEventBus.
 */
package com.mirotra.customer.core.common.application.dependencies;

import com.mirotra.customer.core.common.helpers.CartEvents;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EventBusProvider implements Provider<CartEvents> {
  private final AppModule component;

  public EventBusProvider(AppModule component) {
    this.component = component;
  }

  public static EventBusProvider create(AppModule module) {
    return new EventBusProvider(module);
  }

  /**
   * Each call asks the module again, with no caching here; a null result throws a
   * NullPointerException with this message.
   */
  public static CartEvents provideEventBus(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CartEvents get() {
    return provideEventBus(component);
  }
}
