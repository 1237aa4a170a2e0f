// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.search;

/**
 * Makes search managers.
 */
public class SearchFactory {

    private static final SearchFactory INSTANCE = new SearchFactory();

    private SearchFactory() {
    }

    public static SearchFactory getInstance() {
        return INSTANCE;
    }

    public SearchManager createSearchManager(SearchManagerType type) {
        // The type is ignored, unlike MapKit, which picks online, offline or combined search by
        // it.
        return new SearchManager();
    }
}
