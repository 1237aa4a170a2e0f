/*
 * Dialog fragment base that logs lifecycle events under the subclass's tag and holds at most one
 * child Dialog and one PopupMenu. Showing a new child dismisses the previous one, each child's
 * dismiss callback clears its field, and onPause dismisses both. An outside dismiss listener can
 * be set and is called whenever this fragment is dismissed.
 */
package com.mirotra.customer.core.base.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.widget.PopupMenu;

import com.mirotra.customer.core.common.helpers.Logger;

public abstract class BaseDialogFragment extends androidx.fragment.app.DialogFragment {

    private Dialog dialog;

    private PopupMenu popupMenu;

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Called when the dialog closes by any route, so a dialog the user closed is no longer held.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        dialog = null;
    }

    private void onPopupMenuDismissed(PopupMenu popupMenu) {
        this.popupMenu = null;
    }

    protected abstract String getLogTag();

    /**
     * Only records newDialog and dismisses the old one; the caller shows it. Passing null just
     * closes the current dialog.
     */
    protected void showDialog(Dialog newDialog) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        this.dialog = newDialog;

        if (newDialog != null) {
            newDialog.setOnDismissListener(this::onDialogDismissed);
        }
    }

    /**
     * Unlike showDialog, null is not accepted here because the listener is set without a check.
     */
    protected void showPopupMenu(PopupMenu newPopUpMenu) {
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
        }

        this.popupMenu = newPopUpMenu;
        newPopUpMenu.setOnDismissListener(this::onPopupMenuDismissed);
    }

    /**
     * The listener set here is what BaseFragment.showDialogFragment uses to learn that this
     * fragment closed.
     */
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle b) {
        Logger.infoWithTag(getLogTag(), "onCreate");
        super.onCreate(b);
    }

    @Override
    public void onDestroyView() {
        Logger.infoWithTag(getLogTag(), "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.infoWithTag(getLogTag(), "onDismiss");
        super.onDismiss(dialog);
        // Called after the base handling, with the same DialogInterface the framework passed in.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onPause() {
        Logger.infoWithTag(getLogTag(), "onPause");
        super.onPause();

        // Закрываем дочерние диалог и попап меню
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    @Override
    public void onResume() {
        Logger.infoWithTag(getLogTag(), "onResume");
        super.onResume();
    }

}
