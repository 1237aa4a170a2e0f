/*
 * Turns a PromoModule into a Provider of PromoPresenter; get and the static provideService both
 * end in the module's providePromoService.
 */
package com.mirotra.customer.core.promo.injection.modules;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import promo.PromoPresenter;

public final class PromoModule_ProvidesFactory implements Provider {
  private final PromoModule module;

  public PromoModule_ProvidesFactory(PromoModule module) {
    this.module = module;
  }

  @Override
  public PromoPresenter get() {
    return provideService(module);
  }

  public static PromoModule_ProvidesFactory create(PromoModule module) {
    return new PromoModule_ProvidesFactory(module);
  }

  public static PromoPresenter provideService(PromoModule instance) {
    // A null presenter from the module fails here with a NullPointerException that carries this
    // message.
    return Preconditions.checkNotNull(instance.providePromoService(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
