/*
 * Inflates scanning_barcode and wraps its LinearLayout root with thirteen required children: the
 * top bar with back button, title and store info, the scanner frame with the barcode view and
 * torch button, the status area, the item list and the bottom bar with its cart button. inflate
 * creates the tree and passes it to bind, which finds each id, stops at the first absent one and
 * throws, and otherwise builds the binding. Container views such as topLayout and bottomBar are
 * bound alongside the views inside them, so callers can reach a group and its members separately.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.yumasoft.ypos.tashkent.customer.R;

/**
 * View binding of scanning_barcode, the self-scan screen of ScanningBarcodeActivity: the barcode
 * scanner, the status line, the scanned items and the cart button.
 */
public final class ScanningBarcodeBinding {
  /**
   * Kept private and read through getRoot, which returns it as a LinearLayout.
   */
  private final LinearLayout rootView;

  public final LinearLayout topLayout;

  public final Button backButton;

  public final TextView menuTitle;

  public final LinearLayout storeInfoButton;

  public final TextView storeName;

  public final FrameLayout scannerFrame;

  /**
   * Typed as DecoratedBarcodeView; if the view with this id is of another type, the assignment in
   * bind throws ClassCastException, not the missing-view error.
   */
  public final DecoratedBarcodeView barcodeScanner;

  public final ImageButton torchButton;

  public final FrameLayout statusContainer;

  public final TextView statusText;

  public final RecyclerView itemsList;

  public final LinearLayout bottomBar;

  public final Button cartLabel;

  /**
   * Private, so instances come only from bind after all thirteen views are found.
   */
  private ScanningBarcodeBinding(LinearLayout rootView, LinearLayout topLayout, Button backButton,
      TextView menuTitle, LinearLayout storeInfoButton, TextView storeName,
      FrameLayout scannerFrame, DecoratedBarcodeView barcodeScanner, ImageButton torchButton,
      FrameLayout statusContainer, TextView statusText, RecyclerView itemsList,
      LinearLayout bottomBar, Button cartLabel) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.backButton = backButton;
    this.menuTitle = menuTitle;
    this.storeInfoButton = storeInfoButton;
    this.storeName = storeName;
    this.scannerFrame = scannerFrame;
    this.barcodeScanner = barcodeScanner;
    this.torchButton = torchButton;
    this.statusContainer = statusContainer;
    this.statusText = statusText;
    this.itemsList = itemsList;
    this.bottomBar = bottomBar;
    this.cartLabel = cartLabel;
  }

  public View getRootView() {
    return getRoot();
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ScanningBarcodeBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the root without parent-built LayoutParams, so its layout_ attributes
    // from the XML are dropped.
    return inflate(inflater, null, false);
  }

  public static ScanningBarcodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added by hand when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.scanning_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree with a LinearLayout root that holds these ids, whether or not inflate
   * produced it.
   */
  public static ScanningBarcodeBinding bind(View rootView) {
    int id;
    // Each child is looked up in turn; the first one missing is named in the error below.
    missingId: {
      // Lookup order only decides which id the error names when several views are absent; a
      // complete layout binds the same way in any order.
      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.menuTitle;
      TextView menuTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuTitle == null) {
        break missingId;
      }

      id = R.id.storeInfoButton;
      LinearLayout storeInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoButton == null) {
        break missingId;
      }

      id = R.id.storeName;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.scannerFrame;
      FrameLayout scannerFrame = ViewBindings.findChildViewById(rootView, id);
      if (scannerFrame == null) {
        break missingId;
      }

      id = R.id.barcodeScanner;
      DecoratedBarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      id = R.id.torchButton;
      ImageButton torchButton = ViewBindings.findChildViewById(rootView, id);
      if (torchButton == null) {
        break missingId;
      }

      id = R.id.statusContainer;
      FrameLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.itemsList;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.cartLabel;
      Button cartLabel = ViewBindings.findChildViewById(rootView, id);
      if (cartLabel == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; another root type throws
      // ClassCastException here.
      return new ScanningBarcodeBinding((LinearLayout) rootView, topLayout, backButton, menuTitle,
          storeInfoButton, storeName, scannerFrame, barcodeScanner, torchButton, statusContainer,
          statusText, itemsList, bottomBar, cartLabel);
    }
    // For example, a layout without torchButton breaks out with id set to R.id.torchButton, so the
    // message ends in id/torchButton, even if later views such as statusText are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
