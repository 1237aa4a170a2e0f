/*
 * Builds an OrderComponent by hand from a builder that requires both an OrderModule and an
 * AppComponent before build() succeeds. The component gets the order presenter from
 * OrderPresenterModule using the stored module. It sets that presenter on an OrderHolderFragment
 * and also returns it directly. injectActivity does nothing.
 */
package com.mirotra.customer.core.order.injection.components;

import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.fragments.OrderFragmentMembersInjector;
import com.mirotra.customer.core.order.fragments.OrderHolderFragment;
import com.mirotra.customer.core.order.presenters.OrderView;
import modules.OrderModule;
import modules.OrderPresenterModule;

public final class DaggerOrderComponent implements OrderComponent {
  private final OrderModule orderModule;

  private DaggerOrderComponent(OrderModule orderModuleParam, AppComponent dependencies) {
    this.orderModule = orderModuleParam;
  }

  public static OrderComponentBuilder builder() {
    return new OrderComponentBuilder();
  }

  @Override
  public void injectActivity(OrderActivity arg0) {}

  @Override
  public void injectFragment(OrderHolderFragment arg0) {
    // Delegates to the helper, which returns the same instance after setting its presenter.
    injectFragment2(arg0);
  }

  private OrderHolderFragment injectFragment2(OrderHolderFragment instance) {
    OrderFragmentMembersInjector.injectPresenter(instance, OrderPresenterModule.provideOrderPresenter(this.orderModule));
    return instance;
  }

  @Override
  public OrderView getOrderPresenter() {
    // Each call asks the provider method again; nothing is cached in this class.
    return OrderPresenterModule.provideOrderPresenter(this.orderModule);
  }

  public static final class OrderComponentBuilder {
    private OrderModule orderModule;

    private AppComponent dependencies;

    private OrderComponentBuilder() {}

    public OrderComponentBuilder setOrderModule(OrderModule orderModule) {
      // A null argument is rejected here, at the time it is set, rather than later.
      this.orderModule = dagger.internal.Preconditions.checkNotNull(orderModule);
      return this;
    }

    public OrderComponentBuilder setDependencies(AppComponent dependencies) {
      this.dependencies = dagger.internal.Preconditions.checkNotNull(dependencies);
      return this;
    }

    public OrderComponent build() {
      // build() throws if either setter was never called.
      dagger.internal.Preconditions.checkBuilderRequirement(orderModule, OrderModule.class);
      dagger.internal.Preconditions.checkBuilderRequirement(dependencies, AppComponent.class);
      return new DaggerOrderComponent(orderModule, dependencies);
    }
  }
}
