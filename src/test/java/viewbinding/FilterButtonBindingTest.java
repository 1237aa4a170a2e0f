/*
 * Runs the view binding classes for the store and browse filter buttons and the promo pager under
 * Robolectric. Inflating with a parent attaches each root to that parent in call order, and each
 * bound field sits directly inside its root. Calling bind on a view that lacks a required ID
 * throws a NullPointerException that names the full resource name of that ID.
 */
package viewbinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * A plain Application runs, so no application class of the app starts during these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterButtonBindingTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            androidx.appcompat.R.style.Theme_AppCompat_Light);

    @Test
    public void inflatedLayoutIsBoundAndAttached() {
        FrameLayout parent = new FrameLayout(context);
        StoreFilterButtonBinding store = StoreFilterButtonBinding.inflate(LayoutInflater.from(context), parent, true);
        assertSame(store.getRoot(), parent.getChildAt(0));
        assertSame(store.getRoot(), store.filterCount.getParent());
        BrowseFilterButtonBinding browse = BrowseFilterButtonBinding.inflate(LayoutInflater.from(context));
        assertSame(browse.getRoot(), browse.rowButton.getParent());
        PromoPagerBinding promo = PromoPagerBinding.inflate(LayoutInflater.from(context), parent, true);
        // This root is attached after the store root, so it sits at index 1.
        assertSame(promo.getRoot(), parent.getChildAt(1));
        assertSame(promo.getRoot(), promo.promoPager.getParent());
    }

    @Test
    public void bindingNamesTheFirstMissingView() {
        FrameLayout empty = new FrameLayout(context);
        try {
            StoreFilterButtonBinding.bind(empty);
            fail();
        } catch (NullPointerException e) {
            // An empty layout fails first on toolbar_filter. Only the end of the message is
            // compared, because the message carries the full resource name with its package.
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/toolbar_filter"));
        }
        View onlyIcon = LayoutInflater.from(context).inflate(com.yumasoft.ypos.tashkent.customer.R.layout.store_v_filter_button, null);
        ((FrameLayout) onlyIcon).removeViewAt(1);
        try {
            StoreFilterButtonBinding.bind(onlyIcon);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: " + context.getResources().getResourceName(
                    com.yumasoft.ypos.tashkent.customer.R.id.toolbar_filterCount), e.getMessage());
        }
    }
}
