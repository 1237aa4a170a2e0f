// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.runtime;

/**
 * An error reported by a MapKit session.
 */
public interface Error {
}
