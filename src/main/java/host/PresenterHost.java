/*
 * Implementers supply only getStoreMenuPresenter; the date listener falls out of it.
 */
package host;

import com.mirotra.customer.core.common.fragments.EditTimeFragment;
import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;

/**
 * Something that holds the store menu presenter: the menu screen itself, or the activity showing
 * it. The menu presenter also takes the date chosen for a future menu.
 */
public interface PresenterHost {

    StoreMenuPresenter getStoreMenuPresenter();

    /**
     * Compiles only because StoreMenuPresenter is itself a DateListener; overriding this sends the
     * dates elsewhere.
     */
    default EditTimeFragment.DateListener getDateListener() {
        return getStoreMenuPresenter();
    }
}
