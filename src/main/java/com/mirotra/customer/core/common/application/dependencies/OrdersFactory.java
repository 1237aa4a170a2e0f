/*
 * Provider of OrderSettings over one AppModule, with a null check on the module's result.
 */
package com.mirotra.customer.core.common.application.dependencies;

import ordering.OrderSettings;

public final class OrdersFactory implements javax.inject.Provider {
	private final AppModule module;

	public OrdersFactory(AppModule module) {
		this.module = module;
	}

	public static OrdersFactory create(AppModule module) {
		return new OrdersFactory(module);
	}

	/**
	 * Called directly by AppComponentImpl.getOrderSettings, so each call asks the module again.
	 */
	public static OrderSettings provideOrderSettings(AppModule instance) {
		return dagger.internal.Preconditions.checkNotNull(instance.provideOrderSettings(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public OrderSettings get() {
		return provideOrderSettings(module);
	}
}
