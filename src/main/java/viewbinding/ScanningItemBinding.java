/*
 * Inflates scanning_item and wraps its LinearLayout root with five required children: an image, a
 * firstLetter text, name and total texts, and a remove button. inflate builds the row and passes
 * it to bind, which checks each id and throws on the first one missing. Every field is final, so
 * one binding stays tied to one row's views.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.yumasoft.ypos.tashkent.customer.R;

/**
 * View binding of scanning_item, one scanned item of ScanningBarcodeAdapter.
 */
public final class ScanningItemBinding {
  private final LinearLayout rootView;

  public final ImageView image;

  public final TextView firstLetter;

  public final TextView nameText;

  public final TextView totalText;

  public final ImageButton removeButton;

  private ScanningItemBinding(LinearLayout rootView, ImageView image, TextView firstLetter,
      TextView nameText, TextView totalText, ImageButton removeButton) {
    this.rootView = rootView;
    this.image = image;
    this.firstLetter = firstLetter;
    this.nameText = nameText;
    this.totalText = totalText;
    this.removeButton = removeButton;
  }

  public View getRootView() {
    return getRoot();
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent leaves the row without parent-built LayoutParams, so its layout_ attributes from
   * the XML are dropped.
   */
  public static ScanningItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent with attachToParent false still lets the inflater build the row's
   * LayoutParams from that parent, while adding the row stays with the caller.
   */
  public static ScanningItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added by hand when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.scanning_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScanningItemBinding bind(View rootView) {
    int id;
    // Each child is looked up in turn; the first one missing is named in the error below.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.firstLetter;
      TextView firstLetter = ViewBindings.findChildViewById(rootView, id);
      if (firstLetter == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.totalText;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.removeButton;
      ImageButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      // The cast assumes the row's top view is a LinearLayout; any other type throws
      // ClassCastException instead of the missing-view error.
      return new ScanningItemBinding((LinearLayout) rootView, image, firstLetter, nameText,
          totalText, removeButton);
    }
    // For example, a row layout without firstLetter leaves id at R.id.firstLetter, and the message
    // ends in id/firstLetter; later ids are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
