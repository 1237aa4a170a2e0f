/*
 * Opens the legal-information screen from the drawer footer, with the legal.url system property
 * pointed at the Backend's image host. It checks the fixed order of headers, documents and
 * version, opens the terms, and checks that OK closes the screen. The property is cleared in
 * finally so it does not leak into other tests.
 */
package com.mirotra.customer.core.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import backend.Backend;

import com.mirotra.customer.core.auth.Ui;
import com.mirotra.customer.core.legal.activity.LegalInformationActivity;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LegalInformationActivityTest {

    @Test
    public void drawerFooterOpensALegalDocument() {
        // The documents' addresses: the stand-in's, as the "legal.url" setting names them.
        System.setProperty("legal.url", Backend.imageUrl() + "/legal/");
        try {
            MainActivity main = App.start();
            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
            Ui.tap(main, "Legal information");
            // Ui.next returns the activity that the tap started, so the assertions read the legal
            // screen rather than the main one.
            LegalInformationActivity legal = Ui.next(main);
            // The tenant's policy under its own header, then the developer's documents, then the version.
            assertEquals(List.of("Legal information", "Store privacy policy", "Privacy policy", "Developer privacy policy", "Privacy policy",
                    "Terms of service", "Purchase terms", "End user licence agreement", "Version 3.7.12 (868)"), App.texts(legal));
            Ui.tap(legal, "Terms of service");
                        // The document text is fetched from the Backend, so the test waits for it
                        // to arrive.
                        App.waitUntil("the document", () -> App.texts(legal).contains("The terms document of the stand-in's tenant."));
            Ui.tap(legal, "OK");
            assertTrue(legal.isFinishing());
        } finally {
            System.clearProperty("legal.url");
        }
    }
}
