/*
 * Contract for objects exposing a raw RxJava Observable as their target.
 */
package app.storelist;

import rx.Observable;

public interface Targeted {
    Observable getTarget();
}
