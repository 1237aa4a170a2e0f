/*
 * Hosts the order flow's screens as child fragments in one holder view and carries out the screen
 * changes that the injected presenter asks for through the navigator interface. onCreate reads the
 * arguments, may restore a vending device id remembered for the store, and builds the Dagger
 * component that injects a new presenter. onViewCreated wires the toolbar and a
 * loading/content/error view switcher, and starts the presenter only when no child fragments were
 * restored. toolbar, errorLabel and stateLayout are set in onViewCreated, so the methods that use
 * them need the view to exist. Results from started activities come back through onActivityResult
 * and go to the presenter or to the verification dialog.
 */
package com.mirotra.customer.core.order.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.base.fragments.NavigationFragment;
import com.mirotra.customer.core.common.RequestCode;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.misc.DialogItem;
import com.mirotra.customer.core.common.misc.MenuAction;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.models.VendingDeviceEvent;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.order.dialogs.ChooserBottomSheetDialog;
import com.mirotra.customer.core.order.injection.components.DaggerOrderComponent;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.presenters.OrderActivityPresenter;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.mirotra.customer.core.order.vo.Order;
import com.mirotra.customer.core.order.vo.OrderVo;
import com.mirotra.customer.core.payment.fragments.PaymentInstrumentBottomSheet;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.store.fragments.MenuItemFragment;
import com.mirotra.customer.core.store.fragments.ModifiersFragment;
import com.mirotra.customer.core.store.fragments.ShoppingCartFragment;
import com.mirotra.customer.core.store.misc.DeliveryZonesInfo;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.mirotra.customer.core.browse.fragments.StoreListOnMapFragment;
import com.yumasoft.ypos.tashkent.customer.R;
import modifier.ItemAmount;
import modifier.MenuItem2;
import modules.OrderModule;
import host.HasOrderPresenter;
import order.OrderNavigator;
import app.order.modifiers.RefrigeratorOpener;
import sms.SmsRetrieverReceiver;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Besides the presenter's navigator calls, child screens call back here when modifiers are
 * submitted or the contact dialog is dismissed, and the presenter is handed out to children
 * through getOrderPresenter.
 */
public class OrderHolderFragment extends NavigationFragment implements OrderNavigator, HasOrderPresenter, ModifiersFragment.ModifiersListener, VerifyContactFragment.VerifyContactListener {

    private static final String TAG = "OrderHolderFragment";

    /**
     * Set by injectFragment in onCreate, so each onCreate gets a new presenter that onDestroy
     * detaches.
     */
    @Inject
    OrderView presenter;

    /**
     * Switches the holder between loading, content and error views; it stays null until
     * onViewCreated.
     */
    private ViewStateController stateLayout;

    private Toolbar toolbar;
    private TextView errorLabel;
    /**
     * 0 selects the order view mode, which is passed on as a boolean to the module and to
     * OrderFragment; onCreate falls back to 1 when the argument is absent.
     */
    private int orderViewType;
    /**
     * Comes from the arguments or, failing that, from a vending event saved for the store within
     * about a day; it is passed to the module and to openMap.
     */
    private String vdId;
    /**
     * When true, the drawer toggle is enabled in onViewCreated and the presenter is told to open
     * checkout.
     */
    private boolean openCheckout = false;

    /**
     * Looks the order screen up by tag; absent or of another type gives null, and each caller then
     * skips its call.
     */
    private OrderFragment getOrderFragment() {
        Fragment fragment = findFragmentByTag("OrderFragment");
        if (fragment instanceof OrderFragment) {
            return (OrderFragment) fragment;
        }
        return null;
    }

    /**
     * The keys written here are the ones onCreate and loadOrderDetails read back; the layout id
     * selects the holder layout that onViewCreated searches for its views.
     */
    public static OrderHolderFragment newInstance(String orderId, String storeId, int orderViewType, boolean repeatOrder, String vendingDeviceId, boolean openCheckout) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_fragments_holder);
        args.putString("order_id", orderId);
        args.putString("store_id", storeId);
        args.putInt("orderViewType", orderViewType);
        args.putBoolean("repeat_order", repeatOrder);
        args.putString("vd_id", vendingDeviceId);
        args.putBoolean("open_checkout", openCheckout);
        OrderHolderFragment fragment = new OrderHolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Goes to updateOrderIfIdle, so the order screen decides whether to take the new order; with
     * no order screen the update is dropped.
     */
    @Override
    public void showOrder(Order order) {
        OrderFragment orderFragment = getOrderFragment();
        if (orderFragment != null) {
            orderFragment.updateOrderIfIdle(order);
        }
    }

    @Override
    public void loadOrderDetails() {
        // Returns early until the fragment has a view, so this can be called again once it is.
        if (!hasView()) {
            return;
        }
        final Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Type 0 is the order view; any other type gives false.
        boolean orderView = args.getInt("orderViewType") == 0;
        String title = getString(R.string.orderDetailsTitle);
        // -1 marks a missing number. newInstance puts no order_number, so with its arguments alone
        // the plain title is used; with type 0 and number 42, the numbered title is formatted with
        // 42.
        long number = args.getLong("order_number", -1);
        String storeId = args.getString("store_id", "");
        setToolbarTitle(orderView && number != -1 ? getString(R.string.order_details_with_number, number) : title);
        // Three cases: nothing shown adds a new OrderFragment; another screen on top either slides
        // in a store-based OrderFragment or, if one is already held, pops the back stack back to
        // the entry named OrderFragment; the order screen on top just reloads.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            replaceFragmentTaggedOptionalFade(OrderFragment.newInstance(orderView), "OrderFragment", false);
        } else if (!(currentFragment instanceof OrderFragment)) {
            if (getOrderFragment() == null) {
                replaceFragmentSlideTagged(OrderFragment.newInstanceForStore(storeId, orderView), "OrderFragment");
            } else {
                getChildFragmentManager().popBackStack("OrderFragment", 0);
            }
        } else {
            ((OrderFragment) currentFragment).loadOrder();
        }
        // Runs after every branch so a loading or error view left from before gives way to the
        // content.
        stateLayout.showContent();
    }

    private void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    public void setToolbarTitleRes(int titleRes) {
        toolbar.setTitle(titleRes);
    }

    /**
     * Removing the old views first keeps at most one image in the area, and the new layout params
     * anchor it to the top end of the toolbar.
     */
    public void setToolbarIcon(ImageView img) {
        ViewGroup toolbarArea = toolbar.findViewById(R.id.toolbarArea);
        toolbarArea.removeAllViews();
        toolbarArea.setLayoutParams(new androidx.appcompat.widget.Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END
        ));
        toolbarArea.addView(img);
    }

    public void clearToolbarArea() {
        ViewGroup toolbarArea = toolbar.findViewById(R.id.toolbarArea);
        toolbarArea.removeAllViews();
    }

    @Override
    public void showLoading() {
        stateLayout.showLoading();
    }

    /**
     * Ends loading by showing the content view, whatever was shown before loading began.
     */
    @Override
    public void hideLoading() {
        stateLayout.showContent();
    }

    @Override
    public void showPromoCodes(List<String> promoCodesList, boolean applied) {
        // An existing promo code screen is brought back by popping to its entry rather than adding
        // a second copy; the list passed now is only used when a new screen is created.
        if (findFragmentByTag("PromoCodesListFragment") != null) {
            getChildFragmentManager().popBackStack("PromoCodesListFragment", 0);
        } else {
            addFragmentSlide(PromoCodesFragment.newInstance(promoCodesList, applied), "PromoCodesListFragment");
        }
    }

    @Override
    public void showPaymentInfo() {
        // Shown on the parent's fragment manager, not this fragment's child manager.
        PaymentInstrumentBottomSheet.newInstance().show(requireFragmentManager(), "PaymentInstrumentBottomSheet");
    }

    @Override
    public void showStoreListOnMap(Address2 address) {
        // Clears any visible toast first; a map screen already held is shown again instead of
        // being created anew.
        ToastUtils.cancel();
        if (findFragmentByTag("StoreListOnMapFragment") != null) {
            hideCurrentShowTagged("StoreListOnMapFragment");
        } else {
            showOrAddFragment(StoreListOnMapFragment.newInstance(), "StoreListOnMapFragment");
        }
    }

    @Override
    public void openAddressSearch(String storeId, String storeName, Date minDate) {
        addFragment(StoreListSelectionFragment.newInstance(storeId, storeName, minDate));
    }

    @Override
    public void showDeliveryDialog(Integer bonusesValue, String storeId) {
        addFragment(EditPointsAmountFragment.newInstance(bonusesValue, storeId));
    }

    @Override
    public void showDateTimePicker(Date minDate, String storeId, boolean isReservation) {
        EditOrderTimeBottomSheet.newInstance(minDate, storeId, isReservation).show(requireFragmentManager(), "EditOrderTimeBottomSheet");
    }

    @Override
    public void showNetworkError(Throwable error) {
        // ErrorMapper builds the dialog from the error; showDialog is handed whatever it returns.
        showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
    }

    @Override
    public void showLoadError(Throwable error) {
        // The error view replaces the content and gets the message of the alert built for the
        // error.
        stateLayout.showError();
        errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(error, this).getMessage());
    }

    @Override
    public void openPromoCodeEntry() {
        // Icons from an earlier screen are removed and the title set before the entry screen is
        // added.
        clearToolbarArea();
        setToolbarTitleRes(R.string.promo_code_add_title);
        addFragment(AddPromoCodeFragment.newInstance());
    }

    @Override
    public void showOrderPlaced() {
        // showOrderSummary later forwards the order only while this checkout screen is the current
        // fragment.
        replaceFragmentFade(CheckoutFragment.newInstance());
    }

    @Override
    public void openPartySize(Integer storeId) {
        addFragment(EditPartySizeFragment.newInstance(storeId));
    }

    @Override
    public void showModifiers(OrderItemDto orderItem, StoreDetails store, MenuItem3 menuItem3) {
        // A config flag chooses the screen. The modifiers path serializes the menu item to JSON
        // with Gson and replaces the current screen on the stack; the other path adds
        // MenuItemFragment with no container id under the tag that close looks for.
        if (!ConfigKeys.useMenuItemFragment()) {
            Fragment modifiersFragment = ModifiersFragment.newInstanceForOrderItem(
                    JsonUtils.getGson().toJson(menuItem3),
                    store.tenant.currency,
                    orderItem.weight,
                    orderItem
            );
            replaceFragmentFadeTagStacked(modifiersFragment, "ModifiersFragment");
        } else {
            MenuItemFragment menuItemFragment = MenuItemFragment.newInstance(
                    JsonUtils.getGson().toJson(menuItem3),
                    store,
                    orderItem,
                    null
            );
            getChildFragmentManager().beginTransaction()
                    .add(menuItemFragment, "MenuItemFragment")
                    .commit();
        }
    }

    @Override
    public void showActionSheet(List<DialogItem> items) {
        showDialog(DialogHelper.createListDialog(items, getContext()));
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void openAddressPicker(DeliveryZonesInfo deliveryZonesInfo) {
        Navigation.startAddAddressWithParams(getActivity2(), deliveryZonesInfo);
    }

    @Override
    public void openMap(String address) {
        // An empty or missing address starts nothing.
        if (!StringUtils.isEmpty(address)) {
            Navigation.startOrderForResult(requireActivity(), null, address, true, vdId, false);
        }
    }

    @Override
    public void openCall() {
        Navigation.startMain(getActivity());
    }

    @Override
    public void openCheckoutActivity(String id, PaymentInstrument paymentInstrument) {
        // Without a DrawerActivity host nothing is started; after the payment screen is launched
        // the drawer indicator is refreshed.
        DrawerActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        startActivity(Navigation.createPaymentIntent(activity, id, paymentInstrument));
        activity.updateDrawerIndicator();
    }

    @Override
    public void openHistory() {
        Navigation.startMainWithProfile(getActivity(), ScreenType.HISTORY);
    }

    @Override
    public void openLink(String linkWeb, boolean show) {
        Navigation.startOrderReview(getActivity(), linkWeb, show);
    }

    @Override
    public void openEmail(String email, String placeId) {
        Navigation.startStoreInfo(getActivity(), email, "", true);
    }

    @Override
    public void openSignIn() {
        Navigation.startAuth(getActivity());
    }

    @Override
    public void requestContactVerification() {
        OrderFragment orderFragment = getOrderFragment();
        if (orderFragment != null) {
            orderFragment.showVerifyContact();
        }
    }

    @Override
    public void showAddress(String placeId) {
        addFragment(EditThirdPartyPointsFragment.newInstance(placeId));
    }

    @Override
    public void openTableSelection(String deviceId, boolean showSelect) {
        addFragmentSlide(FloorPlanFragment.newInstance(deviceId, showSelect), "FloorPlanFragment");
    }

    @Override
    public void showOrderConfirmation(OrderDto orderDto, StoreDetails storeDetails) {
        addFragment(OrderFreeItemsFragment.newInstance(orderDto, storeDetails));
    }

    @Override
    public void showTip(BigDecimal bigDecimal) {
        addFragment(EditChangeFromFragment.newInstance(bigDecimal));
    }

    @Override
    public void updateOrderItem(Order order) {
        OrderFragment orderFragment = getOrderFragment();
        if (orderFragment != null) {
            orderFragment.updateOrder(order);
        }
    }

    @Override
    public void showOrder(OrderVo order) {
        OrderFragment orderFragment = getOrderFragment();
        if (orderFragment != null) {
            orderFragment.showOrderSummary(order);
        }
    }

    @Override
    public void showMenu() {
        // Returns when the fragment is detached so no transaction is started without a host.
        if (getHost() == null) {
            return;
        }
        // The cart takes the holder under the MENU tag; commitAllowingStateLoss lets this run
        // after state is saved, though the change is then not kept if the state is restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentHolder, ShoppingCartFragment.create(), ScreenType.MENU.tag)
                .commitAllowingStateLoss();
        stateLayout.showContent();
    }

    @Override
    public void showOptions(List<MenuAction> menuActions) {
        ChooserBottomSheetDialog.newInstance(menuActions).show(requireFragmentManager(), "ChooserBottomSheetDialog");
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        // The flag is passed straight on as the order screen's total price visibility.
        OrderFragment orderFragment = getOrderFragment();
        if (orderFragment != null) {
            orderFragment.setTotalPriceVisible(isLoading);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The flag is passed straight on as the visibility of the order screen's button layout.
        OrderFragment orderFragment = getOrderFragment();
        if (orderFragment != null) {
            orderFragment.setButtonLayoutVisible(refreshing);
        }
    }

    @Override
    public void showNotes(String notes, boolean isButtonAvailable) {
        // Order-level notes carry a null notes id and are added; openItemNotes passes the item's
        // id and replaces the current screen on the stack.
        addFragment(EditNotesFragment.newInstance(notes, isButtonAvailable, null));
    }

    @Override
    public void openItemNotes(String notesId, String notesText, boolean showButton) {
        replaceFragmentFadeTagStacked(EditNotesFragment.newInstance(notesText, showButton, notesId), "EditNotesFragment");
    }

    @Override
    public void showVerificationRequired() {
        // The dialog lives in the child manager under the tag onActivityResult looks up to pass on
        // SMS consent results.
        final VerifyContactFragment fragment = VerifyContactFragment.newInstance(false, true);
        fragment.show(getChildFragmentManager(), "VerifyContactFragment");
        showDialogFragment(fragment);
    }

    /**
     * The dialog of showVerificationRequired is a child of this fragment, so its Done goes on to
     * the order screen, which places the order once the contact is verified.
     */
    @Override
    public void onVerifyDismissed(VerifyContactFragment contactFragment, boolean codeSent) {
        OrderFragment orderFragment = getOrderFragment();
        if (orderFragment != null) {
            orderFragment.onVerifyDismissed(contactFragment, codeSent);
        }
    }

    @Override
    public void showOrderSummary(OrderVo order) {
        // Clearing the vending prefs here means a later onCreate finds no remembered device for
        // the store.
        RefrigeratorOpener.clearVendingPrefs();
        final BaseFragment orderFragment = getOrderFragment();
        if (orderFragment != null) {
            orderFragment.dismissAll();
        }
        // The summary only reaches a checkout screen that is currently shown; otherwise it is
        // dropped.
        if (getCurrentFragment() instanceof CheckoutFragment) {
            final CheckoutFragment fragment = (CheckoutFragment) getCurrentFragment();
            fragment.showOrder(order);
        }
    }

    @Override
    public void close() {
        // Leaving the order time editor first reloads the floor plan, if one is held, so it
        // reflects the chosen time.
        final Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof EditOrderTimeFragment) {
            final Fragment floorPlanFragment = findFragmentByTag("FloorPlanFragment");
            if (floorPlanFragment instanceof FloorPlanFragment) {
                ((FloorPlanFragment) floorPlanFragment).loadReservationAndTables();
            }
        }
        // With the menu item screen visible the back press is skipped; the cart is only recreated
        // if it is on top, and in any other case nothing else happens.
        Fragment menuItemFragment = findFragmentByTag("MenuItemFragment");
        if (menuItemFragment != null && menuItemFragment.isVisible()) {
            if (currentFragment instanceof ShoppingCartFragment) {
                replaceFragmentFadeTagged(ShoppingCartFragment.create(), ScreenType.MENU.tag);
            }
        } else {
            requireActivity().onBackPressed();
        }
    }

    @Override
    public void onModifiersSubmitted(MenuItem2 menuItem2, BigDecimal bigDecimal, ItemAmount itemAmount, String storeId, String placeId) {
        // The submitted item is passed unchanged to the presenter, which adds it to the order.
        presenter.addItemToOrder(menuItem2, bigDecimal, itemAmount, storeId, placeId);
    }

    @Override
    public OrderView getOrderPresenter() {
        return presenter;
    }

    @Override
    public void showCheckoutDone() {
        OrderFragment orderFragment = getOrderFragment();
        if (orderFragment != null) {
            orderFragment.setupHistoryButton();
        }
    }

    /**
     * The app has no bill splitting; the user is told so.
     */
    @Override
    public void openSplitBill() {
        // Any request to split the bill only shows the not-supported message.
        ToastUtils.showNotSupported();
    }

    /**
     * No order screen has a toggle of its own; the user is told so.
     */
    @Override
    public void updateToggle(String orderId, boolean checked) {
        // The order id and checked state are not used; only the not-supported message is shown.
        ToastUtils.showNotSupported();
    }

    @Override
    public void showStoreClosed(StoreDetails storeDetails) {
        // The title names the store type through its string resource; the dialog is built only if
        // this fragment is added.
        showDialog(DialogHelper.createMessageDialogIfAdded(this,
                getString(R.string.store_with_type_closed_title,
                        getString(storeDetails.type.getNameRes())),
                getString(R.string.store_with_type_closed_details)
        ));
    }

    @Override
    public void showPrivacyPolicy() {
        showDialog(DialogHelper.createMessageDialogOnDismiss(
                requireContext(),
                getString(R.string.legal_privacy_policy_title),
                getString(R.string.legal_privacy_policy_alert_dialog),
                null)
        );
    }

    @Override
    public void openFragment(Fragment fragment) {
        // Uses the activity's manager and container rather than this holder, so the new screen
        // replaces the whole order flow.
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        // Enter, exit, pop-enter and pop-exit slides, so going back runs the opposite motion.
        transaction.setCustomAnimations(R.anim.slide_from_right,
                R.anim.slide_to_left,
                R.anim.slide_from_left,
                R.anim.slide_to_right);
        transaction.replace(R.id.fragmentContainer, fragment);
        // The back stack entry lets Back return to the order flow.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful speech recognition result restarts the presenter's refresh.
        if (requestCode == RequestCode.RQ_SPEECH_RECOG && resultCode == Activity.RESULT_OK) {
            presenter.onRefreshStarted();
        }
        if (requestCode == SmsRetrieverReceiver.SMS_CONSENT_REQUEST && resultCode == Activity.RESULT_OK) {
            // The consent result goes to the verification dialog held in the child manager; if it
            // is gone the result is dropped.
            final Fragment fragment = getChildFragmentManager().findFragmentByTag("VerifyContactFragment");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (presenter != null) {
            // Every result other than OK stops here, so the branches below only see successful
            // results.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (requestCode == RequestCode.RQ_STORE_ADDRESS_CHANGED_SELECTION) {
                final Address2 profileAddress = data.getParcelableExtra("extra_profile_address");
                // An OK result without an address ends the presenter's loading; one with an
                // address selects it.
                if (profileAddress == null) {
                    presenter.onLoadingDismissed();
                } else {
                    presenter.selectAddress(profileAddress);
                }
            } else if (requestCode == RequestCode.RQ_ADD_CARD) {
                // After a card is added the presenter is asked for payment info again.
                presenter.onPaymentInfoRequested();
            }
        }
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // Without arguments these defaults reach the module: no order, no store, no repeat.
        String orderId = null;
        String storeId = null;
        boolean repeatOrder = false;
        final Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString("order_id", null);
            storeId = args.getString("store_id", null);
            orderViewType = args.getInt("orderViewType", 1);
            repeatOrder = args.getBoolean("repeat_order", false);
            vdId = args.getString("vd_id", null);
            openCheckout = args.getBoolean("open_checkout", false);
        }

        // Reuse a vending device remembered for this store if it was saved less than 24 hours ago
        if (StringUtils.isEmpty(vdId) && !StringUtils.isEmpty(storeId)) {
            // Entries are kept per store id as JSON of a vending event.
            String json = RefrigeratorOpener.getVendingPrefs().getString(storeId, "");
            if (!StringUtils.isEmpty(json)) {
                VendingDeviceEvent event = JsonUtils.fromJson(json, VendingDeviceEvent.class);
                Date nowDate = new Date();
                // Both times are whole hours since the epoch. Saved at hour 1000, the device is
                // reused up to hour 1023 and cleared from hour 1024, so the window ends between 23
                // and 24 hours after saving.
                long nowHours = TimeUnit.MILLISECONDS.toHours(nowDate.getTime());
                long prevHours = TimeUnit.MILLISECONDS.toHours(event.getDateTime().getTime());
                if (prevHours + 24 > nowHours) {
                    vdId = event.getVendingDeviceId();
                } else {
                    // An expired entry clears the stored vending prefs, not just this store's
                    // entry.
                    RefrigeratorOpener.clearVendingPrefs();
                }
            }
        }

        // The module gets this fragment, the ids, the order view flag and the resolved device id;
        // injectFragment then sets presenter, so presenter is only usable after this call.
        DaggerOrderComponent.builder()
                .setDependencies(Application.getAppComponent())
                .setOrderModule(new OrderModule(this, orderId, storeId, orderViewType == 0, repeatOrder, vdId))
                .build()
                .injectFragment(this);
    }

    @Override
    public void onDestroy() {
        // Each onCreate builds a new presenter, so the one that ends with this fragment lets go of
        // the cart events.
        if (presenter instanceof OrderActivityPresenter) {
            ((OrderActivityPresenter) presenter).onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        // These views are looked up in the holder layout chosen by newInstance's layout argument.
        toolbar = view.findViewById(R.id.app_toolbar);
        errorLabel = view.findViewById(R.id.error_label);
        ViewStateController.Builder builder = new ViewStateController.Builder()
                .loadingView(view.findViewById(R.id.holder_loadingUi))
                .contentView(view.findViewById(R.id.fragmentHolder))
                .errorView(view.findViewById(R.id.holder_errorUi))
                .setOverlayLoadingView(view.findViewById(R.id.order_checkoutLoadingUi));
        // Loading, content and error views fade in and out when switched; the overlay view is set
        // as the overlay loading view.
        stateLayout = builder.fadeInAnimation(R.anim.new_fade_in).fadeOutAnimation(R.anim.new_fade_out).build();
        // The holder's own toolbar becomes the activity's toolbar each time the view is created.
        getBaseActivity().setToolbar(toolbar);
        if (openCheckout) {
            getBaseActivity().enableDrawerToggle();
        }
        requireActivity().setTitle(R.string.shopping_cart);
        // An empty child manager means a fresh start, so the presenter loads; restored children
        // mean the screens are back already, and the drawer toggle is turned off unless the cart
        // is on top.
        if (getChildFragmentManager().getFragments().isEmpty()) {
            presenter.onViewReady(openCheckout);
        } else if (!(getCurrentFragment() instanceof ShoppingCartFragment)) {
            getBaseActivity().disableDrawerToggle();
        }
    }
}
