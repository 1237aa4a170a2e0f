/*
 * Shows a notes field that is either editable with a done button, or read-only with the button
 * hidden, as the is_editable argument says. newInstance stores the notes, the flag and an
 * associated id. onCreate keeps the id, and onViewCreated fills and configures the views found in
 * onViewReady. On done, the current text and the id go to the host activity's order presenter
 * through onNotesEdited, so the host must implement HasOrderPresenter.
 */
package com.mirotra.customer.core.order.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.order.presenters.OrderView;
import com.yumasoft.ypos.tashkent.customer.R;
import host.HasOrderPresenter;
import analytics.Analytics;

public class EditNotesFragment extends BaseFragment {
    public static final String TAG = "EditNotesFragment";

    private EditText notesInput;
    private String associatedId;
    private AppCompatButton doneButton;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Looked up from the host activity on each call rather than cached.
     */
    private OrderView getPresenter() {
        return ((HasOrderPresenter) getActivity()).getOrderPresenter();
    }

    public static EditNotesFragment newInstance(String notes, boolean isEditable, String associatedId) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_edit_notes);
        args.putString("notes", notes);
        args.putString("associated_id", associatedId);
        args.putBoolean("is_editable", isEditable);
        EditNotesFragment f = new EditNotesFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void onViewReady(View view) {
        notesInput = (EditText) view.findViewById(R.id.user_notes);
        doneButton = view.findViewById(R.id.note_edit_done);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Returned unchanged with the edited text in onNotesEdited, and may be null when none
            // was given.
            associatedId = arguments.getString("associated_id");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onSearchSubmitted runs whenever the view is torn down, not only from the done button, so
        // leaving the screen without pressing done still triggers it.
        onSearchSubmitted();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("mirotra.customer.common.note");

        final Bundle arguments = getArguments();
        String notes = null;
        boolean isEditAvailable = false;
        if (arguments != null) {
            // Missing arguments or a missing flag mean read-only.
            isEditAvailable = arguments.getBoolean("is_editable", false);
            notes = arguments.getString("notes");
        }

        getActivity().setTitle(R.string.notes);
        doneButton.setVisibility(isEditAvailable ? View.VISIBLE : View.GONE);
        doneButton.setOnClickListener(this::onDoneClicked);
        // A read-only note gets a disabled field and no keyboard; only the editable case calls
        // focusAndShowKeyboard.
        notesInput.setEnabled(isEditAvailable);
        if (isEditAvailable) {
            focusAndShowKeyboard(notesInput);
        }
        notesInput.setText(notes);
        // Focus is requested in both modes, after the text is set.
        notesInput.requestFocus();
    }

    private void onDoneClicked(View button) {
        // onSearchSubmitted runs before the presenter hears about the new notes, and runs again
        // from onDestroyView once the view goes away.
        onSearchSubmitted();
        getPresenter().onNotesEdited(notesInput.getText().toString(), associatedId);
    }
}
