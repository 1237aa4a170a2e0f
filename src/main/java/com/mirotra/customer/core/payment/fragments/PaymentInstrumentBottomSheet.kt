/*
 * Lets the user pick a payment instrument from a bottom sheet. When the view is created, it shows
 * a loading overlay, subscribes to the order presenter's payment stream and fills a RecyclerView
 * with what arrives. Choosing a regular or promoted item hands it to the presenter and dismisses
 * the dialog. A stream error is logged, shown in an error dialog, and the overlay is hidden. When
 * the dialog is shown, the sheet is collapsed with a screen-high peek height, and a callback is
 * added later that dismisses it once dragged below collapsed.
 */
package com.mirotra.customer.core.payment.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mirotra.customer.core.common.helpers.Logger
import com.mirotra.customer.core.common.helpers.ViewStateController
import com.mirotra.customer.core.common.network.ErrorMapper
import com.mirotra.customer.core.payment.adapters.PaymentTypeAdapter
import com.mirotra.customer.core.payment.fragments.PaymentInstrumentFragment.PaymentHost
import com.yumasoft.ypos.tashkent.customer.R
import viewbinding.PaymentInstrumentBinding
import analytics.Analytics
import host.HasOrderPresenter

class PaymentInstrumentBottomSheet : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "PaymentInstrumentBottomSheet"

        @JvmStatic
        fun newInstance(): PaymentInstrumentBottomSheet {
            return PaymentInstrumentBottomSheet()
        }
    }

    private var binding: PaymentInstrumentBinding? = null
    private var instrumentsAdapter: PaymentTypeAdapter? = null
    private var loadingOverlay: ViewStateController? = null
    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    /**
     * Set in onCreateDialog and used by the select listeners to dismiss the sheet.
     */
    private var dialog: BottomSheetDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PaymentInstrumentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once this is null, the safe calls in the stream callback and in setupBottomSheet skip
        // their view work instead of throwing.
        binding = null
    }

    @SuppressLint("CutPasteId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tracked again each time the view is recreated.
        Analytics.trackScreen("mirotra.customer.order.paymentTypes")

        // Switches between the loading view and the recycler view with fade animations. It must
        // exist before loadInstruments runs, because loadInstruments and showError call it with
        // !!.
        loadingOverlay = ViewStateController.Builder()
            .setLoadingView(view.findViewById(R.id.loading_ui))
            .setContentView(binding!!.recyclerView)
            .setFadeInAnimation(R.anim.new_fade_in)
            .setFadeOutAnimation(R.anim.new_fade_out)
            .build()

        requireActivity().setTitle(R.string.payment_instrument)

        // The layout manager is set before any adapter is attached, so the list can lay out as
        // soon as loadInstruments delivers data.
        binding!!.recyclerView.setLayoutManager(LinearLayoutManager(getContext()))

        loadInstruments()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        this.dialog = dialog
        dialog.setOnShowListener(DialogInterface.OnShowListener { di ->
            setupBottomSheet(
                di
            )
        })
        return dialog
    }

    /**
     * Requires the host activity to implement HasOrderPresenter and its presenter to
     * be a PaymentHost.
     */
    private fun getPresenter(): PaymentHost {
        val activity = requireActivity() as HasOrderPresenter
        return activity.orderPresenter
    }

    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            behavior = BottomSheetBehavior.from(bottomSheet)
            behavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
            // The peek height is the full screen height in pixels, so a 2400 px tall screen gives
            // a 2400 px peek and the collapsed sheet shows as much content as fits.
            behavior!!.peekHeight = Resources.getSystem().displayMetrics.heightPixels
            // If binding is already null, nothing is posted and the dismiss-on-drag callback is
            // never attached.
            binding?.sheetContent?.post(Runnable { this.expandSheet() })
        }
    }

    private fun expandSheet() {
        // Does nothing when setupBottomSheet found no sheet view.
        if (behavior != null) {
            behavior!!.addBottomSheetCallback(HideOnSlideCallback(this))
        }
    }

    private fun loadInstruments() {
        loadingOverlay!!.showLoading()

        // Each emission builds a new adapter and replaces the previous one, so the list shows the
        // most recently emitted instruments.
        getPresenter().getPaymentsStream()
            .subscribe({ paymentInstruments ->
                instrumentsAdapter = PaymentTypeAdapter(paymentInstruments, getContext())
                instrumentsAdapter!!.setSelectListener { item ->
                    getPresenter().onPaymentSelected(item, false)
                    // Regular and promoted selections go to separate presenter methods, and each
                    // closes the sheet once the presenter has been told.
                    dialog!!.dismiss()
                }
                instrumentsAdapter!!.setPromotedSelectListener { item ->
                    getPresenter().onPromotedPaymentSelected(item, false)
                    dialog!!.dismiss()
                }
                binding?.recyclerView?.adapter = instrumentsAdapter
                // The overlay is hidden only after the adapter is attached, so the content fades
                // in already filled.
                loadingOverlay!!.hideLoading()
            }) { e -> showError(e) }
    }

    private fun showError(e: Throwable) {
        Logger.logException(e)
        // getContext() returns null once the fragment is detached. In that case no dialog appears,
        // but the overlay is still hidden.
        getContext()?.let { ErrorMapper.showErrorDialog(e, it) }
        loadingOverlay!!.hideLoading()
    }

    // Closes the sheet once it is dragged below its collapsed position.
    private class HideOnSlideCallback (private val dialog: PaymentInstrumentBottomSheet) : BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // The offset runs from 0 when collapsed to -1 when hidden. Any downward drag past
            // collapsed, such as -0.1, dismisses the sheet, while offsets above 0 while expanding
            // are ignored.
            if (slideOffset < 0) {
                dialog.dismiss()
            }
        }
    }
}
