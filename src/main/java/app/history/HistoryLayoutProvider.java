/*
 * Returns the plain order list item layout, which subclasses can override.
 */
package app.history;

import com.yumasoft.ypos.tashkent.customer.R;

public class HistoryLayoutProvider {

    public int getLayout() {
        return R.layout.history_li_order;
    }
}
