/*
 * Binds the single ListView of the chooser sheet. inflate creates the layout and hands its root to
 * bind. bind looks up the list by id and keeps it together with the root, or throws naming the id
 * when the list is absent.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBindings;

import com.yumasoft.ypos.tashkent.customer.R;

/**
 * View binding of chooser_bottom_sheet, the list of actions in ChooserBottomSheetDialog.
 */
public final class ChooserBottomSheetBinding {
  /**
   * bind casts the root to LinearLayout, so a layout whose root is another type throws
   * ClassCastException.
   */
  private final LinearLayout rootView;

  public final ListView listView;

  private ChooserBottomSheetBinding(LinearLayout rootView, ListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  public View getRootView() {
    return getRoot();
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching; the caller adds the returned root itself.
   */
  public static ChooserBottomSheetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ChooserBottomSheetBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added by hand when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.chooser_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChooserBottomSheetBinding bind(View rootView) {
    int id;
    // Each child is looked up in turn; the first one missing is named in the error below.
    missingId: {
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      return new ChooserBottomSheetBinding((LinearLayout) rootView, listView);
    }
    // Reached only after the break, with id still holding R.id.listView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
