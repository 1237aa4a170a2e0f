/*
 * Binds the browse_li_filter_button layout, whose root FrameLayout holds a required rowButton.
 * inflate always inflates without attaching and then adds the view to parent itself when asked,
 * before bind looks the child up by id and throws NullPointerException naming the missing resource
 * if it is absent.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.yumasoft.ypos.tashkent.customer.R;

public final class BrowseFilterButtonBinding {
  private final FrameLayout rootView;

  public final AppCompatButton rowButton;

  /**
   * Same object as rootView; bind casts the root view to fill both fields.
   */
  public final FrameLayout container;

  private BrowseFilterButtonBinding(FrameLayout rootView,
      AppCompatButton rowButton, FrameLayout container) {
    this.rootView = rootView;
    this.rowButton = rowButton;
    this.container = container;
  }

  public View getRootView() {
    return getRoot();
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static BrowseFilterButtonBinding inflate(LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout parameters from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  public static BrowseFilterButtonBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.browse_li_filter_button, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BrowseFilterButtonBinding bind(View rootView) {
    int id;
    // The labeled block lets a failed lookup break to the shared error path below while id still
    // holds the identifier that was missing.
    missingId: {
      id = R.id.rowButton;
      AppCompatButton rowButton = ViewBindings.findChildViewById(rootView, id);
      if (rowButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      FrameLayout container = (FrameLayout) rootView;

      return new BrowseFilterButtonBinding((FrameLayout) rootView, rowButton, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
