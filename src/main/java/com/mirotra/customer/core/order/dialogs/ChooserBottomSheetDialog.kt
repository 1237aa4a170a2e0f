/*
 * Shows a list of MenuAction items in a bottom sheet and passes the tapped row's position to the
 * host activity's order presenter. newInstance stores the actions as JSON in the fragment
 * arguments, and onCreate parses them back with Gson. onViewCreated binds them to an
 * ActionsAdapter and shows or hides a hint. When the dialog is shown, the sheet is collapsed with
 * a peek height equal to the screen height, and on a later main-thread pass a callback is attached
 * that dismisses it once dragged below that position.
 */
package com.mirotra.customer.core.order.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.reflect.TypeToken
import com.mirotra.customer.core.common.misc.MenuAction
import com.mirotra.customer.core.common.network.misc.JsonUtils
import com.mirotra.customer.core.order.adapters.ActionsAdapter
import com.yumasoft.ypos.tashkent.customer.R
import viewbinding.ChooserBottomSheetBinding
import host.HasOrderPresenter

class ChooserBottomSheetDialog : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "ChooserBottomSheetDialog"
        const val ARG_ACTIONS = "actions"
        const val ARG_HINT_RES = "hint_res"

        @JvmStatic
        fun newInstance(actions: List<MenuAction>): ChooserBottomSheetDialog {
            val args = Bundle()
            // Arguments hold the actions as a JSON string, which onCreate turns back into a list,
            // so they are restored when the framework recreates the fragment from its arguments.
            args.putString(ARG_ACTIONS, JsonUtils.getGson().toJson(actions))

            val dialog = ChooserBottomSheetDialog()
            dialog.setArguments(args)

            return dialog
        }
    }

    var actions: List<MenuAction>? = null
    private var hintRes = 0
    private var addressList: View? = null
    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var dialog: BottomSheetDialog? = null
    var binding: ChooserBottomSheetBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments

        if (arguments != null) {
            val json = arguments.getString(ARG_ACTIONS)

            // A missing or empty string leaves actions null.
            if (!TextUtils.isEmpty(json)) {
                val type = ActionListType().type
                actions = JsonUtils.getGson().fromJson<List<MenuAction>>(json, type)
            }

            // -1 means no hint, and onViewCreated then hides the hint view; newInstance never sets
            // this key, so such instances get -1.
            hintRes = arguments.getInt(ARG_HINT_RES, -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChooserBottomSheetBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! makes a layout without hint_v or hint_sublabel fail here with an exception.
        val dialogHintView = view.findViewById<View>(R.id.hint_v)!!
        val dialogHintSublabel = view.findViewById<TextView>(R.id.hint_sublabel)!!
        // Stored so setupBottomSheet can post expandSheet on it, which means onViewCreated must
        // have run before the dialog is shown.
        addressList = view.findViewById(R.id.address_list)

        val listView = binding!!.listView
        listView.setOnItemClickListener(AdapterView.OnItemClickListener { l, v, position, id ->
            onItemClick(
                l,
                v,
                position,
                id
            )
        })
        val adapter = ActionsAdapter(getActivity(), actions)
        listView.adapter = adapter

        if (hintRes != -1) {
            dialogHintView.visibility = View.VISIBLE
            dialogHintSublabel.setText(hintRes)
        } else {
            dialogHintView.visibility = View.GONE
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Kept so onItemClick can hand this dialog to the presenter's click listener.
        this.dialog = dialog
        dialog.setOnShowListener(DialogInterface.OnShowListener { di ->
            setupBottomSheet(
                di
            )
        })
        return dialog
    }

    /**
     * Requires the host activity to implement HasOrderPresenter; otherwise the cast
     * throws.
     */
    private fun onItemClick(l: AdapterView<*>?, v: View?, position: Int, id: Long) {
        val presenterProvider = requireActivity() as HasOrderPresenter
        val listener = presenterProvider.orderPresenter.optionClickListener

        // position is the row index in the order of actions. Nothing happens if the presenter has
        // no listener, and the sheet stays open unless the listener closes it.
        listener?.onClick(dialog, position)
    }

    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            behavior = BottomSheetBehavior.from(bottomSheet)
            behavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
            // Peek height equals the full screen height in pixels. On a 2400 px tall screen the
            // collapsed sheet may be 2400 px tall, so collapsed already shows all content that
            // fits.
            behavior!!.peekHeight = Resources.getSystem().displayMetrics.heightPixels
            // The callback is attached on a later main-thread pass rather than right away, after
            // the state and peek height above are set.
            addressList!!.post(Runnable { this.expandSheet() })
        }
    }

    private fun expandSheet() {
        // Skipped when setupBottomSheet found no sheet view.
        if (behavior != null) {
            behavior!!.addBottomSheetCallback(HideOnSlideCallback(this))
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the generic List<MenuAction> type at runtime. Gson
     * needs it to build MenuAction elements instead of generic maps.
     */
    private class ActionListType : TypeToken<List<MenuAction?>?>()

    // Closes the sheet once it is dragged below its collapsed position.
    private class HideOnSlideCallback (private val dialog: ChooserBottomSheetDialog) : BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // BottomSheetBehavior reports an offset from 0 when collapsed to -1 when hidden. Any
            // drag below collapsed, such as -0.05, dismisses the dialog, while positive offsets
            // while expanding do not.
            if (slideOffset < 0) {
                dialog.dismiss()
            }
        }
    }
}
