/*
 * ListAdapter that draws a list of MenuAction rows, choosing each row's layout from its layout
 * type and filling in an icon, a title and optional secondary text. Observers are kept in a
 * DataSetObservable. The list is stored as given, not copied, so after the owner changes it,
 * notifyDataChanged or notifyDataInvalidated must be called for attached views to refresh.
 */
package com.mirotra.customer.core.order.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.misc.MenuAction;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

public class ActionsAdapter implements ListAdapter {
    private final List<MenuAction> cards;
    private final DataSetObservable observable = new DataSetObservable();
    private final FragmentActivity context;

    public ActionsAdapter(FragmentActivity context, List<MenuAction> cards) {
        this.context = context;
        this.cards = cards;
    }

    public void notifyDataChanged() {
        observable.notifyChanged();
    }

    public void notifyDataInvalidated() {
        observable.notifyInvalidated();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the MenuAction hash codes, and hasStableIds returns false, so list views
        // do not rely on these ids staying the same across data changes.
        return cards.get(i).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getItemViewType(int i) {
        // The view type is the ordinal of the layout type, and it has to stay below
        // getViewTypeCount, which returns the number of DialogItemType constants.
        return cards.get(i).getLayoutType().ordinal();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        MenuAction action = cards.get(i);
        if (convertView == null) {
            // Inflation happens only for a new row. A recycled convertView already has the right
            // layout, because getItemViewType keeps the layout types in separate recycling pools.
            convertView = LayoutInflater.from(context).inflate(action.getLayoutType().layoutRes, viewGroup, false);
        }
        // Background, icon and text visibility are all set on every bind, so a recycled view
        // carries nothing over from the row it showed before.
        convertView.setBackgroundResource(action.visible ? R.color.window_background : R.color.window_background_secondary);
        // getPosition is used as a drawable resource id here, and a value of zero or less hides
        // the icon.
        int iconResId = action.getPosition();
        ImageView imageView = convertView.findViewById(R.id.row_image);
        if (iconResId > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(DrawableUtils.getTintedDrawable(iconResId, R.color.icon_color_primary));
        } else {
            imageView.setVisibility(View.GONE);
        }

        ((TextView) convertView.findViewById(R.id.rowCardName_text)).setText(action.getKey());
        TextView cardNumberTextView = convertView.findViewById(R.id.rowCardNumber_text);
        String text = action.getText();
        // Null or empty text hides the second line, so no blank line is left in the row.
        if (TextUtils.isEmpty(text)) {
            cardNumberTextView.setVisibility(View.GONE);
        } else {
            cardNumberTextView.setText(text);
            cardNumberTextView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return MenuAction.DialogItemType.values().length;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        observable.registerObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        observable.unregisterObserver(dataSetObserver);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }
}
