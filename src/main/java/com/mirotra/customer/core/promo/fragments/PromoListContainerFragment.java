/*
 * Hosts the promo list screen: a toolbar with a filter button and count badge, and a ViewPager2
 * with a filtered-promo tab and an optional personal-promo tab. It owns both view models, and the
 * personal list fragment reaches the PromoListViewModel through it as its parent. The personal tab
 * appears only when promoViewModel.promos emits true, and the first emission can jump to that tab
 * if the screen was opened with select_personal. Filter changes come back as an activity result
 * carrying JSON and are applied to filterViewModel.
 */
package com.mirotra.customer.core.promo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.browse.fragments.StoreFilterFragment;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.promo.models.FilteredPromoViewModel;
import com.mirotra.customer.core.promo.models.PromoListViewModel;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;

import app.promo.PromoFilter;
import analytics.Analytics;

import com.yumasoft.ypos.tashkent.customer.R;

public class PromoListContainerFragment extends BaseFragment {

    private static final String TAG = "PromoListContainerFragment";
    private Toolbar toolbar;
    private TextView filterCountView;
    private FilteredPromoViewModel filterViewModel;
    private PromoListViewModel promoViewModel;
    /**
     * One-shot flag from the arguments, cleared by the first pager-visibility update that uses it.
     */
    private boolean selectPersonal;
    private TabLayout tabLayout;
    private PromoPagerAdapter pagerAdapter;


    /**
     * The button is inflated and installed only when the toolbar has no filterButton yet;
     * otherwise the existing button just gets a new click listener. The count observer is added
     * only on that first install, so it is not registered twice for the same toolbar.
     */
    private void setupFilterButton() {
        View filterButton = LayoutInflater.from(getContext()).inflate(R.layout.common_v_filter_button, null);
        LinearLayout toolbarArea = (LinearLayout) toolbar.findViewById(R.id.toolbarArea);
        View filterBtn = toolbar.findViewById(R.id.filterButton);
        if (filterBtn == null) {
            toolbarArea.removeAllViews();
            androidx.appcompat.app.ActionBar.LayoutParams params = (Toolbar.LayoutParams) toolbarArea.getLayoutParams();
            // Pins the area to the top-end corner of the toolbar before the button is added.
            params.gravity = Gravity.TOP | Gravity.END;
            toolbarArea.setLayoutParams(params);
            toolbarArea.addView(filterButton);
            filterBtn = toolbar.findViewById(R.id.filterButton);
            ((ImageView) toolbar.findViewById(R.id.toolbar_filter))
                    .setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_filter, R.color.icon_color_primary));
            filterCountView = (TextView) toolbar.findViewById(R.id.toolbar_filterCount);
            // Observed with the fragment's lifecycle rather than the view's.
            filterViewModel.promos.observe(this, this::updateFilterCount);
        }
        filterBtn.setOnClickListener(this::openFilter);
    }

    private void updateFilterCount(Integer count) {
        // A zero or negative count hides the badge through alpha, so it keeps its space in the
        // layout.
        if (count > 0) {
            filterCountView.setAlpha(1F);
            filterCountView.setText(String.valueOf(count));
        } else {
            filterCountView.setAlpha(0F);
        }
    }

    private void openFilter(View view) {
        AbstractStoreFilter filter = filterViewModel.getFilter().getValue();
        showFilterDialog(filter);
    }

    /**
     * Tab 0 takes its title from the filtered model, every other position from the personal model.
     */
    private void configureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(position == 0 ?
                filterViewModel.getTitleRes() : promoViewModel.getTitleRes());
    }

    private void updatePagerVisibility(ViewPager2 pager, Boolean enabled) {
        tabLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        pagerAdapter.setPersonalTabEnabled(enabled);
        // Runs after the adapter update so page 1 can exist; setCurrentItem without smooth scroll
        // jumps straight to the personal tab, and only on the first emission.
        if (selectPersonal) {
            selectPersonal = false;
            pager.setCurrentItem(1, false);
        }
    }

    public static Fragment newInstance(boolean selectPersonal) {
        Fragment fragment = new PromoListContainerFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.promo_f_container);
        args.putBoolean("select_personal", selectPersonal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the filter request code is handled. The filter arrives as
        // JSON under "extra_search_filter" and Gson parses it into a PromoFilter.
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.REQUEST_CODE_FILTER) {
            String filterJson = data.getStringExtra("extra_search_filter");
            PromoFilter filter = JsonUtils.getGson().fromJson(filterJson, PromoFilter.class);
            filterViewModel.applyFilter(filter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            selectPersonal = args.getBoolean("select_personal", false);
        }

        Analytics.trackScreen("samplepos.customer.promo.list");

        ViewModelProvider provider = new ViewModelProvider(this);
        filterViewModel = provider.get(FilteredPromoViewModel.class);
        promoViewModel = provider.get(PromoListViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DrawerActivity activity = getBaseActivity();
        toolbar = view.findViewById(R.id.app_toolbar);
        activity.setToolbar(toolbar);
        activity.setTitle(R.string.promoActivityTitle);


        tabLayout = view.findViewById(R.id.container_tabs);
        ViewPager2 pager = view.findViewById(R.id.container_pager);
        pager.setAdapter(pagerAdapter = new PromoPagerAdapter(this));
        new TabLayoutMediator(tabLayout, pager,
                (tab, position) -> configureTab(tab, position)).attach();

        setupFilterButton();

        // Each emission shows or hides the tab strip and adds or removes the personal page.
        promoViewModel.promos
                .observe(getViewLifecycleOwner(), enabled -> updatePagerVisibility(pager, enabled));
    }

    public void showFilterDialog(AbstractStoreFilter filter) {
        // onSearchSubmitted runs before the filter fragment is placed into dialogContainer with
        // slide animations.
        onSearchSubmitted();
        replaceChildFragment(StoreFilterFragment.newPromoListInstance(filter),
                R.id.dialogContainer,
                R.anim.slide_from_bottom, R.anim.slide_to_bottom);
    }

    /**
     * Page 0 is always the filtered list; page 1 exists only while hasPersonalTab is true.
     */
    private static class PromoPagerAdapter extends FragmentStateAdapter {

        private boolean hasPersonalTab;

        public PromoPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return FilteredPromoListFragment.newInstance();
            } else {
                return PersonalPromoListFragment.newInstance();
            }
        }

        @Override
        public int getItemCount() {
            return hasPersonalTab ? 2 : 1;
        }

        public void setPersonalTabEnabled(boolean enabled) {
            // Skips notifyDataSetChanged when the value is unchanged, so repeated emissions do not
            // rebuild the pages.
            if (hasPersonalTab == enabled) {
                return;
            }
            hasPersonalTab = enabled;
            notifyDataSetChanged();
        }
    }
}
