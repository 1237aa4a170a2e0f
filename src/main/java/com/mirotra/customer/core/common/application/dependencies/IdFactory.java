/*
 * Provider of IdService over one AppModule; a null result from provideIdService throws.
 */
package com.mirotra.customer.core.common.application.dependencies;

import identity.IdService;

public final class IdFactory implements javax.inject.Provider {
	private final AppModule module;

	public IdFactory(AppModule module) {
		this.module = module;
	}

	/**
	 * AppComponentImpl memoizes this provider, so one IdService serves the whole component.
	 */
	public static IdFactory create(AppModule module) {
		return new IdFactory(module);
	}

	public static IdService provideIdService(AppModule instance) {
		return dagger.internal.Preconditions.checkNotNull(instance.provideIdService(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public IdService get() {
		return provideIdService(module);
	}
}
