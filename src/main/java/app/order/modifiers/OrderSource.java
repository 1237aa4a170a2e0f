package app.order.modifiers;

import ei.e_2;

public interface OrderSource {
    /**
     * Single operation; the returned stream type is used as it stands.
     */
    e_2 observe();
}
