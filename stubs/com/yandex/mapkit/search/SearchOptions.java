// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.search;

/**
 * Search settings; the defaults are all the app uses.
 */
public class SearchOptions {
}
