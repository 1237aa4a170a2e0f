package com.mirotra.customer.core.browse.injection.components;

/**
 * Builds the browse component once and hands the same one out after that, so its store cache is
 * shared by every screen.
 */
public class BrowseComponentFactory {

    private static BrowseComponentFactory instance;

    private BrowseComponent component;

    public static synchronized BrowseComponentFactory getInstance() {
        if (instance == null) {
            instance = new BrowseComponentFactory();
        }
        return instance;
    }

    public synchronized BrowseComponent build() {
        if (component == null) {
            component = new BrowseComponent();
        }
        return component;
    }
}
