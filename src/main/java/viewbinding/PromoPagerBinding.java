/*
 * Binds the restaurants_li_promos layout, whose root CardView wraps the required promo_pager
 * pager. inflate creates the view unattached, adds it to parent only when attachToParent is set,
 * and bind fails with NullPointerException naming the resource when the pager is missing.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.mirotra.customer.core.common.views.FakeDraggedViewPager;
import com.yumasoft.ypos.tashkent.customer.R;

public final class PromoPagerBinding {
  private final CardView rootView;

  public final FakeDraggedViewPager promoPager;

  private PromoPagerBinding(CardView rootView, FakeDraggedViewPager promoPager) {
    this.rootView = rootView;
    this.promoPager = promoPager;
  }

  public View getRootView() {
    return getRoot();
  }

  public CardView getRoot() {
    return rootView;
  }

  public static PromoPagerBinding inflate(LayoutInflater inflater) {
    // With no parent the root gets no layout parameters from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  public static PromoPagerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.restaurants_li_promos, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PromoPagerBinding bind(View rootView) {
    int id;
    // Breaking out of this block skips the constructor and reaches the error path with id set to
    // the missing view.
    missingId: {
      id = R.id.promo_pager;
      FakeDraggedViewPager promoPager = ViewBindings.findChildViewById(rootView, id);
      if (promoPager == null) {
        break missingId;
      }

      // The root must be a CardView, or the cast throws ClassCastException.
      return new PromoPagerBinding((CardView) rootView, promoPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
