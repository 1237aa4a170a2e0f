/*
 * Runs a camera scanner that decodes one-dimensional barcodes, looks each code up in the store's
 * menu and adds the matching item to the store's cart. onCreate resolves the store id from the
 * intent or preferences and loads the store, then builds a StoreViewModel whose menuLiveData feeds
 * showCart. Each accepted scan goes barcodeCallback → searchBarcode → addScannedItem →
 * cartManager.addMenuItem, and the cart's next emission rebuilds the list. The searching flag
 * keeps lookups one at a time. itemsSnapshot holds the cart rows as they were before the last add
 * or remove, so showCart can flag rows that are new.
 */
package com.mirotra.customer.core.store.activities

import android.Manifest
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.MenuModel
import app.cart.StoreViewModel
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.mirotra.customer.core.base.activities.BaseActivity
import com.mirotra.customer.core.common.application.Application
import com.mirotra.customer.core.common.helpers.DialogHelper
import com.mirotra.customer.core.common.helpers.Logger
import com.mirotra.customer.core.common.helpers.Navigation
import com.mirotra.customer.core.common.helpers.PreferencesHelper
import com.mirotra.customer.core.common.helpers.ViewAnimations
import com.mirotra.customer.core.common.network.ErrorMapper
import com.mirotra.customer.core.common.utils.AppUtils
import com.mirotra.customer.core.common.utils.DeviceUtils
import com.mirotra.customer.core.order.network.dtos.OrderDto
import com.mirotra.customer.core.order.network.dtos.OrderItemDto
import com.mirotra.customer.core.store.adapters.ScanningBarcodeAdapter
import com.mirotra.customer.core.store.network.dtos.StoreDetails
import com.yumasoft.ypos.tashkent.customer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.util.ArrayList
import java.util.LinkedHashMap
import modifier.MenuItem2
import viewbinding.ScanningBarcodeBinding

class ScanningBarcodeActivity : BaseActivity() {

    companion object {
        private const val TAG = "ScannerBarcodeActivity"
    }

    private var storeId: String? = null
    private var vdId: String? = null
    private var lastCode: String? = null
    private var lastScanTime: Long = 0
    /**
     * Set once the scanner frame height has been computed, so adjustScannerHeight resizes it at
     * most once.
     */
    private var heightSet: Boolean = false
    /**
     * True while a menu lookup is running; barcodeCallback drops every result until searchBarcode
     * clears it on success or error.
     */
    private var searching: Boolean = false
    /**
     * The store loader only shows the store if this is already true; it is set near the end of
     * onCreate.
     */
    private var created: Boolean = false
    private lateinit var binding: ScanningBarcodeBinding
    private var torchOn = false
    private var cartManager: StoreViewModel? = null
    private val context: Context = this
    /**
     * Replaced wholesale by showCart with the current order's item list, so it always mirrors the
     * last cart emission.
     */
    private var scannedItems: ArrayList<OrderItemDto> = arrayListOf()
    /**
     * Copy of scannedItems taken just before an add or remove; showCart treats rows equal to an
     * entry here as old and all others as new.
     */
    private val itemsSnapshot: ArrayList<OrderItemDto> = arrayListOf()

    override fun getLogTag(): String = TAG

    private val barcodeCallback = object : com.journeyapps.barcodescanner.BarcodeCallback {
        override fun barcodeResult(result: com.journeyapps.barcodescanner.BarcodeResult) {
            // This check comes before the time check, so a result that arrives during a lookup
            // does not move lastScanTime.
            if (searching) {
                return // no process second result
            }
            // A result is dropped when result.getText() is null or when less than 3000 ms have passed
            // since the last accepted scan. lastScanTime moves only on accepted results: accepted
            // at 10000 ms, ignored at 12500, accepted again at 13000 because 3000 is not below
            // 3000.
            if (result.getText() == null || SystemClock.elapsedRealtime() - lastScanTime < 3000) {
                Logger.info("More than 3 sec between scan item")
                return
            }
            lastScanTime = SystemClock.elapsedRealtime()
            lastCode = result.getText()
            // lastScanTime was already updated, so even when the store id is missing the next
            // three seconds of results are ignored.
            storeId?.let {
                searchBarcode(it, lastCode)
            } ?: DialogHelper.createErrorDialog(context, getString(R.string.store_id_empty))
        }

        override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScanningBarcodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Retrieve the intent extras
        val intentExtras = intent.extras
        storeId = intentExtras?.getString("extra_store_id")
        vdId = intentExtras?.getString("extra_vd_id")

        // If storeId is null, check for a stored store in the application's storage
        if (storeId == null && !TextUtils.isEmpty(PreferencesHelper.getString2("qr_store_id", ""))) {
            storeId = PreferencesHelper.getString2("qr_store_id", "")
        }

        // Check if storeId is not null
        if (storeId != null) {
            Application.getAppComponent().storeRepository.getStore(storeId!!, true).subscribe({ store ->
                if (store != null) {
                    // If getStore delivers its result synchronously inside onCreate, created is
                    // still false and the error dialog is shown instead of the store.
                    if (created) {
                        showStoreInfo(store)
                        observeStoreItems(store, vdId)
                    } else {
                        Logger.debug("Error get id store")
                        DialogHelper.createErrorDialog(context, getString(R.string.store_id_empty))
                    }
                }
            }, {
                Logger.debug("Error get id store")
                DialogHelper.createErrorDialog(context, getString(R.string.store_id_empty))
            })
        } else {
            // If storeId is still null, show an error dialog
            DialogHelper.createErrorDialog(context, getString(R.string.store_id_empty))
        }

        // Define the supported barcode formats
        val formats = listOf(
            BarcodeFormat.CODABAR,
            BarcodeFormat.CODE_128,
            BarcodeFormat.CODE_39,
            BarcodeFormat.ITF,
            BarcodeFormat.EAN_8,
            BarcodeFormat.EAN_13,
            BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E,
            BarcodeFormat.UPC_EAN_EXTENSION
        )

        // Set the decoder factory and initialize the barcode scanner
        binding.barcodeScanner.barcodeView.decoderFactory = com.journeyapps.barcodescanner.DefaultDecoderFactory(formats)
        // The decoder factory is set first so that continuous decoding uses only the formats
        // listed above.
        binding.barcodeScanner.initializeFromIntent(intent)
        binding.barcodeScanner.decodeContinuous(barcodeCallback)
        binding.barcodeScanner.setStatusText(null)

        // Configure the camera settings
        val settings = binding.barcodeScanner.barcodeView.cameraSettings
        settings.setAutoFocusEnabled(true)
        settings.setFocusMode(com.journeyapps.barcodescanner.camera.CameraSettings.FocusMode.CONTINUOUS)

        // Set the menu title and button text
        binding.menuTitle.text = getString(R.string.restaurantMenuLabel)
        binding.backButton.text = getString(R.string.back_button)

        // Set click listeners for the cart label, menu title, and back button
        binding.cartLabel.setOnClickListener {
            // Opens the order screen for this store and vendor id.
            Navigation.startOrderForResult(this, null, storeId, false, vdId, false)
        }

        binding.menuTitle.setOnClickListener {
            finish()
        }

        binding.backButton.setOnClickListener {
            // Starts the main screen without finishing this one, unlike the menu title, which only
            // finishes.
            Navigation.startMain(context)
        }

        // Request camera permission and handle the result
        val storage = Application.getInstance().storage
        // limit(1).toSingle takes only the first permission answer; a false answer shows a dialog
        // and the status text, and any stream error is logged and shown.
        val result = storage.make(Manifest.permission.CAMERA).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .limit(1).toSingle()

        result.doOnSuccess {
            if (!it) {
                ErrorMapper.showErrorDialogFromApp(Throwable(getString(R.string.camera_permission_is_not_granted)))
                ViewAnimations.setTextWithAnimation(
                    binding.statusText,
                    R.anim.slide_to_bottom,
                    R.string.camera_permission_is_not_granted
                )
            }
        }.subscribe({
        }, {
            Logger.logException(it)
            ErrorMapper.showErrorDialogFromApp(it)
        })

        // Set click listener for the torch button
        binding.torchButton.setOnClickListener { toggleTorch() }

        // Set the color filter for the torch button
        binding.torchButton.setColorFilter(
            ContextCompat.getColor(context, R.color.qr_button_color), PorterDuff.Mode.SRC_IN
        )

        // Set the created flag to true
        created = true

        // Update the cart label
        updateCartLabel()
    }

    /**
     * The binding guard lets this run safely even if onCreate has not inflated the layout yet.
     */
    private fun clearViews() {
        if (::binding.isInitialized) {
            binding.itemsList.removeAllViews()
        }
        scannedItems.clear()
        itemsSnapshot.clear()
    }

    /**
     * Each call creates a fresh StoreViewModel and observes its cart data for this activity's
     * lifecycle.
     */
    private fun observeStoreItems(store: StoreDetails, vdId: String?) {
        cartManager = StoreViewModel(store, vdId)
        cartManager?.menuLiveData?.observe(this, { menuItemsWithTotal ->
            showCart(menuItemsWithTotal)
        })
    }

    /**
     * An empty store id makes this do nothing, so searching stays false and the next scan can be
     * processed.
     */
    private fun searchBarcode(storeId: String?, barcode: String?) {
        if (!TextUtils.isEmpty(storeId)) {
            binding.statusContainer.visibility = View.VISIBLE
            ViewAnimations.setTextWithAnimation(binding.statusText, R.anim.slide_from_top, R.string.start_search_item)
            binding.statusText.gravity = Gravity.START

            searching = true
            MenuModel.getInstance().findMenuItemByName(storeId, barcode).subscribe({ itemBarcode ->
                binding.statusText.gravity = Gravity.CENTER
                if (itemBarcode != null) {
                    // The found item is wrapped as a MenuItem2 and added with the quantity that
                    // came with the barcode lookup.
                    addScannedItem(MenuItem2(itemBarcode), itemBarcode.quantity.toBigDecimal())
                } else {
                    ViewAnimations.setTextWithAnimation(binding.statusText, R.anim.slide_from_bottom, R.string.barcode_not_find)
                }
                // searching is cleared in both branches so that the scanner starts accepting
                // results again.
                searching = false
                binding.statusContainer.visibility = View.GONE
            }, { error ->
                ViewAnimations.setTextWithAnimation(
                    binding.statusText,
                    R.anim.slide_from_bottom,
                    R.string.please_check_network_connection
                )
                binding.statusText.gravity = Gravity.CENTER
                binding.statusContainer.visibility = View.GONE
                searching = false
                Logger.logException(error)
            })
        }
    }

    /**
     * Frame height = display height − (top bar + store info button + bottom bar + 212 dp); e.g.
     * 2000 − (200 + 100 + 150 + 424 at density 2) = 1126 px. While either the top bar or the store
     * info button still measures 0, nothing changes and the next showCart tries again.
     */
    private fun adjustScannerHeight() {
        if (!heightSet) {
            if (binding.topLayout.measuredHeight > 0 && binding.storeInfoButton.measuredHeight > 0) {
                binding.scannerFrame.layoutParams.height =
                    AppUtils.getDisplaySize().y - (binding.topLayout.measuredHeight + binding.storeInfoButton.measuredHeight + binding.bottomBar.measuredHeight + DeviceUtils.dpToPx(
                        context, 212f
                    ).toInt())
                heightSet = true
            }
        }
    }


    /**
     * The torch button is dimmed once the list holds four or more rows: 3 rows gives alpha 1, 4
     * gives 0.5.
     */
    private fun updateItemsAlpha() {
        if (scannedItems.size >= 4) {
            binding.torchButton.alpha = 0.5f
        } else {
            binding.torchButton.alpha = 1f
        }
    }

    /**
     * Builds a position-to-isNew map and a new adapter on every cart emission. Example: orderItems
     * [A, B, C] with snapshot [A, B] gives {0: false, 1: false, 2: true}. Items are compared with
     * ==, so OrderItemDto equality decides what counts as new.
     */
    private fun showCart(order: OrderDto?) {
        if (order != null) {
            val map = LinkedHashMap<Int, Boolean>()
            var index = 0
            // order.orderItems must really be an ArrayList, or this cast throws.
            this.scannedItems = order.orderItems as ArrayList<OrderItemDto>
            for (item in order.orderItems) {
                map[index++] = true
                for (snapshotItem in itemsSnapshot) {
                    if (item == snapshotItem) {
                        map[index - 1] = false
                    }
                }
            }
            // Both the order's store and cartManager are force-unwrapped, so an emission without a
            // store, or one arriving after onDestroy cleared cartManager, throws.
            val store = order.store!!
            val adapter = ScanningBarcodeAdapter(
                this@ScanningBarcodeActivity, scannedItems, store, cartManager!!, map
            )
            binding.itemsList.adapter = adapter
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // With reverseLayout and stackFromEnd, position 0 is drawn at the bottom, so later
            // orderItems entries stack above earlier ones.
            layoutManager.setReverseLayout(true)
            layoutManager.setStackFromEnd(true)
            binding.itemsList.layoutManager = layoutManager
        } else {
            clearViews()
            updateCartLabel()
            // A null order also resets both lists, so the next diff starts from an empty snapshot;
            // it returns before adjustScannerHeight.
            return
        }
        updateCartLabel()
        adjustScannerHeight()
    }

    /**
     * Without a store name the info button is hidden and gets no click handler.
     */
    private fun showStoreInfo(store: StoreDetails) {
        if (store.name != null) {
            binding.storeName.text = store.name
            binding.storeInfoButton.setOnClickListener {
                Navigation.startStoreInfo(
                    this@ScanningBarcodeActivity, storeId, store.name, false
                )
            }
        } else {
            binding.storeInfoButton.visibility = View.GONE
        }
    }

    /**
     * Reads the recent draft order for this store on each call; it gives 0 when there is no order
     * or its item list is null.
     */
    private fun getCartCount(): Int {
        val order = Application.getAppComponent().orderModel.findRecentDraftOrder(storeId, true)
        return if (order?.orderItems == null) 0 else order.itemsCount
    }

    private fun addScannedItem(item: MenuItem2, quantity: BigDecimal) {
        // The snapshot must be taken before addMenuItem, because the resulting cart emission
        // replaces scannedItems and is diffed against this copy.
        itemsSnapshot.clear()
        itemsSnapshot.addAll(scannedItems)
        cartManager?.addMenuItem(item, quantity)
        ViewAnimations.setTextWithAnimation(binding.statusText, R.anim.slide_from_top, R.string.item_added)
    }

    /**
     * Copies the current rows into the snapshot, so the next showCart marks none of the remaining
     * rows as new.
     */
    fun onItemRemoved() {
        itemsSnapshot.clear()
        itemsSnapshot.addAll(scannedItems)
        ViewAnimations.setTextWithAnimation(binding.statusText, R.anim.slide_from_bottom, R.string.item_removed)
    }


    /**
     * Refreshes the count and the torch alpha now. One second later the status text goes back to
     * the scan hint, replacing any "added", "not found" or network message shown in the meantime.
     */
    fun updateCartLabel() {
        binding.cartLabel.text = getString(R.string.menu_button_cart_label, getCartCount())
        updateItemsAlpha()
        CoroutineScope(Dispatchers.Main).launch {
            delay(1000)
            ViewAnimations.setTextWithAnimation(binding.statusText, R.anim.slide_to_bottom, R.string.scan_text_info)
        }
    }

    private fun toggleTorch() {
        // The icon shows the opposite action: with the torch on it displays the "off" icon.
        torchOn = !torchOn
        if (torchOn) {
            binding.barcodeScanner.setTorchOn()
            binding.torchButton.setImageResource(R.drawable.ic_flashlight_off)
            binding.torchButton.setColorFilter(
                ContextCompat.getColor(context, R.color.qr_button_color), PorterDuff.Mode.SRC_IN
            )
        } else {
            binding.barcodeScanner.setTorchOff()
            binding.torchButton.setImageResource(R.drawable.ic_flashlight_on)
            binding.torchButton.setColorFilter(
                ContextCompat.getColor(context, R.color.qr_button_color), PorterDuff.Mode.SRC_IN
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference means later callbacks no longer reach the StoreViewModel through
        // the ?. calls.
        cartManager = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The scanner view gets the key event first; the activity handles it only if the scanner
        // did not.
        return binding.barcodeScanner.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while the activity is not in the foreground.
        binding.barcodeScanner.pause()
    }

    override fun onResume() {
        super.onResume()
        binding.barcodeScanner.resume()
        // Reloads the cart on return, so changes made on other screens such as the order screen
        // appear in the list.
        cartManager?.refresh()
    }

    /**
     * This screen is built from its own layout, so the base activity gets no initial fragment.
     */
    override fun createInitialFragment(): Fragment? {
        return null
    }
}
