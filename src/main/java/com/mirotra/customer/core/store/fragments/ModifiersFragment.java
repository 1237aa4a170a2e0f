/*
 * Shows the modifier groups of one menu item as a scrolling list and hands the user's choice back
 * to the parent fragment. The factory methods put the item JSON, the currency JSON, an optional
 * measure amount and, when editing, the existing order item into the arguments; onViewCreated
 * decodes them and builds a ModifierListAdapter. The adapter gets a scroll callback and a
 * reference to this fragment, whose public methods open item details through the activity's
 * StoreMenuPresenter and show either the Next or the Done button. Done packs the adapter's result
 * into an ItemAmount and passes it to the parent, which must implement ModifiersListener.
 */
package com.mirotra.customer.core.store.fragments;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewAnimations;
import com.mirotra.customer.core.common.misc.CustomItemAnimator;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.store.adapters.ModifierListAdapter;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;
import com.mirotra.customer.core.store.misc.ModifierListItem;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.ModifierGroup;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;
import com.yumasoft.ypos.tashkent.customer.R;

import modifier.ItemAmount;
import modifier.MenuItem2;
import rx.functions.Action2;
import rx.functions.Action0;
import analytics.Analytics;
import host.PresenterHost;

import java.math.BigDecimal;
import java.util.List;

public class ModifiersFragment extends BaseFragment {
    public static final String TAG = "ModifiersFragment";
    RecyclerView groupsList;
    /**
     * Both lists come straight from the parsed menu item, and the adapter is built only when
     * modifiers is non-null, so adapter stays null when the item has no modifier groups.
     */
    List<RelatedModifier> groups;
    List<ModifierGroup> modifiers;
    MenuItem3 menuItem;
    private ModifierListAdapter adapter;

    private Button nextButton,doneButton;
    /**
     * Both flags start false and record the last requested state, so the setters animate only on a
     * real change.
     */
    private boolean nextVisible, doneVisible;

    private void scrollToPosition(final Integer position){
        // RecyclerView passes this request to its layout manager, here CenteringLayoutManager,
        // which decides where the target row ends up.
        groupsList.smoothScrollToPosition(position);
    }

    private void scheduleScroll(final Integer position, final Integer offset){
        // The Handler is bound to the calling thread's Looper, and the scroll runs 200 ms later on
        // that thread.
        new Handler().postDelayed(()->{
            scrollToPosition(position);
        }, 200);
    }

    private void onDoneClicked(View v) {
        submitSelection();
    }

    private void onNextClicked(View v) {
        goToNextGroup();
    }

    /**
     * submitSelection casts getParentFragment() to this type, so the parent must implement it;
     * oldItemId is null when a new item is being added rather than an order item edited.
     */
    public interface ModifiersListener{
        void onModifiersSubmitted(MenuItem2 menuItem, BigDecimal measureAmount, ItemAmount calculatedAmount, String measuredQuantityString, String oldItemId);
    }

    /**
     * The measure amount is stored with toPlainString, so 1.5E+2 is saved as "150" and new
     * BigDecimal in submitSelection reads it back exactly; with a null amount the key is left out.
     */
    public static Fragment newInstance(String menuItemJson, Currency2 modifierCurrency, @Nullable BigDecimal measure_amount){
        Fragment fragment = new ModifiersFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.restaurant_f_modifiers);
        args.putString("menuItem", menuItemJson);
        args.putString("currency", JsonUtils.getGson().toJson(modifierCurrency));
        if (measure_amount != null) {
            args.putString("measure_amount", measure_amount.toPlainString());
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when the host activity is not a PresenterHost, and every caller checks for
     * that.
     */
    private StoreMenuPresenter getPresenter() {
        if (getActivity() instanceof PresenterHost) {
            return ((PresenterHost) getActivity()).getStoreMenuPresenter();
        } else {
            return null;
        }
    }

    /**
     * Same as newInstance, plus the existing order item as JSON: the adapter receives it, and its
     * orderItemId is passed back as oldItemId.
     */
    public static Fragment newInstanceForOrderItem(String menuItemJson, Currency2 modifierCurrency, @Nullable BigDecimal measure_amount, OrderItemDto orderItem) {
        Fragment fragment = new ModifiersFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.restaurant_f_modifiers);
        args.putString("menuItem", menuItemJson);
        args.putString("order_item", JsonUtils.getGson().toJson(orderItem));
        args.putString("currency", JsonUtils.getGson().toJson(modifierCurrency));
        if (measure_amount != null) {
            args.putString("measure_amount", measure_amount.toPlainString());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View v) {
        groupsList = findView(R.id.modifiersGroupsList);
        doneButton = findView(R.id.doneModifiersChoiceButton);
        nextButton = findView(R.id.nextModifiersChoiceButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the search every time this screen returns to the foreground.
        StoreMenuPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.setSearchVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.menuModifiers.list");
        getActivity().setTitle(getString(R.string.modifiers_title));
        Bundle args = getArguments();

        CenteringLayoutManager layout = new CenteringLayoutManager(getContext());
        groupsList.setLayoutManager(layout);
        CustomItemAnimator animator = new CustomItemAnimator();
        groupsList.setItemAnimator(animator);

        if (args != null) {
            String menuItemJson = args.getString("menuItem");
            String currencyJson = args.getString("currency");
            String orderItemJson = args.getString("order_item");
            // Gson returns null for a null string, so oldItem is null when the fragment came from
            // newInstance.
            OrderItemDto oldItem = JsonUtils.getGson().fromJson(orderItemJson, OrderItemDto.class);
            Currency2 modifierCurrency = JsonUtils.getGson().fromJson(currencyJson, Currency2.class);

            if (menuItemJson != null) {
                this.menuItem = JsonUtils.getGson().fromJson(menuItemJson, MenuItem3.class);
                if (menuItem != null) {
                    Logger.infoTagged(this.getClass(), "itemId=" + this.menuItem.menuItemId);
                    groups = menuItem.relatedModifiers;
                    modifiers = menuItem.modifierGroups;

                    if (modifiers != null) {
                        // The scroll callback reaches the list only after the 200 ms delay in
                        // scheduleScroll.
                        adapter = new ModifierListAdapter(getActivity(), groups, modifiers, (position, offset)->{
                            scheduleScroll((Integer)position, (Integer)offset);
                        }
                        , this, modifierCurrency, oldItem, menuItem.awardsInfo);
                        groupsList.setAdapter(adapter);
                    }
                }
            }
        }
    }

    void submitSelection() {
        Bundle args = getArguments();
        // The amount is set only for weightable items that have a non-empty stored amount, e.g.
        // "0.5" gives 0.5; every other case gives null.
        BigDecimal measureAmount = menuItem.weightable && !TextUtils.isEmpty(args.getString("measure_amount")) ? new BigDecimal(args.getString("measure_amount")) : null;
        ItemAmount calculatedAmount = new ItemAmount(adapter.toJson2(), adapter.getTotalPrice(), adapter.getSummary());
        String oldItemJson = args.getString("order_item");
        // The old item is decoded again from the arguments; as in onViewCreated, it is null when
        // there is no "order_item" key.
        OrderItemDto oldItem = JsonUtils.getGson().fromJson(oldItemJson, OrderItemDto.class);

        ((ModifiersListener)getParentFragment()).onModifiersSubmitted(new MenuItem2(menuItem), measureAmount, calculatedAmount,
                menuItem.weightable? FormatHelper.formatQuantity(getContext(), measureAmount, menuItem.uom) : null,
                oldItem != null ? oldItem.orderItemId : null);
    }

    public void navigateToItem(ModifierListItem clickedItem, Action2 itemDetails, boolean applyPromotion){
        // Does nothing when the activity provides no presenter.
        if (getPresenter() != null){
            getPresenter().showModifierItem(clickedItem,itemDetails,applyPromotion);
        }
    }

    void goToNextGroup() {
        // Next does not scroll by itself; it asks the adapter to pick the default modifier.
        adapter.selectDefaultModifier();
    }

    public void setDoneVisible(boolean value) {
        setDoneVisibleAnimated(value, null);
    }

    public void setDoneVisibleAnimated(boolean value, Action0 callback) {
        // The listener is cleared before any fade, so the button does not respond while it
        // animates; the callback goes to the animation only when visibility actually changes.
        if (doneVisible != value) {
            doneButton.setOnClickListener(null);
            if (value) {
                // Showing Done hides Next first; that call passes false, so it does not call back
                // into setDoneVisible.
                setNextVisible(false);
                ViewAnimations.fadeInWithAnimation(doneButton, callback, R.anim.slide_from_bottom);
            } else {
                ViewAnimations.fadeOutWithAnimation(doneButton, callback, R.anim.slide_to_bottom);
            }
        }
        doneVisible = value;
        // The text and click listener are set again on every call with true, even when the button
        // was already shown.
        if (value) {
            doneButton.setText(getString(R.string.done));
            doneButton.setOnClickListener(this::onDoneClicked);
        }
    }

    public void setNextVisible(boolean value) {
        setNextVisibleAnimated(value, null);
    }

    public void setNextVisibleAnimated(boolean value, Action0 callback) {
        // Mirrors setDoneVisibleAnimated: showing Next hides Done, and the listener is attached
        // only while Next is requested visible.
        if (nextVisible != value) {
            nextButton.setOnClickListener(null);
            if (value) {
                setDoneVisible(false);
                ViewAnimations.fadeInWithAnimation(nextButton, callback, R.anim.slide_from_bottom);
            } else {
                ViewAnimations.fadeOutWithAnimation(nextButton, callback, R.anim.slide_to_bottom);
            }
        }
        nextVisible = value;
        if (value) {
            nextButton.setText(getString(R.string.next));
            nextButton.setOnClickListener(this::onNextClicked);
        }
    }

    /**
     * A vertical LinearLayoutManager whose smooth scroll lines the target row up near the top of
     * the list instead of just bringing it into view.
     */
    class CenteringLayoutManager extends LinearLayoutManager {
       /**
        * Scroll speed is 150 ms per inch: at 420 dpi, 150 / 420 is about 0.36 ms per pixel.
        */
       private static final float MILLISECONDS_PER_INCH = 150f;
       private Context context;
       LinearSmoothScroller scroller;

        public CenteringLayoutManager(Context context) {
            super(context);
            this.context=context;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // A new scroller is built for each request, and the field keeps only the latest one.
            scroller = new LinearSmoothScroller(context) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return CenteringLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                public int calculateDyToMakeVisible(View view, int snapPreference) {
                    // When the fragment is not added, every bound stays 0, so calculateDtToFit
                    // returns 0 and the list does not move.
                    int dy=0,boxTop=0,boxBottom=0,viewStart=0,viewEnd=0;
                    if (isAdded()) {
                        final RecyclerView.LayoutManager layoutManager = getLayoutManager();
                        if (!layoutManager.canScrollVertically()) {
                            return 0;
                        }
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                        // The box includes item decorations and margins, so spacing around the row
                        // is counted as part of the row.
                        boxTop =layoutManager.getDecoratedTop(view) - params.topMargin;
                        boxBottom = layoutManager.getDecoratedBottom(view)+ params.bottomMargin;
                        viewStart = layoutManager.getPaddingTop();
                        viewEnd = layoutManager.getHeight() - layoutManager.getPaddingBottom();
                        // leave a third of a modifier row visible above the target
                        boxTop-=getResources().getDimensionPixelSize(R.dimen.modifier_height)/3;
                    }
                    // SNAP_TO_START returns viewStart - boxTop: a row at 630 px with
                    // modifier_height 90 gives boxTop 600, and with viewStart 0 dy is -600,
                    // leaving the row top 30 px below the padding.
                    dy = calculateDtToFit(boxTop,boxBottom,viewStart,viewEnd,SNAP_TO_START);
                    return dy;
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return MILLISECONDS_PER_INCH/displayMetrics.densityDpi;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            // Predictive item animations are turned off for this list.
            return false;
        }
    }
}
