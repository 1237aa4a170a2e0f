/*
 * Wires a PromoFragment's presenter from a PromoModule. The Builder takes the module and build
 * creates the component. Each inject call asks PromoModule_ProvidesFactory for a PromoPresenter
 * and passes it to PromoFragmentMembersInjector.
 */
package com.mirotra.customer.core.promo.injection.components;

import com.mirotra.customer.core.promo.fragments.PromoFragment;
import com.mirotra.customer.core.promo.fragments.PromoFragmentMembersInjector;
import com.mirotra.customer.core.promo.injection.modules.PromoModule;
import com.mirotra.customer.core.promo.injection.modules.PromoModule_ProvidesFactory;

import dagger.internal.Preconditions;

public final class DaggerPromoComponent implements PromoComponent {
  private final PromoModule promoModule;

  private DaggerPromoComponent(PromoModule promoModuleParam) {
    promoModule = promoModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  private PromoFragment injectFragment(PromoFragment instance) {
    // A new presenter is built on every injection, because nothing here keeps the provider's
    // result.
    PromoFragmentMembersInjector.injectPresenter(instance, PromoModule_ProvidesFactory.provideService(promoModule));
    return instance;
  }

  @Override
  public void inject(PromoFragment arg0) {
    injectFragment(arg0);
  }

  public static final class Builder {
    private PromoModule promoModule;

    private Builder() {
    }

    public PromoComponent build() {
      // Throws IllegalStateException if setModule was never called, so setModule must come before
      // build.
      Preconditions.checkBuilderRequirement(promoModule, PromoModule.class);
      return new DaggerPromoComponent(promoModule);
    }

    public Builder setModule(PromoModule module) {
      // A null module is rejected here with a NullPointerException, not later at build time.
      this.promoModule = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
