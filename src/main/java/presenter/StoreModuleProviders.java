/*
 * Adapts a StoreModule to javax.inject.Provider, so that each get() call asks the module for a
 * presenter.
 */
package presenter;

import com.mirotra.customer.core.store.injection.presenter.StoreMenuPresenter;

import dagger.internal.Preconditions;

public final class StoreModuleProviders implements javax.inject.Provider<StoreMenuPresenter> {
    private final StoreModule module;

    public StoreModuleProviders(StoreModule module) {
        this.module = module;
    }

    @Override
    public StoreMenuPresenter get() {
        return providePresenter(module);
    }

    public static StoreModuleProviders create(StoreModule module) {
        return new StoreModuleProviders(module);
    }

    /**
     * Dagger's Preconditions.checkNotNull throws with the given message if the module returns
     * null, so get() never hands out null.
     */
    public static StoreMenuPresenter providePresenter(StoreModule instance) {
        return Preconditions.checkNotNull(instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
