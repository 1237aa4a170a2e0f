/*
 * Gives the account service to code that is not injected by asking DeviceUtils, which reads it
 * from the application component; that component must be set before the first call.
 */
package com.mirotra.customer.core.common.utils;

import com.mirotra.customer.core.auth.network.AccountApi;

/**
 * The account service (sign-in, registration, passwords, card bindings) for code that is not
 * injected.
 */
public final class AppData {

    private AppData() {
    }

    public static AccountApi getApi() {
        return DeviceUtils.bindingService();
    }
}
