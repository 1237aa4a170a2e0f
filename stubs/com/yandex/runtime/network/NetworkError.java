// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.runtime.network;

import com.yandex.runtime.Error;

/**
 * The server could not be reached.
 */
public interface NetworkError extends Error {
}
