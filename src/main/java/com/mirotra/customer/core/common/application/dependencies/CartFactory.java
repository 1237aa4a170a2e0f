/*
 * Wraps an AppModule as a Provider of OrderVoFactory; get() and the static form both call
 * provideOrderVoFactory and reject null.
 */
package com.mirotra.customer.core.common.application.dependencies;

import com.mirotra.customer.core.order.vo.OrderVoFactory;

public final class CartFactory implements javax.inject.Provider {
	private final AppModule module;

	public CartFactory(AppModule module) {
		this.module = module;
	}

	public static CartFactory create(AppModule module) {
		return new CartFactory(module);
	}

	/**
	 * AppComponentImpl.getOrderVoFactory uses this static form on each call, so no mapper is kept.
	 */
	public static OrderVoFactory provideOrderVoFactory(AppModule instance) {
		return dagger.internal.Preconditions.checkNotNull(instance.provideOrderVoFactory(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public OrderVoFactory get() {
		return provideOrderVoFactory(module);
	}
}
