/*
 * Displays one promo's details: image, title, description, award type, conditions, valid dates, an
 * optional weekly schedule and an optional tenant row. onCreate builds a Dagger component from
 * this view and the promo id in the arguments, then injects the presenter. onViewCreated builds
 * the state controller and calls presenter.load(). The presenter answers through the PromoView
 * methods: showLoading, showPromo and showError switch the visible state, while onPromoSaved and
 * showNetworkMessage navigate away.
 */
package com.mirotra.customer.core.promo.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.promo.injection.components.DaggerPromoComponent;
import com.mirotra.customer.core.promo.injection.components.PromoComponent;
import com.mirotra.customer.core.promo.injection.modules.PromoModule;
import com.mirotra.customer.core.promo.network.dto.PersonalPromo;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import schedule.DaySchedule;
import analytics.Analytics;
import promo.PromoPresenter;
import views.PromoView;

import com.yumasoft.ypos.tashkent.customer.R;

public class PromoFragment extends BaseFragment implements PromoView {

    private static final String TAG = "PromoFragment";

    /**
     * Package-visible so PromoFragmentMembersInjector can assign it; it stays null until onCreate
     * runs component.inject.
     */
    PromoPresenter presenter;

    private PromoComponent component;
    private ImageView flierImage;
    private TextView titleText;
    private TextView detailsText;
    private TextView awardTypeName;
    private TextView awardTypeDescription;
    private TextView validDatesText;
    private TextView timePeriodTitle;
    private LinearLayout timeTable;
    private FrameLayout tenantRow;

    private TextView errorLabel;
    private ViewStateController stateView;

    /**
     * Set by showPromo and read by onPromoSaved; it stays null until a promo has been shown.
     */
    private PersonalPromo promo;


    /**
     * Adds a row for the given Calendar day only when the schedule has at least one interval for
     * it, so days with a null or empty interval list get no row. Each interval string becomes its
     * own text view inside the row.
     */
    private void bindDayRow(DaySchedule schedule, LinearLayout timeTable, LayoutInflater inflater, List<String> dayNames, int dayOfWeek) {
        String dayStr = dayNames.get(dayOfWeek).toUpperCase();
        View workWeekItem = inflater.inflate(R.layout.restaurants_li_open_hours, timeTable, false);
        TextView day = (TextView) workWeekItem.findViewById(R.id.workGraphicItemDay);
        day.setText(dayStr);
        LinearLayout times = (LinearLayout) workWeekItem.findViewById(R.id.workGraphicItemTimetable);
        if (schedule.getIntervals(dayOfWeek) != null && !schedule.getIntervals(dayOfWeek).isEmpty()) {
            for (String interval : schedule.getIntervals(dayOfWeek)) {
                TextView timeTextView = (TextView) inflater.inflate(R.layout.store_li_timetable, times, false);
                timeTextView.setText(interval);
                times.addView(timeTextView);
            }
            timeTable.addView(workWeekItem);
        }
    }

    private void bindTimeTable(PersonalPromo promo) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final DateFormatSymbols dfs = new DateFormatSymbols();
        // getShortWeekdays is indexed by Calendar day constants from SUNDAY (1) to SATURDAY (7),
        // so the list has eight entries and slot 0 is never read by the loops below.
        List<String> dayNames = Arrays.asList(dfs.getShortWeekdays());
        int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek(); // locale-specific

        final DaySchedule[] schedule = new DaySchedule[1];
        schedule[0] = FormatHelper.buildWeekSchedule(promo.timePeriods);

        //init starting with the first day of week according to locale,
        for (int dayOfWeek = firstDayOfWeek; dayOfWeek < dayNames.size(); dayOfWeek++)
            bindDayRow(schedule[0], timeTable, inflater, dayNames, dayOfWeek);

        // The two loops start the week at the locale's first day and wrap around. With
        // firstDayOfWeek 2 (Monday), the first loop binds days 2 to 7 (Monday to Saturday) and
        // this one binds day 1 (Sunday). With firstDayOfWeek 1, the first loop covers 1 to 7 and
        // this one runs zero times.
        for (int dayOfWeek = 1; dayOfWeek < firstDayOfWeek; dayOfWeek++)
            bindDayRow(schedule[0], timeTable, inflater, dayNames, dayOfWeek);
    }

    /**
     * Click listener for the tenant row; it asks the presenter to refresh.
     */
    private void onTenantClick(View v) {
        presenter.refresh();
    }

    /**
     * The promo id is stored under "promo_id" and handed to PromoModule in onCreate.
     */
    public static Fragment newInstance(String promoId) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.promo_f);
        args.putString("promo_id", promoId);
        PromoFragment fragment = new PromoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves out "promo_id", so onCreate passes a null id to PromoModule.
     */
    public static PromoFragment newInstanceEmpty() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.promo_f);
        PromoFragment fragment = new PromoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showPromo(PersonalPromo promo) {
        // If the presenter answers after the view or activity is gone, the update is dropped and
        // the promo field keeps its old value.
        if (!hasView() || getActivity() == null) {
            return;
        }
        this.promo = promo;
        Analytics.logPromoView(promo.name);
        // A missing image or image id falls back to the placeholder drawable, which is also shown
        // while loading and after a load error.
        if (promo.image != null && promo.image.imageId != null) {
            ImageLoader
                    .load(promo.image.imageId, 300, true)
                    .placeholder(R.drawable.promo_placeholder)
                    .error(R.drawable.promo_placeholder)
                    .into(flierImage);

        } else {
            ImageLoader
                    .empty()
                    .resource(R.drawable.promo_placeholder)
                    .into(flierImage);
        }

        titleText.setText(promo.name);
        detailsText.setText(promo.description);
        awardTypeName.setText(FormatHelper.buildAwardTypeName(promo, getContext()));
        awardTypeDescription.setText(FormatHelper.buildPromoConditions(promo, getContext()));
        // An empty date string hides the line instead of leaving a blank row.
        String formattedDates = FormatHelper.formatDateRange(promo.validFrom, promo.validTo, getContext());
        if (!TextUtils.isEmpty(formattedDates)) {
            validDatesText.setText(formattedDates);
            validDatesText.setVisibility(View.VISIBLE);
        } else {
            validDatesText.setVisibility(View.GONE);
        }
        // This only hides the row; onViewReady attaches its click listener under the same
        // condition.
        if (!DeviceUtils.isTenantRowVisible()) {
            tenantRow.setVisibility(View.GONE);
        }
        // Without time periods the schedule title is hidden; timeTable gets rows only through
        // bindTimeTable.
        if (promo.timePeriods != null && !promo.timePeriods.isEmpty()) {
            bindTimeTable(promo);
        } else {
            timePeriodTitle.setVisibility(View.GONE);
        }
        stateView.showContent();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void showError(Throwable e) {
        stateView.showError();
        // The message comes from ErrorMapper for this fragment, not straight from the exception.
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(e, this).getMessage());
    }

    @Override
    public void showLoading() {
        stateView.showLoading();
    }

    @Override
    protected void onViewReady(@NonNull View view) {
        if (DeviceUtils.isTenantRowVisible()) {
            setOnClickListenerById(R.id.promo_tenantRow, this::onTenantClick);
        }
        flierImage = (ImageView) findView(R.id.promo_flier);
        titleText = (TextView) findView(R.id.promo_title);
        detailsText = (TextView) findView(R.id.promo_details);
        awardTypeName = (TextView) findView(R.id.promo_awardTypeName);
        awardTypeDescription = (TextView) findView(R.id.promo_awardTypeDescription);
        timePeriodTitle = (TextView) findView(R.id.promo_time_period_title);
        timeTable = (LinearLayout) findView(R.id.promo_timeTable);
        validDatesText = (TextView) findView(R.id.promo_validDates);
        tenantRow = (FrameLayout) findView(R.id.promo_tenantRow);

        errorLabel = (TextView) findView(R.id.error_label);
    }

    /**
     * The tenant row saved the promo's stores; the tenant's store list opens next.
     */
    @Override
    public void onPromoSaved() {
        if (getActivity() != null && promo != null && promo.tenant != null) {
            Navigation.startListStores(getActivity(), promo.tenant.alias);
        }
    }

    @Override
    public void showNetworkMessage() {
        Navigation.startMain(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String promoId = null;
        Bundle args = getArguments();
        if (args != null) {
            promoId = args.getString("promo_id");
        }

        // An existing component is reused, so a second onCreate on the same instance does not
        // rebuild it; injection still runs each time.
        if (component == null) {
            component = DaggerPromoComponent.builder()
                    .setModule(new PromoModule(this, promoId))
                    .build();
        }

        component.inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No empty view is set here; only loading, content and error states exist on this screen.
        stateView = new ViewStateController.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .fadeInAnimation(R.anim.new_fade_in)
                .fadeOutAnimation(R.anim.new_fade_out)
                .build();

        Analytics.trackScreen("samplepos.customer.promo.details");
        // The load starts only after stateView exists, since the presenter's callbacks switch its
        // states.
        presenter.load();
    }
}
