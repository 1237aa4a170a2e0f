/*
 * Adapts a NewsModule to the javax.inject Provider interface: each get call asks the module for a
 * loader and passes the result through Dagger's null check.
 */
package com.mirotra.customer.core.news.injection.modules;

import dagger.internal.Preconditions;
import app.news.NewsDetailsLoader;
import javax.inject.Provider;

/**
 * @class Provides {@link NewsDetailsLoader} from a {@link NewsModule}.
 */
public final class NewsProvidersModule implements Provider {
    private final NewsModule module;

    public NewsProvidersModule(NewsModule module) {
        this.module = module;
    }

    public static NewsProvidersModule create(NewsModule module) {
        return new NewsProvidersModule(module);
    }

    public static NewsDetailsLoader provideRepository(NewsModule module) {
        // checkNotNull throws a NullPointerException carrying this message if the module returns
        // null, so get never hands a null loader to its caller.
        return Preconditions.checkNotNull(module.provideRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public NewsDetailsLoader get() {
        return provideRepository(module);
    }
}
