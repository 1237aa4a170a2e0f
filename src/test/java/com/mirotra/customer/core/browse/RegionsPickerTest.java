/*
 * Checks the region picker. With the device located, the nearest region is suggested. Once a
 * region is picked from the list, that pick replaces the suggestion on the next showing.
 * showPicker puts the picker's fragment on MainActivity directly, and locate comes from
 * StoreListTest.
 */
package com.mirotra.customer.core.browse;

import static org.junit.Assert.assertFalse;

import com.mirotra.customer.core.browse.fragments.StoreListHolderFragment;
import com.mirotra.customer.core.common.fragments.RegionsListFragment;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.yumasoft.ypos.tashkent.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import support.App;
import support.AppTestRunner;

@RunWith(AppTestRunner.class)
public class RegionsPickerTest {

    @Test
    public void theNearestRegionIsSuggestedUntilOneIsPickedFromTheList() {
        MainActivity main = App.start();
        // The location is set before the picker shows, because the suggestion depends on the
        // device's location. At this point the test expects North.
        StoreListTest.locate(41.36, 69.25);
        showPicker(main);
        App.waitUntil("the nearest region", () -> App.texts(main).contains("North"));
        // Tapping the picker's title opens the full list of regions.
        App.click(main.getWindow().getDecorView(), main.getString(R.string.regions_title));
        App.waitUntil("the regions", () -> main.getCurrentFragment() instanceof RegionsListFragment && App.texts(main).contains("Center"));
        App.click(main.getWindow().getDecorView(), "Center");
        App.waitUntil("the store list", () -> main.getCurrentFragment() instanceof StoreListHolderFragment);
        // Showing the picker again must now name Center, and the nearest-region suggestion must be
        // gone.
        showPicker(main);
        App.waitUntil("the picked region", () -> App.texts(main).contains("Center"));
        assertFalse(App.texts(main).contains("North"));
    }

    private static void showPicker(MainActivity main) {
        // A new fragment from the screen type's factory is shown under that type's tag.
        main.showFragment(ScreenType.REGIONS.optionsFragment.call(), ScreenType.REGIONS.tag, false);
    }
}
