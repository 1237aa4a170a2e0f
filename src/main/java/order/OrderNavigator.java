/*
 * Lists the screen actions an order flow asks its view layer to perform. These cover showing
 * orders and summaries, loading and refresh states, errors, promo codes, payment and checkout,
 * navigation to other screens, and pickers for address, date, party size and table. It also
 * extends the focus-tracking and disposable-tracking interfaces, so a single implementer supplies
 * both.
 */
package order;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.common.helpers.FocusTrackerProvider;
import com.mirotra.customer.core.common.misc.DialogItem;
import com.mirotra.customer.core.common.misc.MenuAction;
import com.mirotra.customer.core.common.models.Address2;
import com.mirotra.customer.core.common.rx.DisposableTracker;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.vo.Order;
import com.mirotra.customer.core.order.vo.OrderVo;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.store.misc.DeliveryZonesInfo;
import com.mirotra.customer.core.store.network.dtos.MenuItem3;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface OrderNavigator extends FocusTrackerProvider, DisposableTracker {

    /**
     * The two overloads accept either the Order form or the OrderVo form.
     */
    void showOrder(Order order);

    void showOrder(OrderVo order);

    void showLoading();

    void hideLoading();

    /**
     * Shows the order screen, or reloads it when it is already on top.
     */
    void loadOrderDetails();

    void showPaymentInfo();

    void showOrderSummary(OrderVo order);

    /**
     * applied tells whether the codes are already on the order.
     */
    void showPromoCodes(List<String> list,boolean applied);

    void openPromoCodeEntry();

    void showStoreListOnMap(Address2 address);

    void showOrderPlaced();

    void openAddressSearch(String tenantId, String orderType, Date orderDate);

    /**
     * maxPoints is a boxed Integer, so it may be null.
     */
    void showDeliveryDialog(Integer maxPoints, String tenantId);

    void showDateTimePicker(Date date, String title, boolean preventAsap);

    void openLink(String orderId, boolean editable);

    void openCall();

    void showNotes(String notes, boolean editable);

    void openHistory();

    void showOptions(List<MenuAction> actions);

    void showTip(BigDecimal changeFrom);

    void showActionSheet(List<DialogItem> items);

    void openSignIn();

    void openAddressPicker(DeliveryZonesInfo info);

    void showNetworkError(Throwable e);

    void updateToggle(String orderId, boolean checked);

    void showLoadError(Throwable error);

    /**
     * partySize is a boxed Integer and may be null.
     */
    void openPartySize(Integer partySize);

    /**
     * Returns text for a resource id. It is the only method here that returns a value.
     */
    String getString(int res);

    void requestContactVerification();

    void updateOrderItem(Order order);

    void openMap(String storeId);

    void showModifiers(OrderItemDto orderItem, StoreDetails storeDetails, MenuItem3 item);

    void openTableSelection(String tableId, boolean hasDate);

    void openEmail(String storeId, String storeName);

    void showMenu();

    void showVerificationRequired();

    /**
     * setRefreshing and setLoadingState take an on/off flag, unlike the separate showLoading and
     * hideLoading pair.
     */
    void setRefreshing(boolean value);

    void setLoadingState(boolean value);

    void showCheckoutDone();

    void close();

    void showStoreClosed(StoreDetails store);

    void showAddress(String notes);

    void showOrderConfirmation(OrderDto order, StoreDetails storeDetails);

    /**
     * Lets callers show any Fragment beyond the named screens.
     */
    void openFragment(Fragment fragment);

    void openItemNotes(String orderItemId, String notes, boolean editable);

    void showPrivacyPolicy();

    /**
     * Passes the order id and the chosen payment instrument on to checkout.
     */
    void openCheckoutActivity(String orderId, PaymentInstrument instrument);

    void openSplitBill();

}
