/*
 * Asks for an email address and reports the outcome to its target fragment through
 * onActivityResult. OK validates the field. Valid input is sent with RESULT_OK as a
 * JSON-serialized EMAIL Contact under the "payment_email" extra, and the emailSent flag stops
 * onDismiss from also sending RESULT_CANCELED. Any other way of closing, including the cancel
 * button, reports RESULT_CANCELED with an empty intent. A target fragment must be set before the
 * dialog is shown.
 */
package com.mirotra.customer.core.order.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mirotra.customer.core.base.fragments.BaseDialogFragment;
import com.mirotra.customer.core.common.helpers.Validators;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.profile.network.dtos.Contact;
import com.yumasoft.ypos.tashkent.customer.R;

public class EnterEmailDialog extends BaseDialogFragment {
    private static final String TAG = "EnterEmailDialog";
    EditText emailField;
    /**
     * Set only after a successful submit; onDismiss reads it to choose between the OK and cancel
     * results.
     */
    private boolean emailSent;

    public EnterEmailDialog() {
    }

    public static EnterEmailDialog newInstance() {
        Bundle args = new Bundle();
        EnterEmailDialog fragment = new EnterEmailDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void dismissDialog() {
        dismiss();
    }

    private void submitEmail() {
        String email = emailField.getText().toString();

        String errorMsg = Validators.validateEmail(email);
        boolean isValid = errorMsg == null;
        // Invalid input shows the validator's message on the field and leaves the dialog open.
        if (!isValid) {
            emailField.setError(errorMsg);
            return;
        }

        Contact contact = new Contact();
        contact.contactValue = email;
        contact.contactType = Contact.ContactType.EMAIL;
        Intent intent = new Intent();
        intent.putExtra("payment_email", JsonUtils.getGson().toJson(contact));

        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        // Must be set before dismiss(), because dismissing runs onDismiss, which checks it.
        emailSent = true;
        dismiss();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!emailSent) {
            Intent intent = new Intent();
            // Reached through the cancel button or any other dismissal without a successful
            // submit.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, intent);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated without a parent; the dialog supplies its own container.
        View dlgView = inflater.inflate(R.layout.order_d_enter_email, null);
        emailField = (EditText) dlgView.findViewById(R.id.order_email);

        // The positive button gets a null listener here, and its real handler is attached in
        // onDialogShow.
        builder.setView(dlgView)
                .setPositiveButton(R.string.dialogOkButton, null)
                .setNegativeButton(R.string.dialogCancelButton, this::onCancelClick);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener((d) -> onDialogShow(dialog, d));
        return dialog;
    }

    private void onDialogShow(AlertDialog dialog, DialogInterface d) {
        // Replace the positive button's handler so the dialog stays open on invalid input
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this::onOkClick);
    }

    private void onOkClick(View v) {
        submitEmail();
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        dismissDialog();
    }
}
