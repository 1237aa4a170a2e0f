/*
 * Supplies the FragmentFactory held by an AppModule as a javax.inject Provider; get() and the
 * static create and providePreferences helpers all delegate to AppModule.provideFragmentFactory.
 */
package com.mirotra.customer.core.common.application.dependencies;

import app.fragments.FragmentFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesProvider implements Provider<FragmentFactory> {
  private final AppModule component;

  public PreferencesProvider(AppModule component) {
    this.component = component;
  }

  public static PreferencesProvider create(AppModule module) {
    return new PreferencesProvider(module);
  }

  /**
   * Each call asks the module again, with no caching here; a null FragmentFactory throws a
   * NullPointerException with the message shown.
   */
  public static FragmentFactory providePreferences(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideFragmentFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FragmentFactory get() {
    return providePreferences(component);
  }
}
