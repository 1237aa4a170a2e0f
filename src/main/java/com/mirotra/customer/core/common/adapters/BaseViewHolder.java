/*
 * Base RecyclerView view holder that calls initViews from its constructor, so subclasses look up
 * their child views once per holder. It also provides helpers that find views inside the item view
 * and attach or remove click listeners.
 */
package com.mirotra.customer.core.common.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
        // This call runs while a subclass is still in its super constructor, before that
        // subclass's own field initializers run. A subclass field assigned in initViews must
        // therefore have no initializer, or the initializer would overwrite the view found here.
        initViews();
    }

    protected void initViews() {

    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return ((T) itemView.findViewById(id));
    }

    /**
     * Same as findViewById; the adapters' view holders call it under this name.
     */
    protected <T extends View> T findViewById2(int id) {
        return findViewById(id);
    }

    protected void setClickListenerById(int id, View.OnClickListener clickListener) {
        setClickListener(itemView.findViewById(id), clickListener);
    }

    protected void setClickListener(View view, View.OnClickListener clickListener) {
        view.setOnClickListener(clickListener);
    }

    protected void disableClickById(int id) {
        disableClick(itemView.findViewById(id));
    }

    protected void disableClick(View view) {
        // The listener must be cleared before setClickable(false). On Android, setOnClickListener
        // makes the view clickable again even when given null, so reversing these steps would
        // leave the view clickable.
        setClickListener(view, null);
        view.setClickable(false);
    }
}
