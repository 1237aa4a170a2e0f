/*
 * Inflates restaurants_f_open_hours and binds its FrameLayout root with one required child,
 * hoursContainer. inflate builds the tree and calls bind, which throws a NullPointerException
 * naming the id when hoursContainer is absent.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.yumasoft.ypos.tashkent.customer.R;

/**
 * View binding of restaurants_f_open_hours, the opening hours page of StoreOpenHoursFragment; its
 * rows are added to hoursContainer.
 */
public final class StoreHoursBinding {
  private final FrameLayout rootView;

  /**
   * The only child the binding checks; any other views in the layout are left unbound.
   */
  public final LinearLayout hoursContainer;

  private StoreHoursBinding(FrameLayout rootView, LinearLayout hoursContainer) {
    this.rootView = rootView;
    this.hoursContainer = hoursContainer;
  }

  public View getRootView() {
    return getRoot();
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static StoreHoursBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the root without parent-built LayoutParams, so its layout_ attributes
    // are dropped.
    return inflate(inflater, null, false);
  }

  public static StoreHoursBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added by hand when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.restaurants_f_open_hours, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StoreHoursBinding bind(View rootView) {
    int id;
    // Each child is looked up in turn; the first one missing is named in the error below.
    missingId: {
      id = R.id.hoursContainer;
      LinearLayout hoursContainer = ViewBindings.findChildViewById(rootView, id);
      if (hoursContainer == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; another root type throws ClassCastException
      // here.
      return new StoreHoursBinding((FrameLayout) rootView, hoursContainer);
    }
    // With one lookup, id here is always R.id.hoursContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
