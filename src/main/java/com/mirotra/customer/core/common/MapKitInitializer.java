/*
 * Sets the MapKit API key from the app config and initializes MapKit, at most once per process. A
 * static flag, set only after both calls return, makes later calls return immediately.
 */
package com.mirotra.customer.core.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yandex.mapkit.MapKitFactory;
import com.mirotra.customer.core.common.application.Application;

public final class MapKitInitializer {


    public static final MapKitInitializer INSTANCE = new MapKitInitializer();
    private static boolean initialized = false;
    
    private MapKitInitializer() {

    }
    
    public static void initialize(@NonNull Context context) {
        if (initialized) {
            return;
        }
        MapKitFactory.setApiKey(Application.getAppComponent().getAppConfig().getMapKitApiKey());
        MapKitFactory.initialize(context);
        // Because the flag is set last, an exception from either call leaves it false, so the next
        // call tries again.
        initialized = true;
    }
}
