/*
 * Picks the first screen by device type and the options screen by menu id, each already built and
 * wrapped in a Single.
 */
package app.fragments;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.browse.fragments.StoreListHolderFragment;
import com.mirotra.customer.core.common.fragments.TabletHomeFragment;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.models.ScreenType;

import rx.Single;

public class DefaultFragmentFactory implements FragmentFactory {

    @Override
    public Single<? extends Fragment> createDefault() {
        BaseFragment fragment;

        if (DeviceUtils.isTablet())
            fragment = TabletHomeFragment.newInstance();
        else
            fragment = StoreListHolderFragment.newInstance();

        return Single.just(fragment);
    }

    @Override
    public Single<? extends Fragment> createOptions(int screen) {
        // Negative ids, and ids that ScreenType does not know, fall back to the default screen.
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
