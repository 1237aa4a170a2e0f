/*
 * Provider of CountryInfo over one AppModule; a null result from provideCountryInfo throws.
 */
package com.mirotra.customer.core.common.application.dependencies;

import app.country.CountryInfo;

public final class ServicesFactory implements javax.inject.Provider {
	private final AppModule module;

	public ServicesFactory(AppModule module) {
		this.module = module;
	}

	public static ServicesFactory create(AppModule module) {
		return new ServicesFactory(module);
	}

	/**
	 * AppComponentImpl.getCountryInfo calls this static form each time, so the object is not
	 * shared.
	 */
	public static CountryInfo provideCountryInfo(AppModule instance) {
		return dagger.internal.Preconditions.checkNotNull(instance.provideCountryInfo(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public CountryInfo get() {
		return provideCountryInfo(module);
	}
}
