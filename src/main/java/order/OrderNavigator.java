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

/**
 * Implementers must also provide FocusTrackerProvider and DisposableTracker.
 */
public interface OrderNavigator extends FocusTrackerProvider, DisposableTracker {

    void showOrder(Order order);

    /**
     * Paired with hideLoading.
     */
    void showLoading();

    void hideLoading();

    /**
     * Paired with hideEmpty.
     */
    void showEmpty();

    void hideEmpty();

    void showOrderStatus(OrderVo order);

    /**
     * isDine travels with the tag list.
     */
    void showTags(List<String> list,boolean isDine);

    void clearCart();

    void showStore(Address2 order);

    void showRetry();

    void showDeliveryTime(String title, String delivery, Date date);

    void showCode(Integer code, String text);

    void showDate(Date date, String title, boolean state);

    void showMessage(String title, boolean state);

    void dismissDialog();

    void showNote(String note, boolean state);

    void showRating();

    void showItems(List<MenuAction> items);

    void showTotal(BigDecimal total);

    void showDiscounts(List<DialogItem> list);

    void finish();

    void showStoreFilter(DeliveryZonesInfo order);

    void showNetworkError(Throwable e);

    void showWarning(String message, boolean state);

    void showFailure(Throwable e);

    void showCount(Integer itemsInCart);

    /**
     * Returns the string for a resource id.
     */
    String getString(int res);

    void hideKeyboard();

    void showOrderDetails(Order order);

    void showTitle(String storeName);

    void showPaymentOptions(OrderItemDto orderInfo, StoreDetails storeDetails, MenuItem3 item);

    void showStatus(OrderVo order);

    void showPair(String orderMessage1, String orderMessage2);

    void showCartEmpty();

    void showOffline();

    /**
     * Takes true or false to switch the refreshing state.
     */
    void setRefreshing(boolean value);

    /**
     * Takes true or false to switch the busy state.
     */
    void setBusy(boolean value);

    void showSuccess();

    void close();

    void showStoreInfo(StoreDetails value);

    void showAddress(String string);

    void showItemPrice(OrderDto item, StoreDetails storeDetails);

    void showFragment(Fragment storeFragment);

    void showConfirm(String title, String message, boolean neutraliseButton);

    void refresh();

    void showPaymentMethod(String accountNumber, PaymentInstrument instrument);

}
