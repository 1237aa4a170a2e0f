/*
 * Provider of the push icon resource id; get() boxes it, and no null check is needed because the
 * module returns a primitive int.
 */
package com.mirotra.customer.core.common.application.dependencies;

public final class PortFactory implements javax.inject.Provider {
	private final AppModule module;

	public PortFactory(AppModule module) {
		this.module = module;
	}

	public static PortFactory create(AppModule module) {
		return new PortFactory(module);
	}

	public static int providePushIconRes(AppModule instance) {
		return instance.providePushIconRes();
	}

	@Override
	public Integer get() {
		return Integer.valueOf(providePushIconRes(module));
	}
}
