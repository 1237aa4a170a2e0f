/*
 * Shows the profile's addresses in a list and lets the user add, edit or remove them. Addresses
 * come from the profile repository's loadProfile(false), and the result switches the
 * ViewStateController to the list, the empty label or the error view with a mapped message.
 * Tapping an item opens the edit screen, the floating button opens the add screen, and a long
 * press offers removal behind a yes/no confirmation. A successful delete, or an OK result from the
 * add or edit screen, reloads the whole profile. The add button hides while the list scrolls down
 * and returns when it scrolls up, through a CoordinatorLayout behaviour set on its layout params.
 */
package com.mirotra.customer.core.profile.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiResponse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.misc.DialogItem;
import com.mirotra.customer.core.common.misc.StyledDialog;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.profile.adapters.AddressAdapter;
import com.mirotra.customer.core.profile.network.dtos.Profile;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileAddressesFragment extends BaseFragment {

    private static final String TAG = "ProfileAddressesFragment";

    private ViewStateController viewState;

    private RecyclerView addressList;
    private TextView errorLabel;
    private FloatingActionButton addButton;
    /**
     * Set to true in showAddButton and read in its hide callback to decide whether the button is
     * shown again.
     */
    private boolean hideRequested;

    public ProfileAddressesFragment() {
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        addButton = findView(R.id.addButton);
        // The cast requires the button's parent to be a CoordinatorLayout; the behaviour attached
        // here drives the hide and show on scroll.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) addButton.getLayoutParams();
        params.setBehavior(new FabScrollBehavior());
        addButton.setLayoutParams(params);
        addButton.setOnClickListener(this::onAddClick);
        addressList = findView(R.id.addressList);
        errorLabel = findView(R.id.error_label);
        TextView emptyLabel = findView(R.id.empty_ui);
        emptyLabel.setText(R.string.addresses_empty);
        setOnClickListenerById(R.id.try_again_button, this::onRetryClick);
    }

    private void onAddClick(View view) {
        openAddAddress();
    }

    private void onRetryClick(View view) {
        loadAddresses();
    }

    private void loadAddresses() {
        viewState.showLoading();

        // The callbacks check for a view because the result can arrive after the fragment's view
        // has been destroyed.
        Application.getAppComponent().getProfileRepository().loadProfile(false)
                .subscribe(this::showAddresses, this::showLoadError);
    }

    private void showAddresses(Profile profile) {
        if (getView() == null) return;

        List<Address2> addresses = profile.getAddresses();
        // A null list and an empty list both show the empty label.
        if (addresses == null || addresses.isEmpty()) {
            viewState.showEmpty();
        } else {
            // A new adapter with fresh click listeners is built on every load and replaces the
            // previous one.
            AddressAdapter adapter = new AddressAdapter(getContext(), addresses);
            adapter.setOnItemLongClickListener(this::showAddressActions);
            adapter.setOnItemClickListener(this::openEditAddress);
            addressList.setAdapter(adapter);
            viewState.showContent();
        }
    }

    private void showLoadError(Throwable error) {
        if (getView() == null) return;

        viewState.showError();
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(error, this).getMessage());
    }

    /**
     * The coordinator calls onStartNestedScroll and onNestedScroll, which forward to acceptsScroll
     * and handleScroll after casting the child to FloatingActionButton.
     */
    private class FabScrollBehavior extends CoordinatorLayout.Behavior {

        public void handleScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                       View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            // Only the vertical distance the list consumed counts: a positive value (scrolling
            // down) hides a visible button, a negative one (scrolling up) shows a hidden one, and
            // zero changes nothing.
            if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
                child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onHidden(FloatingActionButton fab) {
                        // Once hiding ends the button is marked INVISIBLE, so the next upward
                        // scroll finds it not visible and shows it.
                        fab.setVisibility(View.INVISIBLE);
                    }
                });
            } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
                showAddButton();
            }
        }

        public boolean acceptsScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                           View directTargetChild, View target, int axes, int type) {
            // Every nested scroll is accepted, on any axis, so the coordinator passes all of them
            // on to onNestedScroll.
            return true;
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                      View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            handleScroll(coordinatorLayout, (FloatingActionButton) child, target, dxConsumed,
                    dyConsumed, dxUnconsumed, dyUnconsumed);
        }

        @Override
        public boolean onStartNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout,
                                              @NonNull final View child,
                                              @NonNull final View directTargetChild,
                                              @NonNull final View target,
                                              final int axes,
                                              final int type) {
            return acceptsScroll(coordinatorLayout, (FloatingActionButton) child, directTargetChild, target, axes, type);
        }
    }

    private void showAddButton() {
        // If the button is still shown, its running animation is cleared and it is hidden, then
        // shown again from the hide callback; otherwise it is shown directly.
        if (addButton.isShown()) {
            addButton.clearAnimation();
            hideRequested = true;

            addButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    if (hideRequested) {
                        addButton.show();
                    }
                }
            });
        } else {
            addButton.show();
        }
    }

    private void showAddressActions(Address2 selectedAddress) {
        List<DialogItem> items = new ArrayList<>();

        // Removal is the only action offered; its listener ignores the dialog interface and moves
        // on to the confirmation dialog.
        items.add(new DialogItem(getString(R.string.remove_address),
                modeDialogInterface -> onRemoveClicked(selectedAddress, modeDialogInterface)));

        showDialog(DialogHelper.createListDialog(items, getContext()));

    }

    private void onRemoveClicked(Address2 selectedAddress, DialogInterface modeDialogInterface) {
        confirmRemove(selectedAddress);
    }

    private void onYesClicked(Address2 selectedAddress, DialogInterface dialog, int which) {
        deleteAddress(selectedAddress);
    }

    /**
     * Declining runs no action.
     */
    private static void onNoClicked(DialogInterface dialog, int which) {

    }

    private void confirmRemove(Address2 selectedAddress) {
        String title = getString(R.string.remove_address);

        final StyledDialog confirm = new StyledDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(R.string.are_you_sure)
                .setNegativeButton(android.R.string.no, ProfileAddressesFragment::onNoClicked)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> onYesClicked(selectedAddress, dialog, which))
                .create();
        confirm.show();
    }

    private void deleteAddress(Address2 selectedAddress) {
        // A null address returns before the loading view appears, so nothing is left in the
        // loading state.
        if (selectedAddress == null) return;

        viewState.showLoading();

        Application.getAppComponent().getProfileRepository()
                .deleteAddress2(selectedAddress)
                .subscribe(this::onAddressDeleted, this::onDeleteError);
    }

    private void onAddressDeleted(ApiResponse response) {
        // The toast is shown even when the view is gone; the reload runs only while a view exists.
        ToastUtils.show(this, R.string.done);
        if (hasView()) {
            loadAddresses(); //чтобы отобразить обновления
        }
    }

    private void onDeleteError(Throwable error) {
        if (hasView()) {
            // Brings back the list that the loading view covered, then shows the mapped error.
            viewState.showContent();
            showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
        }
    }

    private void openAddAddress() {
        Navigation.startAddAddress((BaseActivity) getActivity());
    }

    private void openEditAddress(Address2 address) {
        Navigation.startEditAddress((BaseActivity) getActivity(), address);
    }

    /**
     * Stores the layout id under "layoutIdArg"; the public no-argument constructor remains so the
     * framework can recreate the fragment.
     */
    public static ProfileAddressesFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_addresses);
        ProfileAddressesFragment fragment = new ProfileAddressesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, including a cancel, leaves the list unchanged; only the add
        // and edit request codes trigger a reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == AppConstants.REQUEST_CODE_EDIT_ADDRESS || requestCode == AppConstants.REQUEST_CODE_ADD_ADDRESS) {
            loadAddresses();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // addressList must already be set by onViewReady here, because it becomes the content
        // view; the empty view is the label onViewReady filled with the empty-list text.
        viewState = new ViewStateController.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(addressList)
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        addressList.setLayoutManager(layoutManager);
        // Nested scrolling stays on, so the add button's behaviour receives the list's scrolls.
        addressList.setNestedScrollingEnabled(true);
        // Runs on every view creation, so each new view of this screen fetches the profile again.
        loadAddresses();
    }
}
