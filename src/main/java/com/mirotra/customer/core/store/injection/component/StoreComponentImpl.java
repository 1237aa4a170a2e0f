/*
 * Implements StoreComponent with a Builder that takes a StoreModule and an AppComponent, rejecting
 * nulls and missing values. The built component fills a menu fragment with the order model from
 * the app component and a presenter from the module.
 */
package com.mirotra.customer.core.store.injection.component;

import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;
import com.mirotra.customer.core.store.fragments.MenuHolderFragment;
import com.mirotra.customer.core.store.fragments.FragmentMembersInjector;

import dagger.internal.Preconditions;

import presenter.StoreModule;
import presenter.StoreModuleProviders;

public final class StoreComponentImpl implements StoreComponent {
    private final StoreModule module;
    private final AppComponent dependencies;

    private StoreComponentImpl(
        StoreModule storeModuleParam,
        AppComponent appModuleParam
    ) {
      this.dependencies = appModuleParam;
      this.module = storeModuleParam;
    }

    public static Builder builder() {
      return new Builder();
    }

    /**
     * Sets the order model from the app component, failing with the given message if it is null,
     * then sets a presenter built from the module, and returns the same instance.
     */
    private MenuHolderFragment injectMembers(MenuHolderFragment instance) {
      FragmentMembersInjector.injectOrder(instance, Preconditions.checkNotNull(dependencies.getOrderModel(), "Cannot return null from a non-@Nullable component method"));
      FragmentMembersInjector.injectParent(instance, StoreModuleProviders.providePresenter(module));
      return instance;
    }

    @Override
    public void injectFragment(MenuHolderFragment fragment) {
      injectMembers(fragment);
    }

    /**
     * The body is empty, so the activity receives no members here.
     */
    @Override
    public void injectActivity(StoreMenuActivity activity) {
    }

    public static final class Builder {
      private StoreModule module;

      private AppComponent dependencies;

      private Builder() {
      }

      public Builder setModule(StoreModule module) {
        // A null argument fails here, at the setter, rather than at build time.
        this.module = Preconditions.checkNotNull(module);
        return this;
      }

      public Builder setDependencies(AppComponent component) {
        this.dependencies = Preconditions.checkNotNull(component);
        return this;
      }

      /**
       * Both setters must have been called first; checkBuilderRequirement throws for whichever
       * value is still null.
       */
      public StoreComponent build() {
        Preconditions.checkBuilderRequirement(module, StoreModule.class);
        Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
        return new StoreComponentImpl(module, dependencies);
      }
    }
  }
