/*
 * Holds a NewsView client and a tenant id from construction and builds a new NewsDetailsLoader
 * from them on each provideRepository call.
 */
package com.mirotra.customer.core.news.injection.modules;

import app.news.NewsDetailsLoader;
import newsview.NewsView;

/**
 * @class Module that provides {@link NewsDetailsLoader}.
 */
public class NewsModule {
    private final NewsView apiClient;
    private final String tenantId;

    public NewsModule(NewsView apiClient, String tenantId) {
        this.apiClient = apiClient;
        this.tenantId = tenantId;
    }

    /**
     * Nothing is cached, so each call returns a separate loader over the same client and tenant
     * id.
     */
    NewsDetailsLoader provideRepository(){
        return new NewsDetailsLoader(apiClient, tenantId);
    }
}
