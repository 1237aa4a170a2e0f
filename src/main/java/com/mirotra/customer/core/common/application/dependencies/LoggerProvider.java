/*
 * Supplies the Logger held by an AppModule as a javax.inject Provider; get() and the static create
 * and provideLogger helpers all delegate to AppModule.provideLogger.
 */
package com.mirotra.customer.core.common.application.dependencies;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.mirotra.customer.core.common.helpers.Logger;

public final class LoggerProvider implements Provider<Logger> {
  private final AppModule component;

  public LoggerProvider(AppModule component) {
    this.component = component;
  }

  public static LoggerProvider create(AppModule module) {
    return new LoggerProvider(module);
  }

  /**
   * Each call goes back to the module, with no caching here; a null Logger throws a
   * NullPointerException with this message.
   */
  public static Logger provideLogger(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Logger get() {
    return provideLogger(component);
  }
}
