/*
 * Shows a list of promo codes in a RecyclerView through StringListAdapter and, when the editable
 * flag is set, lets the user remove codes, ask for new ones and confirm the list. The list and the
 * flag come from the arguments built by newInstance and are read in onCreate. The view, the
 * adapter and the toolbar edit button are set up in onViewCreated. Edit and confirm go to the host
 * activity's order presenter as a PromoCodesCallback. The edit request hands over this fragment,
 * so applied codes come back through onPromoCodeApplied and are appended to the same list the
 * adapter shows.
 */
package com.mirotra.customer.core.order.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.adapters.ItemLongClickListener;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.misc.DialogItem;
import com.mirotra.customer.core.order.adapters.StringListAdapter;
import com.yumasoft.ypos.tashkent.customer.R;

import analytics.Analytics;
import host.HasOrderPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PromoCodesFragment extends BaseFragment implements ItemLongClickListener, AddPromoCodeFragment.PromoCodeListener {
    public static final String LOG_TAG = "PromoCodesListFragment";

    RecyclerView recyclerView;
    ImageView editButton;
    private StringListAdapter adapter;
    /**
     * Holds the codes in order, and is null rather than empty when there are none, both before any
     * code is added and after the last one is removed.
     */
    private List<String> promoCodes;
    /**
     * Defaults to false, and gates the confirm button, the toolbar edit button, long-click removal
     * and both callbacks.
     */
    private boolean editable;

    private void onEditClicked() {
        PromoCodesCallback callback = getCallback();
        if (!editable || callback == null)
            return;

        callback.onPromoCodesEditRequested(this);
    }

    private void onConfirmClicked() {
        PromoCodesCallback callback = getCallback();
        if (!editable || callback == null)
            return;

        callback.onPromoCodesConfirmed(promoCodes);
    }

    /**
     * Returns null whenever the host activity does not implement HasOrderPresenter, and the edit
     * and confirm handlers then do nothing.
     */
    private PromoCodesCallback getCallback() {
        FragmentActivity hostActivity = getActivity();
        if (hostActivity instanceof HasOrderPresenter) {
            return ((HasOrderPresenter) hostActivity).getOrderPresenter();
        }

        return null;
    }

    private void removePromoCode(String promoCode, DialogInterface dialog) {
        if (promoCodes == null || promoCodes.isEmpty())
            return;

        // Removes only the first matching entry, so with a code added twice one copy stays.
        promoCodes.remove(promoCode);
        // Sets the list back to null, so the next applied code starts a new list in
        // onPromoCodeApplied.
        if (promoCodes.isEmpty())
            this.promoCodes = null;

        adapter.setItems(this.promoCodes);
    }

    private void onConfirmButtonClick(View v) {
        onConfirmClicked();
    }

    private void onEditButtonClick(View v) {
        onEditClicked();
    }

    public static PromoCodesFragment newInstance(List<String> promoCodes, boolean editable) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_promo_codes);

        args.putBoolean("is_editable", editable);

        if (promoCodes != null) {
            // Copied into an ArrayList, as the bundle needs one; a null list adds no key, so
            // onCreate reads null.
            args.putStringArrayList("promo_codes", new ArrayList<>(promoCodes));
        }

        PromoCodesFragment fragment = new PromoCodesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateToolbar(BaseActivity activity) {
        activity.setTitle(R.string.promo_codes_title);
        // The edit button is added only while it has no parent, so repeated calls, on back press
        // or after a code is applied, don't attach it twice.
        if (editable && editButton.getParent() == null) {
            activity.addToolbarButton(editButton);
        }
    }

    @Override
    public void onItemLongClick(int adapterPosition) {
        if (!editable)
            return;

        Context context = getContext();
        // A fragment without a context or a position with no code shows no dialog.
        String promoCode = adapter.getItem(adapterPosition);
        if (context == null || promoCode == null) return;

        List<DialogItem> actions = new ArrayList<>();
        actions.add(new DialogItem(context.getString(R.string.promo_code_remove_label), dialog -> removePromoCode(promoCode, dialog)));
        showDialog(DialogHelper.createListDialog(actions, getContext()));
    }

    @Override
    public boolean handlesBackPress() {
        // Restores this screen's title and edit button, then returns false, reporting the press as
        // not handled here.
        BaseActivity activity = getActivity2();
        updateToolbar(activity);
        return false;
    }

    @Override
    public void onPromoCodeApplied(String promoCode) {
        // A null or empty code is ignored before the toolbar is touched.
        if (TextUtils.isEmpty(promoCode)) return;
        updateToolbar(Objects.requireNonNull(getActivity2()));

        if (promoCodes == null) {
            promoCodes = new ArrayList<>();
        }

        promoCodes.add(promoCode);
        adapter.setItems(promoCodes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("mirotra.customer.order.promoCodes");

        Bundle args = getArguments();
        if (args != null) {
            promoCodes = args.getStringArrayList("promo_codes");
            editable = args.getBoolean("is_editable", false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BaseActivity activity = Objects.requireNonNull(getActivity2());

        Button button = (Button) view.findViewById(R.id.promo_codes_confirm_button);
        button.setOnClickListener(this::onConfirmButtonClick);
        // A read-only list has nothing to confirm, so the button is removed from the layout, not
        // just disabled.
        button.setVisibility(editable ? View.VISIBLE : View.GONE);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent so updateToolbar can attach it to the activity's toolbar.
        editButton = (ImageView)inflater.inflate(R.layout.common_ui_edit_button, null);
        editButton.setOnClickListener(this::onEditButtonClick);

        updateToolbar(activity);

        recyclerView = (RecyclerView) view.findViewById(R.id.promo_codes_recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new StringListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Passes null when no codes were given in the arguments.
        adapter.setItems(promoCodes);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    public interface PromoCodesCallback {
        void onPromoCodesConfirmed(List<String> promoCodes);
        void onPromoCodesEditRequested(AddPromoCodeFragment.PromoCodeListener promoCodeListener);
    }
}
