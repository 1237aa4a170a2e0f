package com.mirotra.customer.core.legal;

import static org.junit.Assert.assertEquals;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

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
    public void drawerFooterOpensTheLegalDocuments() {
        MainActivity main = App.start();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Ui.tap(main, "Legal information");
        LegalInformationActivity legal = Ui.next(main);
        // The documents this build names (none: AppBuildConfig gives no addresses), then the version.
        assertEquals(List.of("Legal information", "Version 3.7.12 (868)"), App.texts(legal));
    }
}
