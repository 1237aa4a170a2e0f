/*
 * Binds the store_v_filter_button layout: a root FrameLayout with a required filter icon and
 * filter count text. bind looks up the two children in order and stops at the first missing one,
 * reporting its resource name in a NullPointerException; inflate creates the view unattached and
 * adds it to parent itself only when asked.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.yumasoft.ypos.tashkent.customer.R;

public final class StoreFilterButtonBinding {
  private final FrameLayout rootView;

  /**
   * Refers to the root view itself, not to a child.
   */
  public final FrameLayout container;

  public final ImageView filterIcon;

  public final TextView filterCount;

  private StoreFilterButtonBinding(FrameLayout rootView, FrameLayout container,
      ImageView filterIcon, TextView filterCount) {
    this.rootView = rootView;
    this.container = container;
    this.filterIcon = filterIcon;
    this.filterCount = filterCount;
  }

  public View getRootView() {
    return getRoot();
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static StoreFilterButtonBinding inflate(LayoutInflater inflater) {
    // No parent is given, so no container layout parameters are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static StoreFilterButtonBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.store_v_filter_button, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StoreFilterButtonBinding bind(View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException even when both children exist.
      FrameLayout container = (FrameLayout) rootView;

      // id is reassigned before each lookup so the error path below reports whichever view was
      // missing first.
      id = R.id.toolbar_filter;
      ImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.toolbar_filterCount;
      TextView filterCount = ViewBindings.findChildViewById(rootView, id);
      if (filterCount == null) {
        break missingId;
      }

      return new StoreFilterButtonBinding((FrameLayout) rootView, container, filterIcon,
          filterCount);
    }
    // Reached only through a break; getResourceName turns the stored id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
