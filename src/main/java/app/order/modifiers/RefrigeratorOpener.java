/*
 * Opens a vending refrigerator for a store. It caches and sends a draft order, asks the vending
 * service to open the device, then polls the device status until the door reports open or a retry
 * is offered. Each openRefrigerator call creates its own response counter and awaiting flag, and
 * requestOpen passes both to handleOpenResult for every status response. A successful open saves a
 * timestamped event in the vending preferences under the store id and, two seconds later, shows
 * the store menu filtered by device. Open failures are mapped from error codes to a login message,
 * a bank-card prompt or a generic error.
 */
package app.order.modifiers;

import app.cart.MenuModel;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.result.OpenResult;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.misc.MapPlacemarkViews;
import com.mirotra.customer.core.common.models.VendingDeviceEvent;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.store.network.dtos.DeviceOrderRequest;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Observable;
import api.ApiResponse;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.schedulers.Schedulers;

public class RefrigeratorOpener {

    /**
     * Drops the saved device events of all stores.
     */
    public static void clearVendingPrefs() {
        getVendingPrefs().edit().clear().apply();
    }

    /**
     * Preference file shared by saveLastOrder and clearVendingPrefs; its values are JSON
     * VendingDeviceEvent strings keyed by store id.
     */
    public static SharedPreferences getVendingPrefs() {
        return Application.getInstance().getPreferences("vending_device");
    }

    /**
     * Logs a fixed message and ignores the response.
     */
    private static void logEmptyOrder(ApiResponse r) {
        Logger.info("Empty Order for refrigerator CREATED!!!");
    }

    private static void logOrderError(Throwable t) {
        Logger.error("Error creating order for refrigerator!");
    }

    /**
     * Handler for repeatWhen. Each resubscription waits 500 ms after the previous status call
     * completes, and take(10) ends the repeat after ten, so at most eleven status requests are
     * made.
     */
    private static Observable delayAndLimit(Observable obs) {
        return obs.delay(500, TimeUnit.MILLISECONDS).take(10);
    }

    private static void dismissAndNotify(AlertDialog d, FragmentActivity a, String storeId, String deviceId) {
        d.dismiss();
        Navigation.startStoreMenuFiltered(a, storeId, null, deviceId);
    }

    /**
     * Starts a whole new attempt with fresh counters; the dialog and button arguments are unused.
     */
    private static void retryOpen(FragmentActivity a, String storeId, String deviceId, StoreDetails s, DialogInterface d, int w) {
        openRefrigerator(a, storeId, deviceId, s);
    }

    /**
     * Called once per device status response; cnt counts responses, and awaitingResult stops any
     * later response from acting after the door has been reported open or a retry was offered.
     */
    private static void handleOpenResult(AtomicInteger cnt, AtomicBoolean awaitingResult, AlertDialog awaitDialog,
            FragmentActivity a, String storeId, String deviceId, StoreDetails s, OpenResult openResult) {
        // Counted before any check, so the fifth response triggers the retry offer even if earlier
        // responses carried no data.
        cnt.getAndIncrement();

        if (openResult != null && openResult.data != null && openResult.data.open && awaitingResult.get()) {
            awaitDialog.dismiss();
            AlertDialog vendDialog = DialogHelper.createStyledDialog(a, MapPlacemarkViews.inflateRefrigeratorState(a, true));
            awaitingResult.set(false);
            saveLastOrder(storeId, deviceId);
            // Created on the thread that delivers results, which observeOn makes the main thread,
            // so the delayed navigation runs there as well.
            Handler h = new Handler();
            h.postDelayed(() -> dismissAndNotify(vendDialog, a, storeId, deviceId), 2000);
        } else if (cnt.get() == 5 && awaitingResult.get()) {
            // Still not opened after the fifth status response: offer a retry
            awaitDialog.dismiss();
            // Once this is false, an open reported by a later response of this poll is ignored.
            awaitingResult.set(false);
            DialogHelper.createRetryDialog(a, AppUtils.getString(R.string.door_close_title),
                    AppUtils.getString(R.string.door_close),
                    (DialogInterface d, int w) -> retryOpen(a, storeId, deviceId, s, d, w));
        }
    }

    private static void requestOpen(FragmentActivity a, String deviceId, AtomicInteger cnt,
            AtomicBoolean awaitingResult, String storeId, StoreDetails s, ApiResponse r) {
        // Shown as soon as the open request succeeds; the response itself is not used.
        AlertDialog awaitDialog = DialogHelper.createStyledDialog(a, MapPlacemarkViews.inflateRefrigeratorState(a, false));

        Observable<OpenResult> order = Application.getAppComponent().getVendingService()
                .getDeviceStatus(deviceId)
                .repeatWhen(RefrigeratorOpener::delayAndLimit);

        // Polling runs on the io scheduler, with results delivered through rx.android.schedulers.AndroidSchedulers.mainThread() before any
        // dialog is touched.
        order.subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((OpenResult onext) -> {
                    handleOpenResult(cnt, awaitingResult, awaitDialog, a, storeId, deviceId, s, onext);
                }, error -> Logger.logException(error));
    }

    private static void onBindingDialogConfirm(FragmentActivity a, String storeId,
            DialogInterface dialog, int w) {
        Navigation.startAddBankCard(a, storeId);
    }

    private static void showBindingDialog(FragmentActivity a, String storeId) {
        // Second confirmation step; confirming it opens the add-bank-card screen for the store.
        DialogHelper.createConfirmDialog(a, AppUtils.getString(R.string.bank_card_add_info),
                (dialog, which) -> {
                    onBindingDialogConfirm(a, storeId, dialog, which);
                });
    }

    /**
     * Any open failure that is not a PosErrorContainer shows the generic open error.
     */
    private static void handleOpenError(FragmentActivity a, String storeId, Throwable error) {
        if (!(error instanceof PosErrorContainer)) {
            DialogHelper.createErrorDialog(a, AppUtils.getString(R.string.error_refrigerator_open));
            return;
        }
        PosErrorContainer posErrorContainer = (PosErrorContainer) error;
        // Login is checked first, so a container holding both codes shows only the login message.
        if (posErrorContainer.containsError(ErrorCode.USER_NOT_LOGGED_IN)) {
            DialogHelper.createErrorDialog(a, AppUtils.getString(R.string.user_not_logged_in));
        } else if (posErrorContainer.containsError(ErrorCode.BINDING_NOT_FOUND)) {
            DialogHelper.createConfirmationDialog(a,
                    AppUtils.getString(R.string.binding_error_details),
                    () -> showBindingDialog(a, storeId),
                    null);
        } else {
            DialogHelper.createErrorDialog(a, AppUtils.getString(R.string.error_refrigerator_open));
        }


    }

    public static void openRefrigerator(FragmentActivity activity, String storeId, String deviceId,
            StoreDetails store) {
        // Per-attempt state shared by every status response of this attempt; a retry creates new
        // ones.
        AtomicInteger cnt = new AtomicInteger(0);
        AtomicBoolean awaitingResult = new AtomicBoolean(true);
        OrderDto refrigeratorOrder = new OrderDto();
        // Without store details no draft order is built or sent, but the open request still goes
        // out with a bare OrderDto.
        if (store != null) {
            refrigeratorOrder.store = store;
            // A stored instrument is looked up only when the store takes mobile payment; otherwise
            // paymentType falls to UNKNOWN below.
            if (store.supportsPaymentType(OrderDto.PaymentType.MOBILE)) {
                refrigeratorOrder.paymentInstrument = store.getPaymentProcessor2().getStoredInstrument(
                        store.paymentProcessorHash);
            }
            PaymentInstrument paymentInstrument = refrigeratorOrder.paymentInstrument;
            refrigeratorOrder.paymentType =
                    (paymentInstrument == null) ? OrderDto.PaymentType.UNKNOWN
                            : paymentInstrument.paymentType;
            Date futureMenuDate = MenuModel.getInstance().getFutureMenuDate(storeId);
            refrigeratorOrder.orderType = store.getDefaultServiceType(futureMenuDate);
            refrigeratorOrder.futureMenuDate = futureMenuDate;
            if (store.partySizeEnabled) {
                refrigeratorOrder.partySize = 1;
            }

            refrigeratorOrder.setVendingDeviceId(deviceId);

            // Cached before createOrUpdate2, which sends whatever findRecentDraftOrder returns for
            // this store.
            Application.getAppComponent().getOrderRepository().cacheOrder(refrigeratorOrder);

            // The result is only logged; the openDevice call below does not wait for it.
            Application.getAppComponent().getOrderService().createOrUpdate2(
                            Application.getAppComponent().getOrderRepository().findRecentDraftOrder(storeId, true), null)
                    .subscribe(r -> logEmptyOrder((ApiResponse) r), t -> logOrderError((Throwable) t));
        }

        // Uses the orderId the local OrderDto holds at this moment.
        Application.getAppComponent().getVendingService().openDevice(
                        new DeviceOrderRequest(deviceId, refrigeratorOrder.orderId))
                .subscribe(r -> requestOpen(activity, deviceId, cnt, awaitingResult, storeId, store, r),
                        t -> handleOpenError(activity, storeId, t));
    }

    /**
     * One entry per store, so each new open overwrites that store's previous event.
     */
    private static void saveLastOrder(String storeId, String deviceId) {
        VendingDeviceEvent vendingEvent = new VendingDeviceEvent(deviceId, new Date());
        getVendingPrefs().edit().putString(storeId, JsonUtils.toJson(vendingEvent)).apply();
    }

}
