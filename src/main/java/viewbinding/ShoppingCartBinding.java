/*
 * Inflates store_f_shopping_cart and wraps its FrameLayout root with the item list, the bottom bar
 * and its cancel, menu and checkout buttons, all required. inflate creates the views and hands the
 * root to bind. bind finds each id below the root and throws on the first one absent, so a built
 * binding has no null fields.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.yumasoft.ypos.tashkent.customer.R;

/**
 * View binding of store_f_shopping_cart, the cart list of ShoppingCartFragment with its bottom bar
 * of buttons.
 */
public final class ShoppingCartBinding {
  private final FrameLayout rootView;

  public final RecyclerView itemList;

  public final LinearLayout bottomBar;

  public final Button cancelButton;

  public final Button menuButton;

  public final Button checkoutButton;

  /**
   * Private, so instances come only from bind after all five children are found.
   */
  private ShoppingCartBinding(FrameLayout rootView, RecyclerView itemList, LinearLayout bottomBar,
      Button cancelButton, Button menuButton, Button checkoutButton) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.bottomBar = bottomBar;
    this.cancelButton = cancelButton;
    this.menuButton = menuButton;
    this.checkoutButton = checkoutButton;
  }

  public View getRootView() {
    return getRoot();
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ShoppingCartBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the root without parent-built LayoutParams, so its layout_ attributes
    // from the XML are dropped.
    return inflate(inflater, null, false);
  }

  public static ShoppingCartBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added by hand when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.store_f_shopping_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree with a FrameLayout root holding these ids, whether or not inflate produced
   * it.
   */
  public static ShoppingCartBinding bind(View rootView) {
    int id;
    // Each child is looked up in turn; the first one missing is named in the error below.
    missingId: {
      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      Button menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.checkoutButton;
      Button checkoutButton = ViewBindings.findChildViewById(rootView, id);
      if (checkoutButton == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; another root type throws ClassCastException
      // here rather than the missing-view error.
      return new ShoppingCartBinding((FrameLayout) rootView, itemList, bottomBar, cancelButton,
          menuButton, checkoutButton);
    }
    // For example, without checkoutButton the block breaks with id set to R.id.checkoutButton, so
    // the message ends in id/checkoutButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
