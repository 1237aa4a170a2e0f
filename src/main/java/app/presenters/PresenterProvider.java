/*
 * Supplies a StoreListPresenter to code that needs one.
 */
package app.presenters;

import com.mirotra.customer.core.browse.injection.presenters.StoreListPresenter;

public interface PresenterProvider {
    StoreListPresenter getPresenter();
}
