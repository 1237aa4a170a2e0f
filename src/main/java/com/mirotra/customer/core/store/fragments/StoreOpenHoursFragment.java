/*
 * Shows a store's weekly opening hours: one header per weekday, followed by the store's general
 * hours and then the hours of each order type that has ranges on that day. It subscribes to the
 * parent fragment's OrderSource and shows a loading state until store details or an error arrive.
 * showStoreHours groups the per-service ranges by service type and turns both the general and
 * per-service lists into weekday maps through FormatHelper. It then calls addDayHeader and
 * addServiceHours for each day, starting from the locale's first day of the week. A hint is added
 * when the device's and the store's time zones differ.
 */
package com.mirotra.customer.core.store.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.order.network.dtos.OrderDto.OrderType;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.mirotra.customer.core.store.network.dtos.DateRangeFilter;
import com.yumasoft.ypos.tashkent.customer.R;

import viewbinding.StoreHoursBinding;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import androidx.collection.SparseArrayCompat;

import rx.android.schedulers.AndroidSchedulers;

import app.order.modifiers.OrderSource;

import rx.schedulers.Schedulers;

public class StoreOpenHoursFragment extends BaseFragment {
    private static final String LOG_TAG = "StoreOpenHoursFragment";

    private static final String LAYOUT_ID_KEY = "layoutIdArg";
    private static final int LAYOUT_ID = R.layout.restaurants_f_open_hours;

    private ViewStateController stateLayout;

    private StoreHoursBinding binding;

    /**
     * The parent fragment must implement OrderSource or this cast fails.
     */
    private OrderSource getStoreContainer() {
        return (OrderSource) getParentFragment();
    }

    private TextView errorLabel;

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected void onViewReady(View v) {
        errorLabel = (TextView) findView(R.id.error_label);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = StoreHoursBinding.bind(view);
        stateLayout = new ViewStateController.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();
        stateLayout.showLoading();
        // Work runs on the computation scheduler, and both callbacks run on the main thread
        // because they touch views.
        viewDisposables.add(getStoreContainer().observe()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showStoreHours, this::showError));
    }

    /**
     * Inflates with attachToRoot false and adds the row itself, so each call appends exactly one
     * row to the end of the container. A null label leaves the service-type text as the layout has
     * it.
     */
    private void addHoursRow(LinearLayout container, LayoutInflater inflater, List<DateRangeFilter> ranges, boolean isOpen, String text) {
        View weekView;
        TextView timeRange;
        weekView = inflater.inflate(R.layout.store_li_hours, container, false);
        timeRange = weekView.findViewById(android.R.id.title);
        ImageView icon = (ImageView) weekView.findViewById(R.id.open_status);
        icon.setImageResource(isOpen ? R.drawable.ic_status_open : R.drawable.ic_status_closed);
        timeRange.setText(FormatHelper.formatWorkingHours(ranges));
        if (text != null)
            ((TextView) weekView.findViewById(R.id.service_type)).setText(text);
        container.addView(weekView);
    }

    private void addDayHeader(LinearLayout container, LayoutInflater inflater, boolean isToday, String day) {
        View weekView;
        weekView = inflater.inflate(R.layout.common_li_title_detail_header, container, false);
        ((TextView) weekView.findViewById(android.R.id.title)).setText(day);
        if (isToday)
            ((TextView) weekView.findViewById(R.id.subtitle)).setText(R.string.today);
        container.addView(weekView);
    }

    @SuppressWarnings("unchecked")
    private void addServiceHours(LinearLayout container, LayoutInflater inflater, int day, TimeZone storeTimeZone,
                                 SparseArrayCompat appHours, SparseArrayCompat pickUp) {
        // The first pass only finds whether any order type has ranges on this day. If one does,
        // the general row is labelled with store_opened_tab so it can be told apart from the rows
        // that follow.
        boolean havePickup = false;

        for (OrderType ot : OrderType.values()) {
            SparseArrayCompat pickUpSchedule = (SparseArrayCompat) pickUp.get(ot.id);
            List<DateRangeFilter> pickup = pickUpSchedule != null ? (List<DateRangeFilter>) pickUpSchedule.get(day) : null;
            if (pickup != null && !pickup.isEmpty()) {
                havePickup = true;
                break;
            }
        }

        Date now = new Date();

        // appHours here is the general weekday map (deliveryHours in the caller), keyed by
        // Calendar day. The per-service map with the same name in showStoreHours is a different
        // value.
        List<DateRangeFilter> timeSlots = (List<DateRangeFilter>) appHours.get(day);

        // Open status is checked against the current moment in the store's time zone, using this
        // day's ranges, for every day listed.
        boolean isOpen = FormatHelper.isOpenAt(now, storeTimeZone, timeSlots, true, null);
        addHoursRow(container, inflater, timeSlots, isOpen,
                havePickup ? getResources().getString(R.string.store_opened_tab) : null);

        // hours of each order type
        for (OrderType ot : OrderType.values()) {
            // Rows follow OrderType.values() order. pickUp is keyed by the order type's id, and
            // each of its values is keyed by weekday.
            SparseArrayCompat pickUpSchedule = (SparseArrayCompat) pickUp.get(ot.id);
            List<DateRangeFilter> pickup = pickUpSchedule != null ? (List<DateRangeFilter>) pickUpSchedule.get(day) : null;
            if (pickup != null && !pickup.isEmpty()) {
                isOpen = FormatHelper.isOpenAt(now, storeTimeZone, pickup, true, null);
                addHoursRow(container, inflater, pickup, isOpen, getResources().getString(ot.nameRes));
            }
        }
    }

    /**
     * The message comes from ErrorMapper, and the error state replaces the loading view.
     */
    private void showError(Throwable throwable) {
        throwable.printStackTrace();
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(throwable, this).getMessage());
        stateLayout.showError();
    }

    public static StoreOpenHoursFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_KEY, LAYOUT_ID);

        StoreOpenHoursFragment fragment = new StoreOpenHoursFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    private void showStoreHours(StoreDetails storeInfo) {
        // Once content is shown, later emissions are ignored, so the rows are never appended to
        // the container a second time.
        if (stateLayout.isContentShown()) return;

        LayoutInflater inflater = requireActivity().getLayoutInflater();

        // getWeekdays has eight entries: index 0 is unused, and 1 to 7 match Calendar.SUNDAY
        // through SATURDAY, so Calendar day numbers index it directly.
        List<String> weekDay = Arrays.asList((new DateFormatSymbols()).getWeekdays());

        Calendar calendar = Calendar.getInstance();
        final int today = calendar.get(Calendar.DAY_OF_WEEK);
        final int weekStartsWith = calendar.getFirstDayOfWeek();

        SparseArrayCompat appHours = new SparseArrayCompat();

        // Groups the per-service ranges into lists keyed by serviceType.id. Ranges with no service
        // type are skipped, and a null list leaves the map empty.
        if (storeInfo.openHoursByServiceType != null) {
            for (DateRangeFilter dateFilter : storeInfo.openHoursByServiceType) {
                if (dateFilter.serviceType == null) {
                    continue;
                }
                List<DateRangeFilter> ranges = (List<DateRangeFilter>) appHours.get(dateFilter.serviceType.id);

                if (ranges == null) {
                    ranges = new ArrayList<>();
                    appHours.put(dateFilter.serviceType.id, ranges);
                }

                ranges.add(dateFilter);
            }
        }

        // Each list goes through toWeeklyRanges, mergeRanges and groupByWeekday, giving a map from
        // weekday to ranges. pickUp holds one such map per service type id.
        final SparseArrayCompat deliveryHours = FormatHelper.groupByWeekday(FormatHelper.mergeRanges(FormatHelper.toWeeklyRanges(storeInfo.openHours)));
        final SparseArrayCompat pickUp = new SparseArrayCompat();

        for (int i = 0; i < appHours.size(); i++) {
            pickUp.put(appHours.keyAt(i), FormatHelper.groupByWeekday(FormatHelper.mergeRanges(FormatHelper.toWeeklyRanges((List) appHours.valueAt(i)))));
        }

        // days from the first day of the week to the end of the weekday list
        for (int day = weekStartsWith; day < weekDay.size(); day++) {
            // For example, with a Monday start (2) this loop covers days 2 to 7, Monday to
            // Saturday, and the loop below adds Sunday (1). With a Sunday start the loop below
            // does nothing.
            boolean isToday = day == today;
            addDayHeader(binding.hoursContainer, inflater, isToday, weekDay.get(day));
            addServiceHours(binding.hoursContainer, inflater, day, storeInfo.getTimeZone(), deliveryHours, pickUp);
        }

        // remaining days before the first day of the week
        for (int day = 1; day < weekStartsWith; day++) {
            boolean isToday = day == today;
            addDayHeader(binding.hoursContainer, inflater, isToday, weekDay.get(day));
            addServiceHours(binding.hoursContainer, inflater, day, storeInfo.getTimeZone(), deliveryHours, pickUp);
        }

        // getRawOffset leaves out daylight saving, so only standard offsets are compared. For
        // example, a device at UTC+3 and a store at UTC+5 get the hint appended below the last
        // day.
        if (TimeZone.getDefault().getRawOffset() != TimeZone.getTimeZone(FormatHelper.toTimeZoneId(storeInfo.timeZone)).getRawOffset()) {
            TextView notificationTextView = new TextView(getContext());
            notificationTextView.setTextAppearance(getContext(), R.style.TextAppearance_Default_Light_XXSmall);
            notificationTextView.setText(R.string.timezone_not_same_hint);
            notificationTextView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.padding_small), 0, 0);
            binding.hoursContainer.addView(notificationTextView);
        }

        stateLayout.showContent();
    }
}
