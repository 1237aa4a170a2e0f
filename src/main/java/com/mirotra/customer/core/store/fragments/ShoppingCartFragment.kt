/*
 * Shows the cart's draft order for the store chosen by a parent fragment, and lets the user check
 * out, clear the cart or open the store menu. When the view is created, one Rx chain loads the
 * order, tags each item with its menu category, records the current tenant, then fetches the store
 * to decide whether notes are shown. The result goes to applyOrder and any failure goes to
 * onOrderError. The parent, reached through HasOrderPresenter, supplies the order id, store id and
 * read-only flag, and it receives edits, refreshes and close requests. The load chain, the save
 * path, clearing and onPause all share draftOrder.
 */
package com.mirotra.customer.core.store.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.mirotra.customer.core.auth.AuthHelper
import com.mirotra.customer.core.base.fragments.BaseFragment
import com.mirotra.customer.core.common.application.Application
import com.mirotra.customer.core.common.helpers.Logger
import com.mirotra.customer.core.common.helpers.Navigation
import com.mirotra.customer.core.common.helpers.ViewAnimations
import com.mirotra.customer.core.common.helpers.ViewStateController
import com.mirotra.customer.core.common.utils.StringUtils
import com.mirotra.customer.core.order.model.OrderModel
import com.mirotra.customer.core.order.network.dtos.OrderDto
import com.mirotra.customer.core.order.network.dtos.OrderItemDto
import com.mirotra.customer.core.order.presenters.OrderView
import com.mirotra.customer.core.store.adapters.OrderAdapter
import com.mirotra.customer.core.store.network.dtos.MenuCategory
import com.mirotra.customer.core.store.network.dtos.StoreBase
import com.mirotra.customer.core.store.network.dtos.StoreDetails
import com.mirotra.customer.core.store.network.dtos.StoreDetails2
import analytics.Analytics
import host.HasOrderPresenter
import app.cart.MenuModel
import rx.Single
import app.order.modifiers.OrderStockLimiter
import viewbinding.ShoppingCartBinding
import com.yumasoft.ypos.tashkent.customer.R
import javax.inject.Inject

class ShoppingCartFragment : BaseFragment() {

    companion object {
        private const val TAG = "ShoppingCartFragment"

        @JvmStatic
        fun create(): ShoppingCartFragment {
            // The layout resource goes into the arguments under the "layoutIdArg" key before the
            // fragment is returned.
            val bundle = Bundle()
            bundle.putInt("layoutIdArg", R.layout.store_f_shopping_cart)

            val fragment = ShoppingCartFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Injected in onCreate, so every non-null assertion on it relies on onCreate having run first.
     */
    @JvmField
    @Inject
    var orderCart: OrderModel? = null

    /**
     * Non-null only between onCreateView and onDestroyView; most uses go through safe calls, so a
     * late callback does nothing instead of touching a dead view.
     */
    private var binding: ShoppingCartBinding? = null

    /**
     * Set by the load chain, cached again on save and pause, and set to null when the cart is
     * cleared.
     */
    private var draftOrder: OrderDto? = null
    /**
     * Filled from the repository's current store during loading and passed along with each item
     * edit.
     */
    private var tenant: StoreDetails2? = null
    /**
     * Built in onViewCreated; the non-null assertions in the callbacks require that it already
     * exists.
     */
    private var stateLayout: ViewStateController? = null

    /**
     * Null when there is no parent fragment; a parent that does not implement HasOrderPresenter
     * makes the cast throw ClassCastException.
     */
    private val parentPresenter: OrderView? get() {
        val parentFragment = getParentFragment() as HasOrderPresenter?
        return if (parentFragment != null) {
            parentFragment.orderPresenter
        } else {
            null
        }
    }

    /**
     * Emits true when notes should be shown: either the store has no tenant or its order notes are
     * not disabled. For example, a tenant with isOrderNotesDisabled true gives false, and a null
     * tenant gives true whatever the flag says.
     */
    private fun loadStore(storeId: String?): Single<Boolean> {
        val storesModule = Application.getAppComponent().storeRepository
        val storeSingleResult = storesModule.getStore(storeId)
        return storeSingleResult.map { storeFullDto: StoreDetails ->
            val store: StoreBase? = storeFullDto.tenant
            store == null || !storeFullDto.isOrderNotesDisabled
        }
    }

    private fun showEmptyState() {
        stateLayout!!.showEmpty()
    }

    /**
     * Removes the cached order under the parent's order id (null without a parent), drops the
     * local copy, logs the clear and switches to the empty view.
     */
    private fun clearDraftOrder() {
        val parent = parentPresenter
        orderCart!!.removeOrder(parent?.orderId)
        draftOrder = null
        Analytics.logClearCart()
        stateLayout!!.showEmpty()
    }

    /**
     * Bound to the checkout button: the draft is written to the cart cache first, and only then is
     * the parent told to refresh.
     */
    private fun saveDraftOrder() {
        orderCart!!.cacheOrder(draftOrder)
        parentPresenter?.onRefreshStarted()
    }

    private fun navigateBack() {
        parentPresenter?.onCloseRequested()
    }

    private fun openStoreMenu() {
        // The menu of the cart's own store, signed in or not; the parent supplies it, and without
        // a parent presenter this throws.
        val storeId: String = parentPresenter?.storeName!!
        Navigation.startStoreMenu(requireActivity(), storeId)
    }

    // *******************************
    // ********** Callbacks **********
    // *******************************
    private fun onSaveClick(v: View) {
        saveDraftOrder()
    }

    private fun onCancelClick(v: View) {
        clearDraftOrder()
    }

    private fun onEmptyButtonClick(v: View) {
        navigateBack()
    }

    private fun onMenuClick(v: View?) {
        openStoreMenu()
    }

    /**
     * A failed load is shown the same way as an empty cart: empty view, bottom bar hidden, and
     * only the message is logged.
     */
    private fun onOrderError(throwable: Throwable) {
        Logger.errorWithTag(TAG, throwable.message)
        stateLayout!!.showEmpty()
        binding?.bottomBar?.visibility = View.GONE
    }

    private fun onItemEdit(orderItem: OrderItemDto) {
        parentPresenter?.submitOrderItem(orderItem, tenant)
    }

    /**
     * Wired as the adapter's note listener; it hands the item to the parent as the selected item.
     */
    private fun onItemRemove(orderItem: OrderItemDto) {
        parentPresenter?.onOrderItemSelected(orderItem)
    }

    private fun applyOrder(order: OrderDto?, showNotes: Boolean) {
        // A cart counts as non-empty if either total quantity or item count is non-zero. Checkout
        // is enabled only for a positive quantity, so itemsCount 2 with totalQuantity 0 shows the
        // list with checkout disabled.
        if (order != null && (order.totalQuantity != 0 || order.itemsCount != 0)) {
            binding?.checkoutButton?.isEnabled = (order.totalQuantity > 0)
            // The rows come from the cart cache, looked up by order id after stock limits are
            // applied, rather than from the order argument itself.
            val orderModel: OrderDto? = orderCart?.getCachedOrder(order.orderId)
            // Each call installs a fresh layout manager and adapter, replacing any earlier ones.
            binding?.itemList?.layoutManager = LinearLayoutManager(context)
            val adapter = OrderAdapter(context, OrderStockLimiter.applyStockLimits(orderModel), showNotes)
            // The adapter can report that its list became empty, which switches this screen to the
            // empty view.
            adapter.setEmptyListener { showEmptyState() }
            adapter.setItemClickListener { orderItem -> onItemEdit(orderItem) }
            adapter.setNoteListener { orderItem -> onItemRemove(orderItem) }
            binding?.itemList?.adapter = adapter

            stateLayout!!.showContent()
            // The bottom bar slides in from the bottom only on the content path.
            binding?.bottomBar?.let {
                ViewAnimations.fadeInWithAnimation(
                    it,
                    null,
                    R.anim.slide_from_bottom
                )
            }
        } else {
            stateLayout!!.showEmpty()
            // Like the error path, this skips the view update when the binding is gone; it runs
            // from the subscription, which is not disposed in onDestroyView.
            binding?.bottomBar?.visibility = View.GONE
        }
    }

    override fun getLogTag() = TAG

    /**
     * Wires checkout and fills the empty-state label, icon and button; each lookup is
     * null-checked, and the empty button is looked up twice, once for its listener and once for
     * its text.
     */
    override fun onViewReady(view: View) {
        binding?.checkoutButton?.setOnClickListener { v -> onSaveClick(v) }
        val emptyButton = view.findViewById<Button>(R.id.empty_button)

        if (emptyButton != null) {
            emptyButton.setOnClickListener { v -> onEmptyButtonClick(v) }
        }
        val emptyLabel = view.findViewById<TextView>(R.id.empty_label)
        if (emptyLabel != null) {
            emptyLabel.setText(R.string.cart_empty)
        }
        val emptyIcon = view.findViewById<ImageView>(R.id.empty_icon)
        if (emptyIcon != null) {
            emptyIcon.setImageResource(R.drawable.ic_shopping_cart_empty)
        }
        val startShopping = view.findViewById<Button>(R.id.empty_button)
        if (startShopping != null) {
            startShopping.setText(R.string.start_shopping)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before any view is created, so orderCart is ready when onViewCreated
        // starts loading.
        Application.getAppComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the root is returned for the fragment to
        // host.
        binding = ShoppingCartBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The draft is cached first, and its unavailable-items list is cleared afterwards, in memory
     * on the draft object.
     */
    override fun onPause() {
        super.onPause()
        if (draftOrder != null) {
            orderCart!!.cacheOrder(draftOrder)
            Logger.infoWithTag(TAG, "Save the current draft order status")
            if (draftOrder!!.unavailableOrderItems != null) {
                draftOrder!!.unavailableOrderItems!!.clear()
                Logger.infoWithTag(TAG, "Clear unavailable order items")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        Analytics.trackScreen("mirotra.customer.cart.list.common")
        val content = view.findViewById<View>(R.id.content_ui)
        // Switches among the loading, content, error and empty views with the given fade
        // animations; applyOrder and the error path pick the view.
        stateLayout = ViewStateController.Builder()
            .setLoadingView(view.findViewById(R.id.loading_ui))
            .setContentView(content)
            .setErrorView(view.findViewById(R.id.error_ui))
            .setEmptyView(view.findViewById(R.id.empty_ui))
            .setFadeInAnimation(R.anim.new_fade_in)
            .setFadeOutAnimation(R.anim.new_fade_out)
            .build()
        activity.setTitle(R.string.shopping_cart)
        // The parent is read once here; without one, both orderId and storeId are null.
        val parent = parentPresenter
        val orderId = parent?.orderId
        val storeId = parent?.storeName
        // The steps run in a fixed order: order, menu, current store, store details. Each step
        // passes the same order object on.
        orderCart!!.loadOrder(orderId)
            .flatMap { orderDto: OrderDto ->
                MenuModel.getInstance().getMenu(storeId)
                    .flatMap { menuCategoryDtos: List<MenuCategory> ->
                        // Copy the menu category of each ordered item into the order item
                        if (!StringUtils.isEmpty(orderDto.orderItems)) {
                            // The break leaves only the innermost loop, so later categories are
                            // still scanned. If an item's id appears in categories A and B, it
                            // ends with B's categoryId.
                            for (orderItem in orderDto.orderItems!!) {
                                for (category in menuCategoryDtos) {
                                    for (menuItem in category.menuItems.orEmpty()) {
                                        if (menuItem.menuItemId == orderItem.menuItemId) {
                                            orderItem.categoryId = category.categoryId
                                            // Every matched item gets the order's store id as its
                                            // menu id (menus are keyed by store), so orderDto.store
                                            // must be non-null whenever any item matches.
                                            orderItem.menuId = orderDto.store.id
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        // Passes the order on with its items now tagged.
                        Single.just(orderDto)
                    }
            }
            .flatMap { orderDto: OrderDto ->
                Application.getAppComponent().storeRepository.currentStore
                    .flatMap { tenantFullDto: StoreDetails2? ->
                        tenant = tenantFullDto
                        Single.just(orderDto)
                    }
            }
            .flatMap { order: OrderDto? ->
                draftOrder = order
                if (order != null) {
                    loadStore(draftOrder!!.storeId)
                } else {
                    loadStore(storeId)
                }
            }
            .subscribe({ showNotes: Boolean ->
                applyOrder(
                    draftOrder,
                    showNotes
                )
            }, { error: Throwable ->
                onOrderError(
                    error
                )
            })

        // The label reflects the login state when the view is created and is not updated later.
        binding?.checkoutButton?.setText(if (AuthHelper.isLoggedIn()) R.string.proceed else R.string.sign_in_button)
        // True only when a parent exists and is not read-only. Editable carts hide cancel and show
        // the menu button, while the other branch hides the menu button and binds cancel to
        // clearing the cart, without changing the cancel button's visibility.
        val hasOrderPresenter = parent?.isReadOnly == false
        if (hasOrderPresenter) {
            view.findViewById<View>(R.id.cancelButton)?.visibility = View.GONE
            val menuButton = view.findViewById<View>(R.id.menuButton)
            menuButton?.visibility = View.VISIBLE
            binding?.menuButton?.setOnClickListener { v -> onMenuClick(v) }
        } else {
            view.findViewById<View>(R.id.menuButton)?.visibility = View.GONE
            binding?.cancelButton?.setOnClickListener { v -> onCancelClick(v) }
        }
    }
}
