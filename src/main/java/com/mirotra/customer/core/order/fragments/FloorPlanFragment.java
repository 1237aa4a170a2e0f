/*
 * Lets the customer pick a table. It loads the floor plans and the reservations from the host's
 * order presenter together and shows an empty view, the only plan directly, or a room list whose
 * rows open a plan. A header shows the reservation date or the ASAP text, is visible only when the
 * arguments say the order has a date, and asks the presenter for date selection when tapped. A QR
 * button scans a code, turns the data into a table id, reloads the floor plans and selects the
 * first table that matches.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.misc.Callbacks;
import com.mirotra.customer.core.common.misc.qr.QrScanLauncher;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.views.floorplan.FloorplanParentView;
import com.mirotra.customer.core.order.adapters.TableAdapter;
import com.mirotra.customer.core.order.network.dtos.ReservationDto;

import app.floorplan.FloorPlan;
import app.floorplan.FloorPlanItem;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import analytics.Analytics;
import host.HasOrderPresenter;

import com.yumasoft.ypos.tashkent.customer.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class FloorPlanFragment extends BaseFragment {

    public static final String TAG = "FloorPlanFragment";

    private RecyclerView floorplanList;
    private FloorplanParentView floorplanParent;
    private ViewStateController viewSwitcher;
    /**
     * Table id from the arguments. It is passed to the plan view and to the room adapter to mark
     * the preselected table.
     */
    private String tableId;
    private boolean hasReservationDate;
    /**
     * The order presenter, set in onViewCreated. Every load and selection call goes through it, so
     * it must be set before loadReservationAndTables runs.
     */
    private FloorPlanHost host;
    private TextView reservationDateText;
    private TableAdapter tableAdapter;

    FloatingActionButton scanQrButton;

    private void onReservationDateClick(View v) {
        ((HasOrderPresenter) requireActivity()).getOrderPresenter().onDateSelectionRequested();
    }

    /**
     * Returns silently when the scan data does not normalise to a table id. Plans are searched in
     * list order, and only the first plan containing the table triggers a selection.
     */
    private void showTables(String scanData, List<FloorPlan> floorPlanList) {
        String tableId = DeviceUtils.normalizeTableId(scanData);

        if (tableId == null) {
            return;
        }

        for (FloorPlan floorPlan : floorPlanList) {
            FloorPlanItem tableByToken = floorPlan.findTable(tableId, false);

            if (tableByToken != null) {
                host.onItemSelected(null, tableByToken);
                break;
            }

        }
    }

    /**
     * Subscribes to a fresh floor-plan load and returns true at once. The selection happens later,
     * in showTables, when the list arrives, and load errors are only logged.
     */
    private Boolean loadFloorplan(String scanData) throws Exception {
        host.loadFloorplans().subscribe((result) -> showTables(scanData, (List<FloorPlan>) result), (error) -> Logger.logException((Throwable) error));
        return true;
    }

    /**
     * Single.fromCallable defers the floor-plan load until the returned Single is subscribed to.
     */
    private Single requestFloorplan(final String scanData) {
        return Single.fromCallable(() -> this.loadFloorplan(scanData));
    }

    /**
     * Each click builds a new launcher with the scan callback and starts by requesting camera
     * permission.
     */
    private void onScanQrClick(Func1 cv, View v) {
        new QrScanLauncher(this, true, 0, cv).requestCameraPermission();
    }

    /**
     * Opens the plan chosen from the room list. Its reservations are looked up by planId, and a
     * null reservation map passes null to the plan view.
     */
    private void showFloorplan(FragmentActivity activity, Map<String, List<ReservationDto>> tableReservations, FloorPlan floorPlan){
        if (activity != null) {
            activity.setTitle(R.string.title_select_table);
        }
        floorplanParent.setFloorplan(floorPlan, host, tableReservations != null ? tableReservations.get(floorPlan.planId) : null);
        floorplanParent.setSelectedTableId(tableId);
        viewSwitcher.showContent();
    }

    /**
     * Contract the order presenter fulfils for this screen. A null reservation date makes the
     * header show the ASAP text. loadFloorplans emits the plan list, and loadReservations emits
     * reservations keyed by plan id.
     */
    public interface FloorPlanHost extends Callbacks {

        @Nullable
        Date getReservationDate();

        Single loadFloorplans();

        Single loadReservations();
    }

    private void showFloorplanData(Pair<List<FloorPlan>, Map<String, List<ReservationDto>>> pair) {
        showRoomsOrTables(pair.first, pair.second);
    }

    /**
     * Errors are always logged. The dialog appears, and content replaces the loading view, only
     * while the view exists.
     */
    private void showLoadError(Throwable error) {
        Logger.logException(error);
        if (hasView()) {
            showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
            viewSwitcher.showContent();
        }
    }

    public static FloorPlanFragment newInstance(String tableId, boolean hasDate) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_floorplan);
        args.putString("table_id", tableId);
        args.putBoolean("is_order_has_date", hasDate);
        FloorPlanFragment fragment = new FloorPlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Zero plans, or a null list, shows the empty view. Exactly one plan, say a single hall, goes
     * straight to its tables. Three plans show a three-row room list, and each row opens that plan
     * through showFloorplan.
     */
    private void showRoomsOrTables(List<FloorPlan> floorplans, Map<String, List<ReservationDto>> tableReservations){

        if (!hasView()) return;

        FragmentActivity activity = getActivity();
        if (floorplans == null || floorplans.isEmpty()) {
            if (activity != null) {
                activity.setTitle(R.string.title_select_room);
            }
            viewSwitcher.showEmpty();
        } else {
            if (floorplans.size() == 1) {
                if (activity != null) {
                    activity.setTitle(R.string.title_select_table);
                }
                //Only one room, show tables floorplan
                FloorPlan floorPlan = floorplans.get(0);
                floorplanParent.setFloorplan(floorPlan, host, tableReservations != null ? tableReservations.get(floorPlan.planId) : null);
                floorplanParent.setSelectedTableId(tableId);
                viewSwitcher.showContent();
            } else {
                if (activity != null) {
                    activity.setTitle(R.string.title_select_room);
                }
                // More than one room, show rooms list
                floorplanParent.setFloorplan(null, host, null);
                tableAdapter = new TableAdapter(getContext(), floorplans, tableId, tableReservations);
                tableAdapter.setListener((item) -> {
                        showFloorplan(activity, tableReservations, (FloorPlan)item);
                    });
                floorplanList.setAdapter(tableAdapter);
                viewSwitcher.showList();
            }
        }

    }

    /**
     * Shows loading and refreshes the date header, then zips both loads. The result waits for both
     * loads, is handled on the main thread, and an error from either goes to showLoadError.
     */
    public void loadReservationAndTables() {
        viewSwitcher.showLoading();

        Date reservationDate = host.getReservationDate();
        if (reservationDate != null) {
            reservationDateText.setText(getString(R.string.orderDetails_title_reserveOn, FormatHelper.formatDateTimeByLocale(reservationDate)));
        } else {
            reservationDateText.setText(R.string.delivery_asap);
        }

        host.loadFloorplans()
                .zipWith(host.loadReservations(), Pair::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showFloorplanData((Pair) result), error -> showLoadError((Throwable) error));
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        floorplanParent = (FloorplanParentView) findView(R.id.order_floorplanParent);
        floorplanList = (RecyclerView) findView(R.id.order_floorplanList);
        reservationDateText = (TextView)findView(R.id.reservation_date_picker);
        scanQrButton = (FloatingActionButton) findView(R.id.scan_qr_button);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.order.tables");
        // The presenter must be set before loadReservationAndTables runs below.
        host = ((HasOrderPresenter) requireActivity()).getOrderPresenter();

        Bundle args = getArguments();
        if (args != null) {
            tableId = args.getString("table_id");
            hasReservationDate = args.getBoolean("is_order_has_date");
        }

        viewSwitcher = new ViewStateController.Builder()
                .setLoadingView(view.findViewById(R.id.loading_ui))
                .setContentView(view.findViewById(R.id.order_floorplanParent))
                .setEmptyView(view.findViewById(R.id.empty_ui))
                .setListView(view.findViewById(R.id.order_floorplanList))
                .setFadeInAnimation(R.anim.new_fade_in)
                .setFadeOutAnimation(R.anim.new_fade_out)
                .build();

        // The divider follows the layout manager's orientation, which is vertical by default.
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(floorplanList.getContext(), llm.getOrientation());
        floorplanList.setLayoutManager(llm);
        floorplanList.addItemDecoration(itemDecoration);

        loadReservationAndTables();
        reservationDateText.setOnClickListener(this::onReservationDateClick);
        reservationDateText.setVisibility(hasReservationDate ? View.VISIBLE : View.GONE);

        // Callback handed to the QR launcher. It turns the scanned string into a deferred
        // floor-plan load.
        Func1 cv = data -> requestFloorplan((String) data);
        scanQrButton.setOnClickListener(v -> onScanQrClick(cv, v));

    }
}
