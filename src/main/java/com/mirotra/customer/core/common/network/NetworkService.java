/*
 * Declares the settings and config requests as untyped RxJava Singles.
 */
package com.mirotra.customer.core.common.network;

import rx.Single;

public interface NetworkService {

    Single getCustomerAppSettings();

    Single getConfig();
}
