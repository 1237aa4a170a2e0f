package com.mirotra.customer.core.base.adapters;

import java.util.List;

/**
 * Finds the delegate of a row: by its item, or by the view type the adapter handed out. A null
 * placeholder item belongs to the first delegate.
 */
public class TypeRegistry {
    private final List<BaseDelegate> delegates;

    public TypeRegistry(List<BaseDelegate> delegates) {
        this.delegates = delegates;
    }

    public BaseDelegate forItem(int position, Object item) {
        for (BaseDelegate delegate : delegates) {
            if (delegate.isForViewType(position, item)) {
                return delegate;
            }
        }
        return delegates.get(0);
    }

    public BaseDelegate forViewType(int viewType) {
        for (BaseDelegate delegate : delegates) {
            if (delegate.getLayoutResIdAlt() == viewType) {
                return delegate;
            }
        }
        throw new IllegalArgumentException("No delegate for view type " + viewType);
    }
}
