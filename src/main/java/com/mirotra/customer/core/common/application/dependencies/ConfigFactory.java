/*
 * Provider of SharedStorage over one AppModule, with a null check on the module's result.
 */
package com.mirotra.customer.core.common.application.dependencies;

import storage.SharedStorage;

public final class ConfigFactory implements javax.inject.Provider {
	private final AppModule module;

	public ConfigFactory(AppModule module) {
		this.module = module;
	}

	public static ConfigFactory create(AppModule module) {
		return new ConfigFactory(module);
	}

	/**
	 * Used directly by AppComponentImpl.getSharedStorage, so each call builds storage anew with
	 * the default module.
	 */
	public static SharedStorage provideSharedStorage(AppModule instance) {
		return dagger.internal.Preconditions.checkNotNull(instance.provideSharedStorage(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public SharedStorage get() {
		return provideSharedStorage(module);
	}
}
