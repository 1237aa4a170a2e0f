/*
 * Implements AppComponent over one AppModule. The constructor wraps a factory for most services in
 * dagger.internal.DoubleCheck.provider, which builds the object on the first get() and returns
 * that same object afterwards; getters cast the raw results to their types. Some getters call the
 * module or a static factory method on every call instead. The network API getters ask the HTTP
 * network service's create for each request. Inject methods give targets the memoized OrderModel
 * or objects straight from the module.
 */
package com.mirotra.customer.core.common.application.dependencies;

import com.mirotra.customer.core.common.adapters.NavDrawerAdapter;
import com.mirotra.customer.core.common.adapters.NavDrawerAdapterMembersInjector;
import com.mirotra.customer.core.common.services.TenantConfig;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.model.OrderModel;
import com.mirotra.customer.core.order.presenters.OrderActivityPresenter;
import com.mirotra.customer.core.order.presenters.OrderPresenterMembersInjector;
import com.mirotra.customer.core.store.adapters.OrderAdapter;
import com.mirotra.customer.core.store.adapters.OrderAdapterMembersInjector;
import com.mirotra.customer.core.store.fragments.MenuItemFragment;
import com.mirotra.customer.core.store.fragments.ShoppingCartFragment;
import com.mirotra.customer.core.store.fragments.StoreFragmentMembersInjector;
import com.mirotra.customer.core.order.vo.OrderVoFactory;
import com.mirotra.customer.core.common.network.NetworkService;
import com.mirotra.customer.core.main.activities.MainActivityInjector;
import com.mirotra.customer.core.common.network.HttpNetworkService;
import com.mirotra.customer.core.auth.network.AccountApi;
import com.mirotra.customer.core.auth.network.AuthRepository;
import com.mirotra.customer.core.browse.injection.components.BrowseComponent;
import com.mirotra.customer.core.browse.injection.components.BrowseComponentFactory;
import com.mirotra.customer.core.browse.services.FavoritesService;
import com.mirotra.customer.core.browse.services.RegionsRepository;
import com.mirotra.customer.core.common.location.network.GoogleServicesApi;
import com.mirotra.customer.core.homescreen.network.HomeScreenApi;
import com.mirotra.customer.core.messages.network.MessagesApi;
import com.mirotra.customer.core.news.network.NewsApi;
import com.mirotra.customer.core.news.network.NewsService;
import com.mirotra.customer.core.order.model.DeliveryZoneModel;
import com.mirotra.customer.core.order.services.AccountService;
import com.mirotra.customer.core.payment.network.CardstreamServicesApi;
import com.mirotra.customer.core.payment.network.FormApi;
import com.mirotra.customer.core.promo.network.PromoApi;
import com.mirotra.customer.core.store.injection.component.TenantComponent;
import com.mirotra.customer.core.store.network.StoresApi;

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
import app.auth.AuthApi;
import app.config.LayoutConfig;
import app.config.ServerConfig;
import config.Configuration;
import promo.PromoService;
import promo.PromoStorage;
import vending.VendingService;

public final class AppComponentImpl implements AppComponent {

    /**
     * Kept for the getters and injectors that skip the memoized providers and call the module on
     * every request.
     */
    private final AppModule appModule;

    /**
     * Every provider field is a raw javax.inject.Provider, so a wrong object type shows up only as
     * a ClassCastException at the cast in its getter.
     */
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

    private javax.inject.Provider serverConfigProvider;

    private javax.inject.Provider configurationProvider;

    private javax.inject.Provider authApiProvider;

    private javax.inject.Provider authRepositoryProvider;

    private javax.inject.Provider formApiProvider;

    private javax.inject.Provider favoritesServiceProvider;

    private javax.inject.Provider regionsRepositoryProvider;

    private javax.inject.Provider tenantComponentProvider;

    private javax.inject.Provider newsServiceProvider;

    private javax.inject.Provider vendingServiceProvider;

    private javax.inject.Provider promoServiceProvider;

    private javax.inject.Provider promoStorageProvider;

    private javax.inject.Provider deliveryZoneModelProvider;

    private javax.inject.Provider accountServiceProvider;

    /**
     * builder() lets a caller pass an AppModule subclass; create() always uses a default
     * AppModule.
     */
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
        // Nothing is built here: each DoubleCheck defers to its factory until the first get() and
        // reuses that result for the component's life. Example: getOrderModel() called twice and
        // injectOrderAdapter all see one OrderModel.
        this.tenantConfigProvider = dagger.internal.DoubleCheck.provider(CommonServiceFactory.create(appModuleParam));
        this.orderModelProvider = dagger.internal.DoubleCheck.provider(OrderRepositoryProvider.create(appModuleParam));
        // A field's type is fixed only by its getter's cast; addressServiceProvider, filled from
        // ImageLoaderProvider, is read as an AddressService.
        this.addressServiceProvider = dagger.internal.DoubleCheck.provider(ImageLoaderProvider.create(appModuleParam));
        this.storeRepositoryProvider = dagger.internal.DoubleCheck.provider(CartProvider.create(appModuleParam));
        this.storeFiltersProvider = dagger.internal.DoubleCheck.provider(SessionProvider.create(appModuleParam));
        this.geoUtilsProvider = dagger.internal.DoubleCheck.provider(PlacesClientProvider.create(appModuleParam));
        this.networkServiceProvider = dagger.internal.DoubleCheck.provider(NetworkClientProvider.create(appModuleParam));
        this.idServiceProvider = dagger.internal.DoubleCheck.provider(IdFactory.create(appModuleParam));
        this.profileApiProvider = dagger.internal.DoubleCheck.provider(StorageProvider.create(appModuleParam));
        // Unlike CommonServiceFactory, IdFactory and HostFactory above, these method references
        // pass the module's result on without a null check.
        this.priceFormatterProvider = dagger.internal.DoubleCheck.provider(appModuleParam::providePriceFormatter);
        this.orderApiProvider = dagger.internal.DoubleCheck.provider(DatabaseProvider.create(appModuleParam));
        this.checkoutServiceProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideCheckoutService);
        this.reviewServiceProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideReviewService);
        this.menuRepositoryProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideMenuRepository);
        this.cartStorageProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideCartStorage);
        this.cartRepositoryProvider = dagger.internal.DoubleCheck.provider(HostFactory.create(appModuleParam));
        this.serverConfigProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideServerConfig);
        this.configurationProvider = dagger.internal.DoubleCheck.provider(ConfigurationProvider.create(appModuleParam));
        this.authApiProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideAuthApi);
        this.authRepositoryProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideAuthRepository);
        // Memoized like the others, so createService runs once, on the first getFormApi, and needs
        // the network service to be an HttpNetworkService at that point.
        this.formApiProvider = dagger.internal.DoubleCheck.provider(() -> new FormApi(createService(CardstreamServicesApi.class)));
        this.favoritesServiceProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideFavoritesService);
        this.regionsRepositoryProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideRegionsRepository);
        this.tenantComponentProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideTenantComponent);
        this.newsServiceProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideNewsService);
        this.vendingServiceProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideVendingService);
        this.promoServiceProvider = dagger.internal.DoubleCheck.provider(appModuleParam::providePromoService);
        this.promoStorageProvider = dagger.internal.DoubleCheck.provider(appModuleParam::providePromoStorage);
        this.deliveryZoneModelProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideDeliveryZoneModel);
        this.accountServiceProvider = dagger.internal.DoubleCheck.provider(appModuleParam::provideAccountService);
    }

    /**
     * The value from PreferencesProvider.providePreferences is obtained on each injection; nothing
     * here caches it.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
        MainActivityInjector.injectPresenter(instance, PreferencesProvider.providePreferences(appModule));
        return instance;
    }

    /**
     * Each adapter gets a MenuBuilder directly from the module, which with the default AppModule
     * means a new one per injection.
     */
    private NavDrawerAdapter injectNavDrawerAdapter(NavDrawerAdapter instance) {
        NavDrawerAdapterMembersInjector.injectMenuBuilder(instance, appModule.provideMenuBuilder());
        return instance;
    }

    /**
     * The presenter, OrderAdapter and ShoppingCartFragment injectors all read orderModelProvider,
     * so they share the getOrderModel instance.
     */
    private OrderActivityPresenter injectOrderPresenter(OrderActivityPresenter instance) {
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

    @Override
    public CountryInfo getCountryInfo() {
        // Not memoized: every call goes through to the module. With the default AppModule, each
        // call therefore gets a new object. The same holds for getAnalyticsService,
        // getSettingsProvider, getOrderVoFactory, getSharedStorage, getOrderSettings and
        // getLayoutConfig.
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
    public void inject(OrderActivityPresenter target) {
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
        return appModule.provideSettingsProvider();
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
     * A Retrofit service of the one Retrofit the HTTP network service holds.
     */
    private <S> S createService(Class<S> service) {
        // The object from networkServiceProvider must be an HttpNetworkService, or every API
        // getter below throws ClassCastException.
        return ((HttpNetworkService) networkServiceProvider.get()).create(service);
    }

    @Override
    public AccountApi getAccountNetworkApi() {
        // Each API getter calls create again; whether repeated calls give the same object is up to
        // HttpNetworkService.
        return createService(AccountApi.class);
    }

    @Override
    public StoresApi getStoresApi() {
        return createService(StoresApi.class);
    }

    @Override
    public com.mirotra.customer.core.order.network.OrderApi getOrderNetworkApi() {
        return createService(com.mirotra.customer.core.order.network.OrderApi.class);
    }

    @Override
    public com.mirotra.customer.core.profile.network.ProfileApi getProfileService() {
        return createService(com.mirotra.customer.core.profile.network.ProfileApi.class);
    }

    @Override
    public PromoApi getPromoApi() {
        return createService(PromoApi.class);
    }

    @Override
    public NewsApi getNewsApi() {
        return createService(NewsApi.class);
    }

    @Override
    public MessagesApi getMessagesApi() {
        return createService(MessagesApi.class);
    }

    @Override
    public HomeScreenApi getHomeScreenApi() {
        return createService(HomeScreenApi.class);
    }

    @Override
    public GoogleServicesApi getGoogleServicesApi() {
        return createService(GoogleServicesApi.class);
    }

    @Override
    public AuthApi authApi() {
        return (AuthApi) authApiProvider.get();
    }

    @Override
    public FormApi getFormApi() {
        // The FormApi and its CardstreamServicesApi are built once and then reused.
        return (FormApi) formApiProvider.get();
    }

    @Override
    public AuthRepository getAuthRepository() {
        return (AuthRepository) authRepositoryProvider.get();
    }

    @Override
    public ServerConfig getServerConfig() {
        return (ServerConfig) serverConfigProvider.get();
    }

    @Override
    public Configuration getConfiguration() {
        return (Configuration) configurationProvider.get();
    }

    @Override
    public LayoutConfig getLayoutConfig() {
        return appModule.provideLayoutConfig();
    }

    @Override
    public BrowseComponent getBrowseComponent() {
        // Builds through BrowseComponentFactory on every call, just as
        // Application.getBrowseComponent does.
        return BrowseComponentFactory.getInstance().build();
    }

    @Override
    public FavoritesService getFavoritesService() {
        return (FavoritesService) favoritesServiceProvider.get();
    }

    @Override
    public RegionsRepository getRegionsRepository() {
        return (RegionsRepository) regionsRepositoryProvider.get();
    }

    @Override
    public TenantComponent getTenantComponent() {
        return (TenantComponent) tenantComponentProvider.get();
    }

    @Override
    public NewsService getNewsService() {
        return (NewsService) newsServiceProvider.get();
    }

    @Override
    public VendingService getVendingService() {
        return (VendingService) vendingServiceProvider.get();
    }

    @Override
    public PromoService promoApi() {
        return (PromoService) promoServiceProvider.get();
    }

    @Override
    public PromoStorage promoStorage() {
        return (PromoStorage) promoStorageProvider.get();
    }

    @Override
    public DeliveryZoneModel getDeliveryZoneModel() {
        return (DeliveryZoneModel) deliveryZoneModelProvider.get();
    }

    @Override
    public AccountService getAccountService() {
        return (AccountService) accountServiceProvider.get();
    }

    /**
     * Private, so instances come only from AppComponentBuilder.build(). The module is stored
     * before initialize, so the unscoped getters can use it.
     */
    private AppComponentImpl(AppModule appModuleParam) {
        this.appModule = appModuleParam;
        initialize(appModuleParam);
    }

    public static final class AppComponentBuilder {
        private AppModule appModule;

        /**
         * A null module fails here with a NullPointerException from checkNotNull, not later in
         * build().
         */
        public AppComponentBuilder appModule(AppModule appModule) {
            // The module is passed through dagger.internal.Preconditions.b before being stored.
            this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Without an earlier appModule call, a default AppModule is made, so create() and
         * builder().build() behave the same.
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
