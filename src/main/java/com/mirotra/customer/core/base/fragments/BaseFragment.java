/*
 * Fragment base that inflates a layout chosen by arguments, logs lifecycle events under the
 * subclass's tag and ties subscriptions to the view and resume lifetimes. onCreate reads the
 * layout id and menu flag from arguments, then from saved state; onCreateView inflates that
 * layout; onViewCreated creates viewDisposables and exposes the root view to findView only while
 * onViewReady runs. Subscriptions given to track join viewDisposables and are unsubscribed in
 * onDestroyView, while resumeDisposables lives from onResume to onPause. At most one Dialog,
 * PopupMenu and BaseDialogFragment are held at once; each is replaced, cleared on its own
 * dismissal, or closed by dismissAll.
 */
package com.mirotra.customer.core.base.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.common.helpers.FocusTracker;
import com.mirotra.customer.core.common.helpers.FocusTrackerProvider;
import com.mirotra.customer.core.common.helpers.Logger;
import rx.subscriptions.CompositeSubscription;
import com.mirotra.customer.core.common.rx.DisposableTracker;

/**
 * Base fragment class, pass layout id using arguments bundle with key LAYOUT_ID_ARG
 * Override onViewReady to initialize views and other stuff including all listeners
 * findView to get simplified access to View inside root view
 * showDialog and showPopupMenu to maintain these UIs visibility
 */
public abstract class BaseFragment extends androidx.fragment.app.DialogFragment implements DisposableTracker,
        FocusTrackerProvider {

    /**
     * Key read from both the arguments bundle and the saved state bundle.
     */
    public static final String LAYOUT_ID_ARG = "layoutIdArg";

    /**
     * Read from arguments and saved state, but onSaveInstanceState writes only the layout id, so
     * after a restore the flag comes from arguments alone.
     */
    public static final String SHOW_MENU_ARG = "showMenuArg";

    /**
     * Starts as whatever the subclass set before onCreate; arguments override it, and saved state
     * overrides both.
     */
    protected int layoutId;

    private boolean showMenu;

    private Dialog dialog;
    private PopupMenu popupMenu;
    private BaseDialogFragment dialogFragment;
    /**
     * Non-null only from onViewCreated to onDestroyView; track uses null to tell that no view
     * exists.
     */
    protected CompositeSubscription viewDisposables;
    /**
     * Non-null only between onResume and onPause.
     */
    protected CompositeSubscription resumeDisposables;

    private final FocusTracker disposables = new FocusTracker();

    /**
     * Set only for the duration of onViewReady; null at all other times.
     */
    private View rootView;

    /**
     * Acts on whichever view has focus; when no view has focus, the keyboard is left as it is.
     */
    public static void hideSoftKeyboard(FragmentActivity activity) {
        if (activity == null) {
            Logger.error("hideSoftKeyboard activity is null");
            return;
        }

        final InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        final View view = activity.getCurrentFocus();
        if (view != null && imm != null) {
            view.clearFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        dialog = null;
    }

    private void onPopupMenuDismissed(PopupMenu menu) {
        popupMenu = null;
    }

    private void onDialogFragmentDismissed(DialogInterface dialogInterface) {
        dialogFragment = null;
    }

    private static void showKeyboard(InputMethodManager im, EditText editText) {
        im.showSoftInput(editText, 0);
    }

    /**
     * Focus is requested before the context check, so with a null context focus still moves but no
     * keyboard is shown.
     */
    public static void showSoftKeyboard(EditText editText, Context context) {
        if (editText == null) return;
        editText.requestFocus();
        if (context == null) return;
        final InputMethodManager im =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im == null) return;

        // show the keyboard after a short delay
        editText.postDelayed(() -> showKeyboard(im, editText), 200);

    }

    @Override
    public rx.Subscription track(rx.Subscription disposable) {
        if (viewDisposables == null) {
            if (!disposable.isUnsubscribed()) {
                disposable.unsubscribe();
            }
        } else {
            viewDisposables.add(disposable);
        }
        return disposable;
    }

    @Override
    public FocusTracker getFocusTracker() {
        return disposables;
    }

    protected abstract String getLogTag();

    /**
     * Adds the fragment on top of the placeholder without removing what is there. The animations
     * map to (enter, exit, popEnter, popExit) = (enterAnim, 0, 0, exitAnim), so enterAnim plays on
     * add and exitAnim when the entry is popped.
     */
    protected void replaceChildFragment(Fragment fragment, int placeHolderId, int enterAnim, int exitAnim) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.setCustomAnimations(enterAnim, 0, 0, exitAnim);
        transaction.add(placeHolderId, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Fields are nulled here as well as in the dismiss callbacks, so the held references are gone
     * even before those callbacks run.
     */
    public void dismissAll() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    public void onSearchSubmitted() {
        hideSoftKeyboard(getActivity());
    }

    /**
     * Works only inside onViewReady; anywhere else rootView is null and this throws
     * NullPointerException.
     */
    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Casts the host, so it throws ClassCastException when the host is not a DrawerActivity;
     * getActivity2 does the same with BaseActivity.
     */
    public DrawerActivity getBaseActivity() {
        return (DrawerActivity) getActivity();
    }

    public boolean handlesBackPress() {
        return false;
    }

    protected void setOnClickListenerById(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
    }

    /**
     * Hook called with the inflated view; findView and track into viewDisposables both work here.
     */
    protected void onViewReady(View view) {
    }

    /**
     * Records and tracks the dialog but does not show it; null only closes the current one.
     */
    public void showDialog(Dialog dialog) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        this.dialog = dialog;
        if (dialog != null) {
            dialog.setOnDismissListener(this::onDialogDismissed);
        }
    }

    public void showPopupMenu(PopupMenu newPopUpMenu) {
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
        }

        this.popupMenu = newPopUpMenu;

        if (newPopUpMenu != null) {
            newPopUpMenu.setOnDismissListener(this::onPopupMenuDismissed);
        }
    }

    /**
     * The previous fragment is dismissed; the new one is not shown here. Its dismiss listener
     * clears the field when it closes.
     */
    public void showDialogFragment(BaseDialogFragment dialogFragment) {
        if (this.dialogFragment != null) {
            this.dialogFragment.dismiss();
            this.dialogFragment = null;
        }
        this.dialogFragment = dialogFragment;

        if (dialogFragment != null) {
            dialogFragment.setDismissListener(this::onDialogFragmentDismissed);
        }
    }

    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    protected void focusAndShowKeyboard(EditText view) {
        showSoftKeyboard(view, getActivity());
    }

    public boolean hasView() {
        return getView() != null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.infoWithTag(getLogTag(), "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle b) {
        Logger.infoWithTag(getLogTag(), "onCreate");
        super.onCreate(b);

        Bundle args = getArguments();
        if (args != null) {
            // Saved state is read after arguments, so it wins. Example: arguments hold layout 5
            // and saved state holds 7, giving layoutId 7.
            layoutId = args.getInt(LAYOUT_ID_ARG, layoutId);
            showMenu = args.getBoolean(SHOW_MENU_ARG, showMenu);
        }

        if (b != null) {
            layoutId = b.getInt(LAYOUT_ID_ARG, layoutId);
            showMenu = b.getBoolean(SHOW_MENU_ARG, showMenu);
        }

        setHasOptionsMenu(showMenu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.infoWithTag(getLogTag(), "onCreateView");

        // Needs a valid layoutId from the subclass, arguments or saved state.
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onDestroy() {
        Logger.infoWithTag(getLogTag(), "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.infoWithTag(getLogTag(), "onDestroyView");
        super.onDestroyView();
        // viewDisposables must be non-null here; it is created in onViewCreated.
        viewDisposables.unsubscribe();
        viewDisposables = null;
        disposables.clear();
    }

    @Override
    public void onPause() {
        Logger.infoWithTag(getLogTag(), "onPause");
        super.onPause();

        // Relies on onResume always preceding onPause, which creates this set.
        resumeDisposables.unsubscribe();
        resumeDisposables = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so that the held dialog fragment also receives them.
        if (dialogFragment != null) {
            dialogFragment.onRequestPermissionsResult(
                    requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        Logger.infoWithTag(getLogTag(), "onResume");
        super.onResume();

        resumeDisposables = new CompositeSubscription();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        Logger.infoWithTag(getLogTag(), "onSaveInstanceState");
        // Stored under the same key onCreate reads, so the layout survives recreation.
        out.putInt(LAYOUT_ID_ARG, layoutId);
        super.onSaveInstanceState(out);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.infoWithTag(getLogTag(), "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Created before onViewReady, so disposables tracked there live until onDestroyView.
        viewDisposables = new CompositeSubscription();
        // Exposed only for onViewReady and cleared right after, so the fragment keeps no reference
        // to the view.
        rootView = view;

        onViewReady(view);

        rootView = null;
    }

    /**
     * Inner class so it can call the enclosing fragment's onSearchSubmitted, which hides the
     * keyboard as soon as the list is dragged.
     */
    public class HideKeyboardOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 1: the list started being dragged
            if (1 == newState) {
                onSearchSubmitted();
            }
        }
    }
}
