/*
 * Provider of CartRepository over one AppModule; a null result from provideCartRepository throws.
 */
package com.mirotra.customer.core.common.application.dependencies;

import cart.CartRepository;

public final class HostFactory implements javax.inject.Provider {
	private final AppModule module;

	public HostFactory(AppModule module) {
		this.module = module;
	}

	/**
	 * Wrapped in DoubleCheck for cartRepositoryProvider, so provideCartRepository runs once per
	 * component.
	 */
	public static HostFactory create(AppModule module) {
		return new HostFactory(module);
	}

	public static CartRepository provideCartRepository(AppModule instance) {
		return dagger.internal.Preconditions.checkNotNull(instance.provideCartRepository(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public CartRepository get() {
		return provideCartRepository(module);
	}
}
