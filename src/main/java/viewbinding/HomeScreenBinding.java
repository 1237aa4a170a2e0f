/*
 * Binds the home screen layout. inflate creates it and hands the root to bind. bind looks up every
 * required view in a fixed order and wraps the children of four included blocks in small holder
 * classes. Top-level views are found from the root, but each block's inner views are searched only
 * under that block's own root, so a matching id elsewhere in the tree is not taken. A missing view
 * stops the lookups and throws with its resource name. Otherwise all holders and views are
 * returned in one binding.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.yumasoft.ypos.tashkent.customer.R;

/**
 * View binding of home_screen, the home feed of HomeScreenFragment: its toolbar, the refreshable
 * list, the offline card container and the loading, error and empty blocks.
 */
public final class HomeScreenBinding {
  /**
   * bind casts the root to LinearLayout; a root of another type fails with ClassCastException.
   */
  private final LinearLayout rootView;

  public final SwipeRefreshLayout swipeRefresh;

  public final RecyclerView list;

  public final FrameLayout offlineContainer;

  /**
   * The holder fields expose only the inner views; the block roots found in bind are not kept.
   */
  public final ToolbarLayout toolbarLayout;

  public final LoadingLayout loadingLayout;

  public final ErrorLayout errorLayout;

  public final EmptyLayout emptyLayout;

  private HomeScreenBinding(LinearLayout rootView, SwipeRefreshLayout swipeRefresh,
      RecyclerView list, FrameLayout offlineContainer, ToolbarLayout toolbarLayout,
      LoadingLayout loadingLayout, ErrorLayout errorLayout, EmptyLayout emptyLayout) {
    this.rootView = rootView;
    this.swipeRefresh = swipeRefresh;
    this.list = list;
    this.offlineContainer = offlineContainer;
    this.toolbarLayout = toolbarLayout;
    this.loadingLayout = loadingLayout;
    this.errorLayout = errorLayout;
    this.emptyLayout = emptyLayout;
  }

  public View getRootView() {
    return getRoot();
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root gets no layout params from a container and is never attached.
   */
  public static HomeScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomeScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added by hand when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeScreenBinding bind(View rootView) {
    int id;
    // Each child is looked up in turn; the first one missing is named in the error below.
    missingId: {
      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.offline_container;
      FrameLayout offlineContainer = ViewBindings.findChildViewById(rootView, id);
      if (offlineContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // The block root serves only as the search scope for its toolbar and is not stored.
      LinearLayout toolbarLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutRoot == null) {
        break missingId;
      }

      // Searched under toolbarLayoutRoot, so a toolbar outside this block does not count.
      id = R.id.toolbar;
      Toolbar toolbarLayoutToolbar = ViewBindings.findChildViewById(toolbarLayoutRoot, id);
      if (toolbarLayoutToolbar == null) {
        break missingId;
      }

      // Each holder is built as soon as its block is complete. A later missing view discards it
      // along with the throw.
      ToolbarLayout toolbarLayout = new ToolbarLayout(toolbarLayoutToolbar);

      id = R.id.loading_layout;
      FrameLayout loadingLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayoutRoot == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar loadingLayoutProgress = ViewBindings.findChildViewById(loadingLayoutRoot, id);
      if (loadingLayoutProgress == null) {
        break missingId;
      }

      LoadingLayout loadingLayout = new LoadingLayout(loadingLayoutProgress);

      id = R.id.error_layout;
      FrameLayout errorLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (errorLayoutRoot == null) {
        break missingId;
      }

      // errorView and errorMessage are both looked up under the block root, not one inside the
      // other.
      id = R.id.error_view;
      LinearLayout errorLayoutErrorView = ViewBindings.findChildViewById(errorLayoutRoot, id);
      if (errorLayoutErrorView == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorLayoutErrorMessage = ViewBindings.findChildViewById(errorLayoutRoot, id);
      if (errorLayoutErrorMessage == null) {
        break missingId;
      }

      ErrorLayout errorLayout = new ErrorLayout(errorLayoutErrorView, errorLayoutErrorMessage);

      id = R.id.empty_layout;
      FrameLayout emptyLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayoutRoot == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyLayoutEmptyView = ViewBindings.findChildViewById(emptyLayoutRoot, id);
      if (emptyLayoutEmptyView == null) {
        break missingId;
      }

      // The empty block needs all four of its views. For example, a layout without empty_button
      // fails after the other three are found, and the error names empty_button.
      id = R.id.empty_image;
      ImageView emptyLayoutEmptyImage = ViewBindings.findChildViewById(emptyLayoutRoot, id);
      if (emptyLayoutEmptyImage == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyLayoutEmptyText = ViewBindings.findChildViewById(emptyLayoutRoot, id);
      if (emptyLayoutEmptyText == null) {
        break missingId;
      }

      id = R.id.empty_button;
      Button emptyLayoutEmptyButton = ViewBindings.findChildViewById(emptyLayoutRoot, id);
      if (emptyLayoutEmptyButton == null) {
        break missingId;
      }

      EmptyLayout emptyLayout = new EmptyLayout(emptyLayoutEmptyView, emptyLayoutEmptyImage,
          emptyLayoutEmptyText, emptyLayoutEmptyButton);

      // Reached only when all fifteen lookups succeeded.
      return new HomeScreenBinding((LinearLayout) rootView, swipeRefresh, list, offlineContainer,
          toolbarLayout, loadingLayout, errorLayout, emptyLayout);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The views of the toolbar_layout block.
   */
  public static final class ToolbarLayout {
    public final Toolbar toolbar;

    /**
     * The constructors are package-private, so the holders are made inside this package, here by
     * bind.
     */
    ToolbarLayout(Toolbar toolbar) {
      this.toolbar = toolbar;
    }
  }

  /**
   * The views of the loading_layout block.
   */
  public static final class LoadingLayout {
    public final ProgressBar progress;

    LoadingLayout(ProgressBar progress) {
      this.progress = progress;
    }
  }

  /**
   * The views of the error_layout block.
   */
  public static final class ErrorLayout {
    public final LinearLayout errorView;

    public final TextView errorMessage;

    ErrorLayout(LinearLayout errorView, TextView errorMessage) {
      this.errorView = errorView;
      this.errorMessage = errorMessage;
    }
  }

  /**
   * The views of the empty_layout block.
   */
  public static final class EmptyLayout {
    public final LinearLayout emptyView;

    public final ImageView emptyImage;

    public final TextView emptyText;

    public final Button emptyButton;

    /**
     * The views arrive in the order bind finds them: container, image, text, then button.
     */
    EmptyLayout(LinearLayout emptyView, ImageView emptyImage, TextView emptyText,
        Button emptyButton) {
      this.emptyView = emptyView;
      this.emptyImage = emptyImage;
      this.emptyText = emptyText;
      this.emptyButton = emptyButton;
    }
  }
}
