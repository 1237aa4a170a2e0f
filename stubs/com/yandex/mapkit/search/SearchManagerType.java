// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.search;

/**
 * Where a search manager looks: online, in offline data, or both.
 */
public enum SearchManagerType {
    ONLINE,
    OFFLINE,
    COMBINED
}
