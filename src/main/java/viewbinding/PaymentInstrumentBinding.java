/*
 * Inflates the payment_instrument layout and holds its FrameLayout root with two required
 * children, sheetContent and recyclerView. Callers either inflate, which creates the views and
 * hands them to bind, or call bind on a view tree they already have. bind checks every child
 * before building the binding, so a built binding never holds a null field.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.yumasoft.ypos.tashkent.customer.R;

/**
 * View binding of payment_instrument, the payment instrument list of PaymentInstrumentBottomSheet.
 */
public final class PaymentInstrumentBinding {
  private final FrameLayout rootView;

  public final LinearLayout sheetContent;

  public final RecyclerView recyclerView;

  private PaymentInstrumentBinding(FrameLayout rootView, LinearLayout sheetContent,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.sheetContent = sheetContent;
    this.recyclerView = recyclerView;
  }

  /**
   * Returns the same object as getRoot, typed only as View.
   */
  public View getRootView() {
    return getRoot();
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static PaymentInstrumentBinding inflate(LayoutInflater inflater) {
    // With no parent the inflater cannot build LayoutParams for the root, so the root's layout_
    // attributes from the XML are dropped.
    return inflate(inflater, null, false);
  }

  public static PaymentInstrumentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added by hand when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.payment_instrument, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PaymentInstrumentBinding bind(View rootView) {
    int id;
    // Each child is looked up in turn; the first one missing is named in the error below.
    missingId: {
      id = R.id.sheetContent;
      LinearLayout sheetContent = ViewBindings.findChildViewById(rootView, id);
      if (sheetContent == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a FrameLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new PaymentInstrumentBinding((FrameLayout) rootView, sheetContent, recyclerView);
    }
    // id still holds the last id tried, so the message names the first missing child and ends in
    // id/sheetContent or id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
