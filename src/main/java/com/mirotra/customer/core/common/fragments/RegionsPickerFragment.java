/*
 * Offers a one-tap suggested region and a button that opens the full region list.
 * refreshSuggestion runs when the view is created and on every resume. It asks the location
 * manager for a position, loads regions and suggests the already selected region, or else the
 * nearest one to that position. The suggestion's name goes on the button and its code is kept.
 * Tapping the suggestion selects that code through the repository and, on success, notifies the
 * host activity through RegionsPickerListener.onRegionPicked; the list button calls
 * onRegionsListRequested.
 */
package com.mirotra.customer.core.common.fragments;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.store.network.dtos.Region;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

import analytics.Analytics;
import geo.OnLocationListener;

public class RegionsPickerFragment extends BaseFragment {
    private static final String TAG = "RegionsPickerFragment";

    private Button suggestionButton;
    /**
     * Null until a suggestion arrives, which keeps the suggestion button disabled and makes
     * loadRegion a no-op. It survives later refreshes, so an earlier suggestion stays visible.
     */
    private String selectedRegionCode = null;


    /**
     * Implemented by the host activity to receive region picker events
     */
    public interface RegionsPickerListener {
        void onRegionsListRequested();

        void onRegionPicked();
    }


    /**
     * Returns null when the activity does not implement the listener; the events are then dropped.
     */
    private RegionsPickerFragment.RegionsPickerListener getListener() {
        FragmentActivity a = getActivity();
        if (a instanceof RegionsPickerFragment.RegionsPickerListener) {
            return (RegionsPickerFragment.RegionsPickerListener) a;
        }
        return null;
    }


    private void onSuggestionClick(View v) {
        loadRegion(selectedRegionCode);
    }


    private void onRegionsListClick(View v) {
        RegionsPickerListener l = getListener();
        if (l == null) {
            return;
        }
        l.onRegionsListRequested();
    }


    /**
     * The location is captured by loadRegionsNear's lambda, so distance sorting uses the position
     * that triggered this load.
     */
    private void onSuggestedRegionLoaded(Location l, StoreDetails2 details) {
        if (details == null) {
            return;
        }

        // The repository's current selection takes priority over distance.
        Region suggestedRegion = details.getSelectedRegion();
        if (suggestedRegion == null) {
            // first region is the closest
            List<Region> regions = details.getRegionsSortedByDistance(l);
            if (regions != null && !regions.isEmpty()) {
                suggestedRegion = regions.get(0);
            }
        }
        // If no region is found the button stays disabled with its searching text.
        if (getView() == null) {
            return;
        }
        if (suggestedRegion != null) {
            suggestionButton.setEnabled(true);
            suggestionButton.setText(suggestedRegion.name);
            selectedRegionCode = suggestedRegion.code;
        }
    }


    private void showLoadError(Throwable t) {
        if (getView() == null) {
            return;
        }
        showDialog(ErrorMapper.showErrorDialogIfVisible(t, this));
        Logger.logException(t);
    }


    /**
     * Both callbacks guard against a destroyed view, since this request can outlive it.
     */
    private void loadRegionsNear(Location l) {
        Application.getAppComponent().getRegionsRepository().loadRegions()
                .subscribe(
                        d -> onSuggestedRegionLoaded(l, d),
                        e -> showLoadError(e));
    }


    /**
     * The details are ignored; the host decides what to show once a region is picked.
     */
    private void onRegionLoaded(StoreDetails2 details) {
        RegionsPickerListener l = getListener();
        if (l != null) {
            l.onRegionPicked();
        }
    }


    private void onRegionLoadError(Throwable t) {
        if (getView() == null) {
            return;
        }
        showDialog(ErrorMapper.showErrorDialogIfVisible(t, this));
        Logger.logException(t);
    }


    public static RegionsPickerFragment newInstance() {
        RegionsPickerFragment f = new RegionsPickerFragment();
        Bundle b = new Bundle();
        b.putInt("layoutIdArg", R.layout.auth_f_regions_picker);
        f.setArguments(b);
        return f;
    }


    private void loadRegion(String regionCode) {
        // Matches the disabled button: with no suggestion there is nothing to select.
        if (regionCode == null) {
            return;
        }
        Application.getAppComponent().getRegionsRepository().selectRegion(regionCode)
                .subscribe(
                        details -> onRegionLoaded(details),
                        error -> onRegionLoadError(error));
    }


    @Override
    protected String getLogTag() {
        return TAG;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("mirotra.customer.auth.regionPicker");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; on a grant a new location request starts, and a
        // denial leaves the button in its current state.
        if (requestCode == AppConstants.REQUEST_LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Application.getAppComponent().getLocationManager().requestLocation(getActivity(), true, true);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated also calls refreshSuggestion, so on first display the lookup runs twice.
        refreshSuggestion();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        suggestionButton = (Button) view.findViewById(R.id.regions_suggestion);
        Button regionsList = (Button) view.findViewById(R.id.regions_list);

        suggestionButton.setOnClickListener(v -> onSuggestionClick(v));
        regionsList.setOnClickListener(v -> onRegionsListClick(v));
        refreshSuggestion();
    }


    /**
     * Only start new request, no new suggestion => leave old suggestion in button
     */
    public void refreshSuggestion() {
        // Shows the searching state only when no earlier suggestion exists.
        if (selectedRegionCode == null) {
            suggestionButton.setEnabled(false);
            suggestionButton.setText(R.string.regions_button_searching);
        }
        OnLocationListener onLocateCallback = location -> loadRegionsNear(location);
        // The locate subscription is kept in viewDisposables with the fragment's other view-bound
        // subscriptions.
        viewDisposables.add(Application.getAppComponent().getLocationManager().locate(getActivity(), onLocateCallback).subscribe());
    }
}
