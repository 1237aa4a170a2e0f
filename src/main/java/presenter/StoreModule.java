/*
 * Keeps a view and a store id given at construction and builds a new StoreMenuPresenter from them
 * on every providePresenter call.
 */
package presenter;

import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;

import views.StoreMenuView;

public class StoreModule {
    private StoreMenuView dependency;
    private String storeId;

    public StoreModule(StoreMenuView dependency, String storeId) {
        this.dependency = dependency;
        this.storeId = storeId;
    }

    public StoreMenuPresenter providePresenter() {
        return new StoreMenuPresenter(dependency, storeId);
    }
}
