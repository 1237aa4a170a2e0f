/*
 * Adapts AppModule.provideAnalyticsService to javax.inject.Provider and turns a null result into a
 * NullPointerException with the given message.
 */
package com.mirotra.customer.core.common.application.dependencies;

import analytics.AnalyticsService;

public final class AnalyticsFactory implements javax.inject.Provider {
	private final AppModule module;

	public AnalyticsFactory(AppModule module) {
		this.module = module;
	}

	public static AnalyticsFactory create(AppModule module) {
		return new AnalyticsFactory(module);
	}

	/**
	 * AppComponentImpl.getAnalyticsService calls this static form directly, so each call asks the
	 * module again.
	 */
	public static AnalyticsService provideAnalyticsService(AppModule instance) {
		return dagger.internal.Preconditions.checkNotNull(instance.provideAnalyticsService(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public AnalyticsService get() {
		return provideAnalyticsService(module);
	}
}
