/*
 * Supplies the Configuration held by an AppModule as a javax.inject Provider; get() and the static
 * create and provideConfiguration helpers all delegate to AppModule.provideConfiguration.
 */
package com.mirotra.customer.core.common.application.dependencies;

import config.Configuration;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigurationProvider implements Provider<Configuration> {
  private final AppModule component;

  public ConfigurationProvider(AppModule component) {
    this.component = component;
  }

  public static ConfigurationProvider create(AppModule module) {
    return new ConfigurationProvider(module);
  }

  /**
   * Each call goes back to the module, since nothing is cached here; a null configuration throws a
   * NullPointerException with this message.
   */
  public static Configuration provideConfiguration(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Configuration get() {
    return provideConfiguration(component);
  }
}
