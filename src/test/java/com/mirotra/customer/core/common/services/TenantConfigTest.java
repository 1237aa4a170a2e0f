/*
 * Loads the tenant settings from the backend after the app starts and checks what the config
 * exposes. The backend is then stopped and a new repository loads the copy kept from the first
 * load.
 */
package com.mirotra.customer.core.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.MapType;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;

import org.junit.Test;
import org.junit.runner.RunWith;

import support.App;
import support.AppTestRunner;

/** The tenant loaded at the start, and kept for when the server can't be reached. */
@RunWith(AppTestRunner.class)
public class TenantConfigTest {

    @Test
    public void theTenantLoadedAtTheStartIsKeptForWhenTheServerIsGone() {
        App.start();
        TenantConfig config = Application.getAppComponent().getTenantConfig();
        // A one-element array lets the callbacks store the outcome, tenant or error, where the
        // wait can see it.
        Object[] tenant = {null};
        config.loadTenant().subscribe(t -> tenant[0] = t, e -> tenant[0] = e);
        App.waitUntil("the tenant", () -> tenant[0] != null);
        assertTrue(config.isTenantEnabled());
        assertEquals(MapType.GOOGLE, config.getMapType());
        assertEquals("local-map-key", config.getGoogleApiKey());
        assertEquals("Springfield Eats", config.getTenantTitle());

        Backend.stop();
        Object[] offline = {null};
        new TenantConfigRepository().loadTenant().subscribe(t -> offline[0] = t, e -> offline[0] = e);
        App.waitUntil("the saved tenant", () -> offline[0] != null);
        // The offline load yields StoreDetails2; had it failed, the array would hold a Throwable
        // and this cast would fail.
        assertEquals("Springfield Eats", String.valueOf(((StoreDetails2) offline[0]).name));
    }
}
