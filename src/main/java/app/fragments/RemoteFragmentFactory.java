/*
 * Chooses the start screen from tenant data loaded remotely, and the options screen by menu id.
 * createDefault maps the loaded StoreDetails2 through chooseFragment, and any load error gives the
 * store list instead.
 */
package app.fragments;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.browse.fragments.StoreListHolderFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.fragments.RegionsPickerFragment;
import com.mirotra.customer.core.common.fragments.TabletHomeFragment;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.homescreen.fragments.HomeScreenFragment;
import com.mirotra.customer.core.store.fragments.MenuHolderFragment;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;

import rx.Single;

public class RemoteFragmentFactory implements FragmentFactory {
    @Override
    public Single<? extends Fragment> createDefault() {
        return Application.getAppComponent().getTenantConfig().loadTenant()
                .map(RemoteFragmentFactory::chooseFragment)
                .onErrorReturn(RemoteFragmentFactory::fallbackFragment);
    }

    /**
     * Checks run in order: tablet first, then whether the store is active or the home-screen flag
     * is set. For example, on a phone with an inactive store, the flag set and a store needing
     * region selection, the result is RegionsPickerFragment. A null store with the flag set gives
     * HomeScreenFragment.
     */
    private static BaseFragment chooseFragment(StoreDetails2 store) {
        boolean homeScreen = ConfigKeys.isShowHomeScreen();

        if (DeviceUtils.isTablet())
            return TabletHomeFragment.newInstance();
        else if ((store != null && store.isActive()) || homeScreen) {
            if (store != null && store.needsRegionSelection())
                return RegionsPickerFragment.newInstance();
            else if (homeScreen)
                return HomeScreenFragment.newInstance();
            else
                return MenuHolderFragment.newInstance(null);
        } else
            return StoreListHolderFragment.newInstance();
    }

    /**
     * The error is ignored, so every failure leads to the store list.
     */
    private static BaseFragment fallbackFragment(Throwable e) {
        return StoreListHolderFragment.newInstance();
    }

    @Override
    public Single<? extends Fragment> createOptions(int screen) {
        // Same lookup as DefaultFragmentFactory, but the fallback loads the tenant remotely.
        if (screen > -1) {
            ScreenType type = ScreenType.getByMenuId(screen);
            if(type != null) {
                return Single.just(type.optionsFragment.call());
            }
        }

        //we don't have an implementation for that fragment
        return createDefault();
    }
}
