/*
 * Lets the user say whether they have a third-party points card and turns that choice into a line
 * of text placed in front of the order's existing notes. The view fields bound in onViewReady are
 * read by the other handlers, each of which checks hasView() or runs during the view lifecycle
 * first. The "no card" radio starts checked. Each radio click and each edit of the card number
 * calls updateDoneButtonState. That method shows or hides the card section and enables Done only
 * when the current choice can be submitted. Done runs submitNotes, which builds the text and
 * passes it to the order presenter of the host activity.
 */
package com.mirotra.customer.core.order.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatButton;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.yumasoft.ypos.tashkent.customer.R;
import analytics.Analytics;
import host.HasOrderPresenter;

public class EditThirdPartyPointsFragment extends BaseFragment {
    private ViewGroup cardDetailsContainer;
    private RadioButton noCardRadio;
    private RadioButton haveCardRadio;
    private EditText cardNumberInput;
    private RadioButton keepPointsRadio;
    private RadioButton spendPointsRadio;
    private AppCompatButton doneButton;
    private TextWatcher textWatcher;
    /**
     * Label text of the keep/spend radio the user last clicked. It stays null until one is
     * clicked, and while it is null a card answer cannot be submitted. Choosing "no card" does not
     * reset it.
     */
    private String selectedDetails;
    /**
     * Notes the order already had, read from the arguments. They are appended after the newly
     * built line.
     */
    private String notes;

    /**
     * Only afterTextChanged does any work: it re-evaluates the Done button after every edit of the
     * card number.
     */
    private class ThirdPartyPointsTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateDoneButtonState();
        }
    }

    /**
     * The host activity must implement HasOrderPresenter, otherwise this cast throws
     * ClassCastException.
     */
    private OrderView getPresenter() {
        return ((HasOrderPresenter) getActivity()).getOrderPresenter();
    }

    private static final String TAG = "EditThirdPartyPointsFragment";

    /**
     * Nothing is stored here, because submitNotes reads noCardRadio.isChecked() directly; the
     * click only refreshes visibility and the button.
     */
    private void onNoCardClicked(View v) {
        updateDoneButtonState();
    }

    private void onHaveCardClicked(View v) {
        updateDoneButtonState();
    }

    private void onKeepPointsClicked(View v) {
        // The radio's visible text is stored as is and goes word for word into the note.
        selectedDetails = keepPointsRadio.getText().toString();
        updateDoneButtonState();
    }

    private void onSpendPointsClicked(View v) {
        selectedDetails = spendPointsRadio.getText().toString();
        updateDoneButtonState();
    }

    private void onDoneClicked(View v) {
        submitNotes();
    }

    /**
     * The arguments carry the layout id under "layoutIdArg" and the existing notes under "notes",
     * which onViewCreated reads back.
     */
    public static EditThirdPartyPointsFragment newInstance(String notes) {
        Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.order_f_edit_third_party_points);
        arguments.putString("notes", notes);
        EditThirdPartyPointsFragment fragment = new EditThirdPartyPointsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void submitNotes() {
        Context context = getContext();

        // Returns without doing anything when the fragment is detached or has no view, so no view
        // field is touched then.
        if (context == null || !hasView())
            return;

        String newNotes;

        onSearchSubmitted();

        // Example: with no card the result is "<prefix label>: <no-card label>\n", and any card
        // number typed earlier is ignored.
        if (noCardRadio.isChecked()) {
            String promptWithoutCard = context.getString(R.string.thirdPartyPoints_label_haveCardNo);
            newNotes = String.format("%s: %s\n", context.getString(R.string.thirdPartyPoints_label_prefix), promptWithoutCard);
        } else {
            String cardDetails = cardNumberInput.getText().toString();
            // Returns silently when the card details are incomplete. This matches the rule under
            // which updateDoneButtonState keeps Done disabled.
            if (selectedDetails == null || TextUtils.isEmpty(cardDetails))
                return;
            // Example: card "1234" and the keep radio labelled "Keep" give "<prefix label>: 1234
            // Keep\n".
            newNotes = String.format("%s: %s %s\n", context.getString(R.string.thirdPartyPoints_label_prefix), cardDetails, selectedDetails);
        }

        // The new line goes first and the old notes follow it unchanged. Empty or null notes add
        // nothing.
        if (!TextUtils.isEmpty(notes))
            newNotes += notes;

        getPresenter().onNotesEdited(newNotes, null);
    }

    private void updateDoneButtonState() {
        if (!hasView())
            return;

        // With "no card" checked, the card section is hidden and Done is always enabled. Otherwise
        // the section is shown and Done needs both a card number and a keep/spend choice.
        if (noCardRadio.isChecked()) {
            cardDetailsContainer.setVisibility(View.GONE);
            doneButton.setEnabled(true);
        } else {
            cardDetailsContainer.setVisibility(View.VISIBLE);

            String cardDetails = cardNumberInput.getText().toString();
            boolean hasCardDetails = !TextUtils.isEmpty(cardDetails);
            // TextUtils.isEmpty treats null as empty, so a choice that has not been made yet
            // counts as missing.
            boolean hasSelectedDetails = !TextUtils.isEmpty(selectedDetails);

            doneButton.setEnabled(hasCardDetails && hasSelectedDetails);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View v) {
        cardDetailsContainer = (ViewGroup) v.findViewById(R.id.card_details_container);
        noCardRadio = (RadioButton) v.findViewById(R.id.no_card);
        haveCardRadio = (RadioButton) v.findViewById(R.id.have_card);
        cardNumberInput = (EditText) v.findViewById(R.id.card_number);
        keepPointsRadio = (RadioButton) v.findViewById(R.id.keep_points);
        spendPointsRadio = (RadioButton) v.findViewById(R.id.spend_points);
        doneButton = (AppCompatButton) v.findViewById(R.id.edit_done);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching here pairs with the attach in onResume, so the watcher is registered only
        // while resumed and is never added twice.
        cardNumberInput.removeTextChangedListener(textWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        cardNumberInput.addTextChangedListener(textWatcher);
        // Refreshes at once, because the text or checked state may have changed while no watcher
        // was attached.
        updateDoneButtonState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.order.thirdPartyPoints");

        Bundle arguments = getArguments();
        getActivity().setTitle(R.string.thirdPartyPoints_title);
        // The watcher is created here, before onResume attaches it, since onViewCreated runs
        // earlier in the fragment lifecycle.
        textWatcher = new ThirdPartyPointsTextWatcher();

        if (arguments != null) {
            notes = arguments.getString("notes");
        }

        // Checked in code rather than by a click, so no click handler runs. The first refresh in
        // onResume then hides the card section.
        noCardRadio.setChecked(true);

        noCardRadio.setOnClickListener(v -> this.onNoCardClicked(v));
        haveCardRadio.setOnClickListener(v -> this.onHaveCardClicked(v));
        keepPointsRadio.setOnClickListener(v -> this.onKeepPointsClicked(v));
        spendPointsRadio.setOnClickListener(v -> this.onSpendPointsClicked(v));
        doneButton.setOnClickListener(v -> this.onDoneClicked(v));
    }
}
