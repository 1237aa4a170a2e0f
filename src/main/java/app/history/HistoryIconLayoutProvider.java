/*
 * Supplies the order-with-icon list item layout instead of the base one.
 */
package app.history;

import com.yumasoft.ypos.tashkent.customer.R;

public class HistoryIconLayoutProvider extends HistoryLayoutProvider {

    @Override
    public int getLayout() {
        return R.layout.history_li_order_with_icon;
    }
}
