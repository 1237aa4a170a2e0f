package app.storelist;

import reactive.Observable;

/**
 * Something that exposes an Observable target.
 */
public interface Targeted {
    Observable getTarget();
}
