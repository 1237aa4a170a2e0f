/*
 * Sends a dialog list click to the MenuAction at the clicked index, passes the dialog to its
 * action, then dismisses the dialog.
 */
package com.mirotra.customer.core.order.dialogs;

import android.content.DialogInterface;

import com.mirotra.customer.core.common.misc.MenuAction;

import rx.functions.Action1;

import java.util.List;

public class ChoiceClickListener implements DialogInterface.OnClickListener {
    List<MenuAction> options;

    public ChoiceClickListener(List<MenuAction> options) {
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which must be a valid index into options; an entry without a listener only dismisses.
        Action1 listener = options.get(which).getListener();
        if (listener != null) {
            listener.call(dialog);
        }
        dialog.dismiss();
    }
}
