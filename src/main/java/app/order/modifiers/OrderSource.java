package app.order.modifiers;

import rx.Observable;

public interface OrderSource {
    /**
     * Single operation; the returned stream type is used as it stands.
     */
    Observable observe();
}
