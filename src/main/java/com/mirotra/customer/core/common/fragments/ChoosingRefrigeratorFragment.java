/*
 * Shows a scan page for a refrigerator code and opens the matching device. Tapping the QR image
 * creates a QrScanLauncher. The launcher's validator turns each scanned string into a deferred
 * Single. When that Single runs, parseAndOpen splits the text into a key/value pair, looks up the
 * cached store for the key, and hands the pair and the store data to RefrigeratorOpener. The
 * cancel button sends logged-in users to the home or browse screen and everyone else to
 * authentication. The launcher exists only after the first tap, so onResume and onDestroy act on
 * it only when it is non-null.
 */
package com.mirotra.customer.core.common.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.result.StoreResponse;
import app.order.modifiers.RefrigeratorOpener;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ConfigKeys;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.misc.qr.QrScanLauncher;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.utils.DeviceUtils;

import com.yumasoft.ypos.tashkent.customer.R;

import rx.functions.Func1;
import modifier.StringPair;

import rx.Single;

public class ChoosingRefrigeratorFragment extends BaseFragment {
    private static final String LOG_TAG = "ChoosingRefrigeratorFragment";
    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Null until the first tap on the QR image; each later tap replaces it with a new launcher.
     */
    private QrScanLauncher qrScanLauncher;

    public ChoosingRefrigeratorFragment() { }

    @Override
    public boolean handlesBackPress() {
        return true;
    }

    /**
     * Called only after the cached store for pair.key has arrived; the pair's key and value go to
     * the opener together with that store's data.
     */
    private void openVendingDevice(StringPair pair, StoreResponse item) {
        RefrigeratorOpener.openRefrigerator(
                getActivity(),
                pair.key,
                pair.value,
                item.data);
    }

    /**
     * Every lookup failure, whatever its cause, ends in the same wrong-vending-device dialog.
     */
    private void showVendingError(Throwable t) {
        DialogHelper.createErrorDialog(
                ChoosingRefrigeratorFragment.this.requireActivity(),
                ChoosingRefrigeratorFragment.this.getString(R.string.wrong_qr_vending_device));
    }

    /**
     * Returns true on every path that finishes, so the Single's value says nothing about success.
     * A malformed pair (null pair, key or value) shows the wrong-QR dialog. A good pair only
     * starts the store lookup, and the device opens later inside that subscription. An exception
     * from parseStringPair becomes the Single's error.
     */
    private Boolean parseAndOpen(String result) throws Exception {
        StringPair pair = DeviceUtils.parseStringPair(result);

        if (pair == null || pair.key == null || pair.value == null) {
            DialogHelper.createErrorDialog(ChoosingRefrigeratorFragment.this.requireActivity(), ChoosingRefrigeratorFragment.this.getString(R.string.wrong_qr));
        } else {
            Application.getAppComponent()
                    .getBrowseComponent()
                    .getCachedStore(pair.key)
                    .subscribe(
                            item -> openVendingDevice(pair, item),
                            e -> showVendingError(e));
        }

        return true;
    }

    /**
     * fromCallable defers the work: nothing is parsed until something subscribes to the returned
     * Single.
     */
    private Single scanAsync(String result) {
        return Single.fromCallable(() -> parseAndOpen(result));
    }

    /**
     * Each tap builds a fresh launcher around the same validator and then asks for camera
     * permission.
     */
    private void onQrClick(Func1 codeValidator, View v) {
        qrScanLauncher = new QrScanLauncher(this, true, 1, codeValidator);
        qrScanLauncher.requestCameraPermission();
    }

    /**
     * Logged-in users go to the home screen when the config flag is set and to browse otherwise;
     * users who are not logged in go to authentication.
     */
    private void onCancelClick(View v) {
        if (AuthHelper.isLogged()) {
            if (ConfigKeys.isShowHomeScreen()) {
                Navigation.startMainWithProfile(ChoosingRefrigeratorFragment.this.requireActivity(), ScreenType.HOMESCREEN);
            } else {
                Navigation.startMainWithProfile(ChoosingRefrigeratorFragment.this.requireActivity(), ScreenType.BROWSE);
            }
        } else {
            Navigation.startAuth(ChoosingRefrigeratorFragment.this.requireActivity());
        }
    }

    /**
     * Use this factory so the arguments bundle carries the scanner_page layout id under
     * layoutIdArg; the empty constructor alone leaves it unset.
     */
    public static ChoosingRefrigeratorFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.scanner_page);

        ChoosingRefrigeratorFragment fragment = new ChoosingRefrigeratorFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView imageQr = (ImageView) view.findViewById(R.id.image_qr);
        TextView tapText = (TextView) view.findViewById(R.id.text_tap_qr);
        ImageView cancelButton = (ImageView) view.findViewById(R.id.cancel_btn);

        tapText.setText(R.string.tap_refrigerator_code);

        // setTooltipText exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            imageQr.setTooltipText(getString(R.string.tap_refrigerator_code));
        }

        // Adapts the untyped Func1 input to a String and returns the deferred Single, so scanning
        // and opening happen only when the launcher subscribes.
        Func1 codeValidator = code -> scanAsync((String) code);

        imageQr.setOnClickListener(v -> onQrClick(codeValidator, v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        // Users who are not logged in are sent to authentication as soon as the view has been
        // wired.
        if (!AuthHelper.isLogged()) {
            Navigation.startAuth(ChoosingRefrigeratorFragment.this.getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qrScanLauncher != null) {
            qrScanLauncher.dismissDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (qrScanLauncher != null) {
            qrScanLauncher.resetCamera();
        }
    }
}
