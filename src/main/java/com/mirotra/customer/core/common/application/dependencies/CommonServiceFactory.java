/*
 * Provider of TenantConfig over one AppModule; each get() calls provideTenantConfig and rejects a
 * null result.
 */
package com.mirotra.customer.core.common.application.dependencies;

import com.mirotra.customer.core.common.services.TenantConfig;

public final class CommonServiceFactory implements javax.inject.Provider {
	private final AppModule module;

	public CommonServiceFactory(AppModule module) {
		this.module = module;
	}

	/**
	 * AppComponentImpl wraps the result in DoubleCheck, so the module is asked only once per
	 * component.
	 */
	public static CommonServiceFactory create(AppModule module) {
		return new CommonServiceFactory(module);
	}

	public static TenantConfig provideTenantConfig(AppModule instance) {
		return dagger.internal.Preconditions.checkNotNull(instance.provideTenantConfig(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public TenantConfig get() {
		return provideTenantConfig(module);
	}
}
