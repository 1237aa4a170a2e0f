/*
 * Scans QR codes with the device camera and opens the store or tenant they point to. Tapping the
 * QR icon builds a barcode detector and a camera source and shows the surface view. The camera
 * starts once the surface exists and camera permission is held; otherwise permission is requested,
 * and a grant restarts the scanner. Detections are posted to the UI thread, where the surface
 * view's visibility acts as a gate so that one scan is handled per start. A store link looks up
 * the cached store and opens its menu. An alias link loads stores filtered by tenant alias and
 * opens either the single store or the main screen.
 */
package com.mirotra.customer.core.common.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.result.StoreResponse;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.PreferencesHelper;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.mirotra.customer.core.store.entity.StoreColumn;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;
import com.mirotra.customer.core.store.network.dtos.StoreFilter;

import com.yumasoft.ypos.tashkent.customer.R;

import rx.Observable;

import java.io.IOException;
import java.util.List;

import modifier.ModifierBundle;
import app.cart.StoreRepository;

public class ScannerPageFragment extends BaseFragment {
    private static final String LOG_TAG = "ScannerPageFragment";

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Its visibility doubles as the scan gate: detections are handled only while it is VISIBLE.
     */
    SurfaceView surfaceView;
    /**
     * Holds the raw text of the last handled barcode.
     */
    String scannedValue = "";
    /**
     * Rebuilt on each startScanner call; the surface callback starts and stops whichever source is
     * current.
     */
    private com.google.android.gms.vision.CameraSource cameraSource;
    /**
     * Taken from the app component in the constructor, so the app component must be ready when the
     * fragment is created.
     */
    private final StoreRepository storeRepository;
    /**
     * Besides showing the hint, its post() moves detection handling onto the UI thread.
     */
    TextView tapText;

    public ScannerPageFragment() {
        storeRepository = Application.getAppComponent().getStoreRepository();
    }

    private void onQrIconClick(View v) {
        startScanner();
    }

    /**
     * Each filter that observeStoreFilter emits is adjusted for the alias and used for a fresh
     * store fetch, and the result is handled; an error anywhere in the chain ends in onLoadError.
     */
    final void loadTenantByAlias(String alias) {

        Application.getAppComponent().getUserComponent().observeStoreFilter()
                .map(filter -> applyStoreFilter(alias, filter))
                .flatMap(filter -> loadStores(filter))
                .subscribe(ans -> handleScanResult(alias,ans), e -> onLoadError(e));
    }

    /**
     * Mutates and returns the same filter instance. Polyline conditions are removed and the
     * distance is set to 100000000. For a non-empty alias, an EQUALS/AND condition on TENANT_ALIAS
     * is added; for example, alias "cafe" gains TENANT_ALIAS EQUALS "cafe". A null or empty alias
     * adds no tenant condition.
     */
    private static AbstractStoreFilter applyStoreFilter(String filterTenantAlias, AbstractStoreFilter filter) {
                filter.removeConditionsFor(StoreColumn.POLYLINE.selectorValue);
        filter.setDistance(100000000);

        if (filterTenantAlias != null && !StringUtils.isEmpty(filterTenantAlias)) {
                    filter.addCondition(new FilterCondition(filterTenantAlias, StoreColumn.TENANT_ALIAS.selectorValue, StoreFilter.FilterOperator.EQUALS, StoreFilter.Conjunction.AND));
        }

        return filter;
    }

    /**
     * Pairs the fetched stores with the filter's settings in the ModifierBundle that
     * handleScanResult reads.
     */
    private static ModifierBundle buildStoreResult(AbstractStoreFilter filter, List foundStores) {
        return new ModifierBundle(
                foundStores,
                filter.getSettings(),
                false);
    }

    /**
     * Fetches with the arguments 0 and 100 and this class's name, then wraps the page together
     * with the filter that produced it.
     */
    private Observable<ModifierBundle> loadStores(AbstractStoreFilter filter) {
        return storeRepository.fetchStoresPageByQuery(filter, 0, 100,"ScannerPageFragment")
                .map(
                        storesPage -> buildStoreResult(filter, storesPage));
    }

    /**
     * Navigates to the first option's id; the looked-up store only signals that the lookup
     * succeeded.
     */
    private void openStore(ModifierBundle stores, StoreResponse store) {
        Navigation.startStoreMenu(requireActivity(), stores.options.get(0).id);
    }

    private void showQrError(Throwable t) {
        DialogHelper.createErrorDialog(requireActivity(), getString(R.string.wrong_qr));
    }

    /**
     * A null bundle or empty options shows the wrong-QR dialog. Otherwise the first option's
     * tenant id is saved when present. Exactly one option with an id stores qr_store_id, drops
     * qr_alias and opens that store after a cached lookup. Two or more options store the alias,
     * drop the store id and open the main screen. A single option with an empty id does nothing
     * more.
     */
    private void handleScanResult(String aliasOrScan, ModifierBundle stores) {
        if (stores != null && !StringUtils.isEmpty(stores.options)) {
            if(stores.options.get(0).tenant!=null && stores.options.get(0).tenant.tenantId!=null)
                PreferencesHelper.setString("tenant_id",stores.options.get(0).tenant.tenantId);
            int len = stores.options.size();
            if (len == 1 && !StringUtils.isEmpty(stores.options.get(0).id)) {
                PreferencesHelper.setString("qr_store_id", stores.options.get(0).id);
                PreferencesHelper.removeKey("qr_alias");

                Application.getAppComponent()
                        .getBrowseComponent()
                        .getCachedStore(stores.options.get(0).id)
                        .subscribe(
                                item -> openStore(stores, item),
                                e -> showQrError(e));
            } else if (len > 1) {
                PreferencesHelper.setString("qr_alias", aliasOrScan);
                PreferencesHelper.removeKey("qr_store_id");

                Navigation.startMain(ScannerPageFragment.this.requireActivity());
            }
        } else {
            DialogHelper.createErrorDialog(ScannerPageFragment.this.requireActivity(), ScannerPageFragment.this.getString(R.string.wrong_qr));
        }
    }

    /**
     * Load failures show the same wrong-QR dialog as an empty result and are logged wrapped in a
     * RuntimeException.
     */
    private void onLoadError(Throwable error) {
        DialogHelper.createErrorDialog(
                ScannerPageFragment.this.requireActivity(),
                ScannerPageFragment.this.getString(R.string.wrong_qr));

        Logger.logException(new RuntimeException(error));
    }


    private void onCancelClick(View v) {
        // Hiding the surface view closes the scan gate and destroys its surface, whose callback
        // then stops the camera.
        surfaceView.setVisibility(View.GONE);
        if (AuthHelper.isLogged()) {
            Navigation.startMainWithProfile(ScannerPageFragment.this.getActivity(), ScreenType.PROFILE);
        } else {
            Navigation.startAuth(ScannerPageFragment.this.requireActivity());
        }
    }

    public static ScannerPageFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.scanner_page);
        ScannerPageFragment fragment = new ScannerPageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The camera source is not started here; it starts in surfaceCreated once the surface view
     * made visible below gets its surface.
     */
    private void startScanner() {

        // 256 selects the QR code format
        com.google.android.gms.vision.Detector barcodeDetector =
                new com.google.android.gms.vision.barcode.BarcodeDetector.Builder(requireActivity())
                        .setBarcodeFormats(256)
                        .build();

        // Requests a 1080x1080 preview with autofocus on.
        cameraSource = new com.google.android.gms.vision.CameraSource.Builder(requireActivity(), barcodeDetector)
                .setRequestedPreviewSize(1080, 1080)
                .setAutoFocusEnabled(true)
                .build();
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    // Without camera permission, the surface is hidden again and permission is
                    // requested with code 201, which onRequestPermissionsResult matches.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        surfaceView.setVisibility(SurfaceView.GONE);
                        androidx.core.app.ActivityCompat
                                .requestPermissions(requireActivity(),
                                        new String[]{Manifest.permission.CAMERA},
                                        201);
                    }
                } catch (IOException e) {
                    // A failed camera start is only printed; no dialog is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Stops the current camera source whenever the surface goes away, for example when
                // the view is hidden.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new ScanCallback(this));
    }

    /**
     * An inner class: it reads surfaceView and writes scannedValue of the enclosing fragment
     * directly, while the fragment field supplies the activity and the strings.
     */
    class ScanCallback implements com.google.android.gms.vision.Detector.Processor {

        final ScannerPageFragment fragment;

        ScanCallback(ScannerPageFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The store id comes from the scanned text. The tenant id is saved only when the whole
         * chain item.data.tenant.tenantId is non-null.
         */
        private void onStoreFound(String storeId, StoreResponse item) {
            if (item != null && item.data != null && item.data.tenant != null && item.data.tenant.tenantId != null) {
                PreferencesHelper.setString("tenant_id", item.data.tenant.tenantId);
            }

            PreferencesHelper.setString("qr_store_id", storeId);
            PreferencesHelper.removeKey("qr_alias");

            Navigation.startStoreMenu(fragment.requireActivity(), storeId);
        }

        private void onStoreError(Throwable t) {
            DialogHelper.createErrorDialog(fragment.requireActivity(), fragment.getString(R.string.wrong_qr));
        }

        private void onBarcodeDetected(SparseArray<com.google.android.gms.vision.barcode.Barcode> barcodes) {
            if (surfaceView.getVisibility() != View.VISIBLE) {
                return;
            }
            surfaceView.setVisibility(SurfaceView.GONE);
            scannedValue = barcodes.valueAt(0).rawValue;

            if (scannedValue.startsWith("ypos://s/")) {
                // replaceAll removes every occurrence of the prefix, not only the leading one.
                final String storeId = scannedValue.replaceAll("ypos://s/", "");

                Application.getAppComponent().getBrowseComponent().getCachedStore(storeId)
                        .subscribe(
                                item -> onStoreFound(storeId, item),
                                e -> onStoreError(e));
            } else if (scannedValue.startsWith("ypos://a/")) {
                final String tenantAlias = scannedValue.replaceAll("ypos://a/", "");

                loadTenantByAlias(tenantAlias);
            } else {
                DialogHelper.createErrorDialog(fragment.requireActivity(), fragment.getString(R.string.wrong_qr));
            }
        }

        @Override
        public void receiveDetections(com.google.android.gms.vision.Detector.Detections detections) {

            final SparseArray<com.google.android.gms.vision.barcode.Barcode> barcodes = detections.getDetectedItems();
            if (barcodes.size() != 0) {
                fragment.tapText.post(() -> onBarcodeDetected(barcodes));
            }
        }

        @Override
        public void release() {
            Toast.makeText(fragment.requireActivity(), "To prevent memory leaks barcode scanner has been stopped", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean handlesBackPress() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 201, issued from surfaceCreated, is handled; other codes are ignored.
        switch (requestCode) {
            case 201: {
                // A single granted result restarts the whole scanner with a new detector and
                // camera source; any other result shows the permission-denied dialog.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startScanner();
                else {
                    DialogHelper.createErrorDialog(ScannerPageFragment.this.requireActivity(), ScannerPageFragment.this.getString(R.string.camera_permission_is_not_granted));
                }
                return;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView imageQr = (ImageView) view.findViewById(R.id.image_qr);
        tapText = (TextView) view.findViewById(R.id.text_tap_qr);
        ImageView cancelButton = (ImageView) view.findViewById(R.id.cancel_btn);
        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);

        // Starts hidden so the scan gate stays closed until startScanner shows the surface.
        surfaceView.setVisibility(View.GONE);

        tapText.setText(R.string.tap_qr_code);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            imageQr.setTooltipText(getString(R.string.tap_qr_code));
        }

        imageQr.setOnClickListener(v -> onQrIconClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
    }
}
