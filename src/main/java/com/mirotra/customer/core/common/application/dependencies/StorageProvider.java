/*
 * Supplies the ProfileApi held by an AppModule as a javax.inject Provider; get() and the static
 * create and provideStorage helpers all delegate to AppModule.provideProfileApi.
 */
package com.mirotra.customer.core.common.application.dependencies;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.profile.ProfileApi;

public final class StorageProvider implements Provider<ProfileApi> {
  private final AppModule component;

  public StorageProvider(AppModule component) {
    this.component = component;
  }

  public static StorageProvider create(AppModule module) {
    return new StorageProvider(module);
  }

  /**
   * The module is asked on each call, with no caching here; a null ProfileApi throws a
   * NullPointerException with this message.
   */
  public static ProfileApi provideStorage(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideProfileApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ProfileApi get() {
    return provideStorage(component);
  }
}
