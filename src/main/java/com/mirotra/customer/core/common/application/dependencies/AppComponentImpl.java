package com.mirotra.customer.core.common.application.dependencies;

import com.mirotra.customer.core.common.adapters.NavDrawerAdapter;
import com.mirotra.customer.core.common.adapters.NavDrawerAdapterMembersInjector;
import com.mirotra.customer.core.common.services.TenantConfig;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.model.OrderModel;
import com.mirotra.customer.core.order.presenters.OrderPresenter;
import com.mirotra.customer.core.order.presenters.OrderPresenterMembersInjector;
import com.mirotra.customer.core.store.adapters.OrderAdapter;
import com.mirotra.customer.core.store.adapters.OrderAdapterMembersInjector;
import com.mirotra.customer.core.store.fragments.MenuItemFragment;
import com.mirotra.customer.core.store.fragments.ShoppingCartFragment;
import com.mirotra.customer.core.store.fragments.StoreFragmentMembersInjector;
import com.mirotra.customer.core.order.vo.OrderVoFactory;
import com.mirotra.customer.core.common.network.NetworkService;
import com.mirotra.customer.core.main.activities.MainActivityMembersInjector;

import app.cart.StoreFilters;
import app.cart.StoreRepository;
import app.country.CountryInfo;
import app.profile.ProfileApi;
import order.api.OrderApi;
import analytics.AnalyticsService;
import cart.CartRepository;
import cart.CartStorage;
import identity.IdService;
import address.AddressService;
import ordering.OrderSettings;
import storage.SharedStorage;
import settings.SettingsProvider;
import reviews.ReviewService;
import checkout.CheckoutService;
import pricing.PriceFormatter;
import geo.GeoUtils;
import menu.MenuRepository;

/**
 * Component wiring all application services; every field-backed service goes through one wrapped
 * provider that is built once here.
 */
public final class AppComponentImpl implements AppComponent {

    private final AppModule appModule;

    private javax.inject.Provider tenantConfigProvider;

    private javax.inject.Provider orderModelProvider;

    private javax.inject.Provider addressServiceProvider;

    private javax.inject.Provider storeRepositoryProvider;

    private javax.inject.Provider storeFiltersProvider;

    private javax.inject.Provider geoUtilsProvider;

    private javax.inject.Provider networkServiceProvider;

    private javax.inject.Provider idServiceProvider;

    private javax.inject.Provider profileApiProvider;

    private javax.inject.Provider priceFormatterProvider;

    private javax.inject.Provider orderApiProvider;

    private javax.inject.Provider checkoutServiceProvider;

    private javax.inject.Provider reviewServiceProvider;

    private javax.inject.Provider menuRepositoryProvider;

    private javax.inject.Provider cartStorageProvider;

    private javax.inject.Provider cartRepositoryProvider;

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    public static AppComponent create() {
        return new AppComponentBuilder().build();
    }

    /**
     * Every provider is wrapped by dagger.internal.DoubleCheck.a, and services are then read through these fields
     * rather than rebuilt from the module.
     */
    private void initialize(final AppModule appModuleParam) {
        this.tenantConfigProvider = dagger.internal.DoubleCheck.provider(CommonServiceFactory.create(appModuleParam));
        this.orderModelProvider = dagger.internal.DoubleCheck.provider(OrderModelFactory.create(appModuleParam));
        this.addressServiceProvider = dagger.internal.DoubleCheck.provider(AddressServiceFactory.create(appModuleParam));
        this.storeRepositoryProvider = dagger.internal.DoubleCheck.provider(StoreRepositoryFactory.create(appModuleParam));
        this.storeFiltersProvider = dagger.internal.DoubleCheck.provider(StoreFiltersFactory.create(appModuleParam));
        this.geoUtilsProvider = dagger.internal.DoubleCheck.provider(GeoUtilsFactory.create(appModuleParam));
        this.networkServiceProvider = dagger.internal.DoubleCheck.provider(NetworkServiceFactory.create(appModuleParam));
        this.idServiceProvider = dagger.internal.DoubleCheck.provider(IdFactory.create(appModuleParam));
        this.profileApiProvider = dagger.internal.DoubleCheck.provider(ProfileApiFactory.create(appModuleParam));
        this.priceFormatterProvider = dagger.internal.DoubleCheck.provider(PriceFormatterFactory.create(appModuleParam));
        this.orderApiProvider = dagger.internal.DoubleCheck.provider(OrderApiFactory.create(appModuleParam));
        this.checkoutServiceProvider = dagger.internal.DoubleCheck.provider(CheckoutServiceFactory.create(appModuleParam));
        this.reviewServiceProvider = dagger.internal.DoubleCheck.provider(ReviewServiceFactory.create(appModuleParam));
        this.menuRepositoryProvider = dagger.internal.DoubleCheck.provider(MenuRepositoryFactory.create(appModuleParam));
        this.cartStorageProvider = dagger.internal.DoubleCheck.provider(CartStorageFactory.create(appModuleParam));
        this.cartRepositoryProvider = dagger.internal.DoubleCheck.provider(HostFactory.create(appModuleParam));
    }

    /**
     * MainActivity receives a fragment factory built fresh from the module on each injection.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
        MainActivityMembersInjector.injectMembers(instance, FragmentFactoryFactory.provideFragmentFactory(appModule));
        return instance;
    }

    private NavDrawerAdapter injectNavDrawerAdapter(NavDrawerAdapter instance) {
        NavDrawerAdapterMembersInjector.injectMenuBuilder(instance, SettingsProviderFactory.provideSettingsProvider(appModule));
        return instance;
    }

    /**
     * Presenter, order adapter and cart fragment all take the OrderModel from the same provider
     * field.
     */
    private OrderPresenter injectOrderPresenter(OrderPresenter instance) {
        OrderPresenterMembersInjector.injectOrder(instance, (OrderModel) orderModelProvider.get());
        return instance;
    }

    private OrderAdapter injectOrderAdapter(OrderAdapter instance) {
        OrderAdapterMembersInjector.injectOrder(instance, (OrderModel) orderModelProvider.get());
        return instance;
    }

    private ShoppingCartFragment injectShoppingCart(ShoppingCartFragment instance) {
        StoreFragmentMembersInjector.injectOrderModel(instance, (OrderModel) orderModelProvider.get());
        return instance;
    }

    @Override
    public TenantConfig getTenantConfig() {
        return (TenantConfig) tenantConfigProvider.get();
    }

    @Override
    public void inject(MainActivity target) {
        injectMainActivity(target);
    }

    @Override
    public StoreRepository getStoreRepository() {
        return (StoreRepository) storeRepositoryProvider.get();
    }

    /**
     * Country info, analytics, settings, order mapper, shared storage and order settings bypass
     * the provider fields and call the module on every request.
     */
    @Override
    public CountryInfo getCountryInfo() {
        return ServicesFactory.provideCountryInfo(appModule);
    }

    @Override
    public AnalyticsService getAnalyticsService() {
        return AnalyticsFactory.provideAnalyticsService(appModule);
    }

    @Override
    public CartRepository getCartRepository() {
        return (CartRepository) cartRepositoryProvider.get();
    }

    @Override
    public void inject(OrderPresenter target) {
        injectOrderPresenter(target);
    }

    @Override
    public OrderApi getOrderApi() {
        return (OrderApi) orderApiProvider.get();
    }

    @Override
    public IdService getIdService() {
        return (IdService) idServiceProvider.get();
    }

    @Override
    public void inject(ShoppingCartFragment fragment) {
        injectShoppingCart(fragment);
    }

    /**
     * MenuItemFragment gets no members injected.
     */
    @Override
    public void inject(MenuItemFragment target) {
    }

    @Override
    public void inject(NavDrawerAdapter target) {
        injectNavDrawerAdapter(target);
    }

    @Override
    public CheckoutService getCheckoutService() {
        return (CheckoutService) checkoutServiceProvider.get();
    }

    @Override
    public SettingsProvider getSettingsProvider() {
        return SettingsProviderFactory.provideSettingsProvider(appModule);
    }

    @Override
    public CartStorage getCartStorage() {
        return (CartStorage) cartStorageProvider.get();
    }

    @Override
    public OrderVoFactory getOrderVoFactory() {
        return CartFactory.provideOrderVoFactory(appModule);
    }

    @Override
    public GeoUtils getGeoUtils() {
        return (GeoUtils) geoUtilsProvider.get();
    }

    @Override
    public ReviewService getReviewService() {
        return (ReviewService) reviewServiceProvider.get();
    }

    @Override
    public OrderModel getOrderModel() {
        return (OrderModel) orderModelProvider.get();
    }

    @Override
    public SharedStorage getSharedStorage() {
        return ConfigFactory.provideSharedStorage(appModule);
    }

    @Override
    public int getPushIconRes() {
        return appModule.providePushIconRes();
    }

    @Override
    public void inject(OrderAdapter target) {
        injectOrderAdapter(target);
    }

    @Override
    public NetworkService getNetworkService() {
        return (NetworkService) networkServiceProvider.get();
    }

    @Override
    public AddressService getAddressService() {
        return (AddressService) addressServiceProvider.get();
    }

    @Override
    public MenuRepository getMenuRepository() {
        return (MenuRepository) menuRepositoryProvider.get();
    }

    @Override
    public PriceFormatter getPriceFormatter() {
        return (PriceFormatter) priceFormatterProvider.get();
    }

    @Override
    public OrderSettings getOrderSettings() {
        return OrdersFactory.provideOrderSettings(appModule);
    }

    @Override
    public ProfileApi getProfileApi() {
        return (ProfileApi) profileApiProvider.get();
    }

    @Override
    public StoreFilters getStoreFilters() {
        return (StoreFilters) storeFiltersProvider.get();
    }

    /**
     * Providers are set up once at construction; the component cannot be rebuilt with another
     * module.
     */
    private AppComponentImpl(AppModule appModuleParam) {
        this.appModule = appModuleParam;
        initialize(appModuleParam);
    }

    public static final class AppComponentBuilder {
        private AppModule appModule;

        public AppComponentBuilder appModule(AppModule appModule) {
            // The module is passed through dagger.internal.Preconditions.b before being stored.
            this.appModule = (AppModule) dagger.internal.Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Falls back to a plain AppModule when none was supplied.
         */
        public AppComponent build() {
            if (appModule == null) {
                appModule = new AppModule();
            }
            return new AppComponentImpl(appModule);
        }

        private AppComponentBuilder() {
        }
    }
}
