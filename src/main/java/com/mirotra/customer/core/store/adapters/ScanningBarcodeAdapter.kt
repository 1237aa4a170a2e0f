/*
 * Shows scanned order items, one RecyclerView row each, with an image or the name's first letter,
 * a price line and a remove button. The adapter owns the mutable list. Each view holder gets the
 * adapter, the activity and the StoreViewModel so its remove handler can update the view model,
 * remove or rebind its own row and then have the activity refresh its labels. Rows slide in on
 * bind unless listAnimation maps their position to false, and slide out before removal.
 */
package com.mirotra.customer.core.store.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.cart.MenuModel
import app.cart.StoreViewModel
import com.mirotra.customer.core.common.helpers.FormatHelper
import com.mirotra.customer.core.common.helpers.ImageLoader
import com.mirotra.customer.core.order.network.dtos.OrderItemDto
import com.mirotra.customer.core.store.activities.ScanningBarcodeActivity
import com.mirotra.customer.core.store.network.dtos.StoreDetails
import com.yumasoft.ypos.tashkent.customer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import viewbinding.ScanningItemBinding
import java.math.BigDecimal

/**
 * listAnimation is keyed by adapter position, not by item, so after a removal later rows take the
 * flags of the positions they move into.
 */
class ScanningBarcodeAdapter(
    private val activity: ScanningBarcodeActivity,
    private var listItems: ArrayList<OrderItemDto> = arrayListOf(),
    private var store: StoreDetails,
    private var viewModel: StoreViewModel,
    private var listAnimation: Map<Int, Boolean>
) : RecyclerView.Adapter<ScanningBarcodeAdapter.ScanningViewHolder>() {

    class ScanningViewHolder(
        private val activity: ScanningBarcodeActivity,
        private val binding: ScanningItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: OrderItemDto,
            store: StoreDetails,
            viewModel: StoreViewModel,
            position: Int,
            adapter: ScanningBarcodeAdapter,
            animation: Boolean
        ) {
            // Holders are recycled, so each branch resets what the other sets: the image branch
            // clears the letter and the fallback hides the image.
            item.image?.imageId?.let {
                binding.image.visibility = View.VISIBLE
                binding.firstLetter.text = null
                ImageLoader
                    .load(it, 75, true)
                    .placeholder(R.color.transparent)
                    .into(binding.image)
            } ?: run {
                binding.image.visibility = View.INVISIBLE
                binding.firstLetter.text =
                    if (item.name.isNotEmpty()) item.name.substring(0, 1) else null
            }

            binding.nameText.text = item.name

            val menuItem = MenuModel.getInstance().getMenuItem(store.id, item.menuItemId)

            // Prefer the order's own total when the menu item is unknown, then the menu price, then the local price
            var itemPrice = BigDecimal.ZERO
            // For example, an unknown menu item with totalPrice 12.50 shows 12.50, and a known
            // item priced 10 shows 10 even if totalPrice is set. An unknown item with no
            // totalPrice shows localPrice, or zero if that is also null.
            when {
                menuItem == null && item.totalPrice != null -> {
                    itemPrice = item.totalPrice!!
                }
                menuItem != null -> {
                    itemPrice = menuItem.price
                }
                item.localPrice != null -> {
                    itemPrice = item.localPrice!!
                }
            }
            // Throws NullPointerException if the store has no tenant or the tenant has no
            // currency.
            var itemPriceStr = FormatHelper.formatPrice(itemPrice, store.tenant?.currency!!, false)
            // With quantity 3 the line is the formatted price followed by " x 3"; a quantity of 1
            // or less shows the price alone.
            if (item.quantity > 1) {
                itemPriceStr = "$itemPriceStr x ${item.quantity}"
            }

            binding.totalText.text = itemPriceStr

            binding.removeButton.setOnClickListener {
                // The item leaves the view model first, so the quantity read after the 500 ms
                // slide-out already reflects this tap.
                viewModel.removeItem(item)
                val uiScope = CoroutineScope(Dispatchers.Main)
                uiScope.launch {
                    val defaultItemAnimator = DefaultItemAnimator()
                    defaultItemAnimator.supportsChangeAnimations = false
                    val animationView = binding.root.animate()
                    val animationIn =
                        AnimationUtils.loadAnimation(binding.root.context, R.anim.slide_to_right_long)
                    binding.root.startAnimation(animationIn)
                    delay(500)
                    val quantityCurrent = viewModel.getItemQuantity(item)
                    // The match is by reference, so an equal but distinct item is not taken for
                    // this one; -1 means the row is already gone and nothing is notified.
                    val currentPosition = adapter.listItems.indexOfFirst { it === item }
                    // A zero quantity removes the row from the list and the RecyclerView.
                    // Otherwise the row is rebound with the item as payload, but only while the
                    // view model still has an item with this menuItemId.
                    if (quantityCurrent == 0) {
                        // The row's current position is looked up in the adapter's list, so moved
                        // rows are still notified correctly.
                        if (currentPosition != -1) {
                            adapter.listItems.removeAt(currentPosition)
                            adapter.notifyItemRemoved(currentPosition)
                        }
                    } else {
                        val menuItemId = item.menuItemId
                        val isItemInList = viewModel.getItem(menuItemId) != null
                        if (isItemInList && currentPosition != -1) {
                            adapter.notifyItemChanged(currentPosition, item)
                        }
                    }

                    // These activity callbacks and the refresh run in both branches, even when the
                    // row was not found.
                    activity.onItemRemoved()
                    activity.updateCartLabel()

                    viewModel.refresh()
                }
            }

            // This runs on every bind with animation true, including a rebind after
            // notifyItemChanged.
            if (animation) {
                val uiScope = CoroutineScope(Dispatchers.Main)
                uiScope.launch {
                    val defaultItemAnimator = DefaultItemAnimator()
                    defaultItemAnimator.supportsChangeAnimations = false
                    val animationCurrent = binding.root.animate()
                    val animationIn = AnimationUtils.loadAnimation(
                        binding.root.context,
                        R.anim.slide_from_left_long
                    )
                    binding.root.startAnimation(animationIn)
                    delay(400)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanningViewHolder {
        val itemBinding =
            ScanningItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ScanningViewHolder(activity, itemBinding)
    }

    override fun getItemCount(): Int = listItems.size

    override fun onBindViewHolder(holder: ScanningViewHolder, position: Int) {
        val item = listItems[position]
        // A position with no entry animates; with listAnimation {0 to false}, row 0 appears
        // without sliding and row 1 slides in.
        val isAnimation = if (listAnimation[position] == null) true else listAnimation[position]!!
        holder.bind(item, store, viewModel, position, this, isAnimation)
    }
}
