/*
 * Supplies the NetworkService held by an AppModule as a javax.inject Provider; get() and the
 * static create and provideNetworkClient helpers all delegate to AppModule.provideNetworkService.
 */
package com.mirotra.customer.core.common.application.dependencies;

import com.mirotra.customer.core.common.network.NetworkService;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkClientProvider implements Provider<NetworkService> {
  private final AppModule component;

  public NetworkClientProvider(AppModule component) {
    this.component = component;
  }

  public static NetworkClientProvider create(AppModule module) {
    return new NetworkClientProvider(module);
  }

  /**
   * Each call asks the module again, since nothing is cached here; a null NetworkService throws a
   * NullPointerException with this message instead of being returned.
   */
  public static NetworkService provideNetworkClient(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideNetworkService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NetworkService get() {
    return provideNetworkClient(component);
  }
}
