/*
 * Builds the tablet start screen from two child panes. The store list pane is filled once the view
 * is ready. The home pane stays hidden until settings are reported stored, and from then on is
 * shown or hidden by ConfigKeys.isShowHomeScreen. The fragment also hands out the list pane's
 * presenter, so that pane's fragment must be in place first.
 */
package com.mirotra.customer.core.common.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.browse.fragments.StoreListHolderFragment;
import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.homescreen.fragments.HomeScreenFragment;
import com.yumasoft.ypos.tashkent.customer.R;

import app.presenters.PresenterProvider;

/**
 * The start screen on tablets: the store list beside the home screen (the list alone, full width,
 * when the tenant has no home screen).
 */
public class TabletHomeFragment extends BaseFragment implements PresenterProvider {

    private static final String TAG = "TabletHomeFragment";

    /**
     * The layout goes into the arguments under LAYOUT_ID_ARG and is not inflated here.
     */
    public static TabletHomeFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_ARG, R.layout.tablet_home_f);
        TabletHomeFragment fragment = new TabletHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter of the store list pane, which the list's fragments reach through the activity.
     */
    @Override
    public StoreListPresenter getPresenter() {
        // Precondition: the list pane must already hold a fragment that is a PresenterProvider.
        // Until onViewReady's transaction has run, findFragmentById returns null and this call
        // throws.
        return ((PresenterProvider) getChildFragmentManager().findFragmentById(R.id.tablet_listPane)).getPresenter();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        FragmentManager fragments = getChildFragmentManager();
        // Hidden first, so the home pane takes no room until showHome decides.
        view.findViewById(R.id.tablet_contentPane).setVisibility(View.GONE);
        // This check keeps a list fragment restored after recreation, instead of stacking a second
        // one over it.
        if (fragments.findFragmentById(R.id.tablet_listPane) == null) {
            fragments.beginTransaction()
                    .replace(R.id.tablet_listPane, StoreListHolderFragment.newInstance())
                    .commit();
        }
    }

    /**
     * The home pane is decided once the server's settings of this start are stored: before, the
     * flag is the last start's (none on the first).
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        track(ConfigKeys.settingsStored().subscribe(stored -> showHome(view)));
    }

    private void showHome(View view) {
        FragmentManager fragments = getChildFragmentManager();
        boolean showHome = ConfigKeys.isShowHomeScreen();
        view.findViewById(R.id.tablet_contentPane).setVisibility(showHome ? View.VISIBLE : View.GONE);
        // Each emission updates the pane's visibility, but the home fragment is added only once;
        // hiding the pane later leaves that fragment attached.
        if (showHome && fragments.findFragmentById(R.id.tablet_contentPane) == null) {
            fragments.beginTransaction()
                    .replace(R.id.tablet_contentPane, HomeScreenFragment.newInstance())
                    .commit();
        }
    }
}
