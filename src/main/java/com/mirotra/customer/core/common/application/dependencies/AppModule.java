/*
 * Supplies the default implementation of each service the component needs, and nearly every method
 * constructs a new object on each call. Whether that object is then shared is decided by
 * AppComponentImpl, which memoizes most of them. provideEventBus returns CartEvents' own instance,
 * and providePushIconRes returns a resource id. The class and its methods are open, so a subclass
 * such as the one createAppComponent passes in can replace any default by overriding.
 */
package com.mirotra.customer.core.common.application.dependencies;

import com.yumasoft.ypos.tashkent.customer.R;
import com.mirotra.customer.core.order.model.OrderModel;
import com.mirotra.customer.core.order.vo.DefaultOrderMapper;
import com.mirotra.customer.core.order.vo.OrderVoFactory;
import com.mirotra.customer.core.common.network.HttpNetworkService;
import com.mirotra.customer.core.common.network.NetworkService;
import com.mirotra.customer.core.common.services.TenantConfig;
import com.mirotra.customer.core.common.services.TenantConfigRepository;

import app.cart.StoreFilters;
import app.cart.StoreRepository;
import app.country.CountryInfo;
import app.country.DefaultCountry;
import app.fragments.DefaultFragmentFactory;
import app.profile.ProfileApi;
import app.profile.ProfileRemoteApi;
import order.api.OrderApi;
import order.api.RetrofitOrderApi;
import analytics.AnalyticsService;
import cart.CartRepository;
import cart.CartStorage;
import identity.IdService;
import identity.IdServiceImpl;
import ordering.OrderSettings;
import address.AddressService;
import app.fragments.FragmentFactory;
import storage.SharedStorage;
import storage.SharedStorageImpl;
import settings.DefaultSettingsProvider;
import settings.SettingsProvider;
import reviews.DefaultReviewService;
import reviews.ReviewService;
import checkout.CheckoutService;
import checkout.DefaultCheckoutService;
import pricing.DefaultPriceFormatter;
import pricing.PriceFormatter;
import geo.GeoUtils;
import menu.MenuRepository;
import app.auth.AuthApi;
import app.auth.AuthApiImpl;
import app.config.LayoutConfig;
import app.config.ServerConfig;
import config.Configuration;
import promo.PromoService;
import promo.PromoStorage;
import vending.VendingService;
import com.mirotra.customer.core.auth.network.AuthRepository;
import com.mirotra.customer.core.browse.services.FavoritesService;
import com.mirotra.customer.core.browse.services.RegionsRepository;
import com.mirotra.customer.core.common.helpers.CartEvents;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.news.network.NewsService;
import com.mirotra.customer.core.order.model.DeliveryZoneModel;
import com.mirotra.customer.core.order.services.AccountService;
import com.mirotra.customer.core.store.injection.component.TenantComponent;

public class AppModule {

    public TenantConfig provideTenantConfig() {
        return new TenantConfigRepository();
    }

    public OrderModel provideOrderModel() {
        return new OrderModel();
    }

    public AddressService provideAddressService() {
        return new AddressService();
    }

    public StoreRepository provideStoreRepository() {
        return new StoreRepository();
    }

    public StoreFilters provideStoreFilters() {
        return new StoreFilters();
    }

    public GeoUtils provideGeoUtils() {
        return new GeoUtils();
    }

    /**
     * AppComponentImpl.createService casts the network service it gets to HttpNetworkService, so
     * an override returning another NetworkService breaks every API getter.
     */
    public NetworkService provideNetworkService() {
        return new HttpNetworkService();
    }

    public IdService provideIdService() {
        return new IdServiceImpl();
    }

    public ProfileApi provideProfileApi() {
        return new ProfileRemoteApi();
    }

    public PriceFormatter providePriceFormatter() {
        return new DefaultPriceFormatter();
    }

    public OrderApi provideOrderApi() {
        return new RetrofitOrderApi();
    }

    public CheckoutService provideCheckoutService() {
        return new DefaultCheckoutService();
    }

    public ReviewService provideReviewService() {
        return new DefaultReviewService();
    }

    public MenuRepository provideMenuRepository() {
        return new MenuRepository();
    }

    public CartStorage provideCartStorage() {
        return new CartStorage();
    }

    /**
     * Non-null results are expected; the factories reject null with the error message they pass to
     * dagger.internal.Preconditions.c.
     */
    public CartRepository provideCartRepository() {
        return new CartRepository();
    }

    /**
     * Called on every getCountryInfo, since that getter is not memoized, so each caller receives
     * its own DefaultCountry.
     */
    public CountryInfo provideCountryInfo() {
        return new DefaultCountry();
    }

    /**
     * An int resource id, used unboxed by AppComponentImpl and boxed by PortFactory.
     */
    public int providePushIconRes() {
        return R.drawable.ic_push;
    }

    public FragmentFactory provideFragmentFactory() {
        return new DefaultFragmentFactory();
    }

    public AnalyticsService provideAnalyticsService() {
        return new AnalyticsService();
    }

    public SharedStorage provideSharedStorage() {
        return new SharedStorageImpl();
    }

    public OrderVoFactory provideOrderVoFactory() {
        return new DefaultOrderMapper();
    }

    public SettingsProvider provideSettingsProvider() {
        return new DefaultSettingsProvider();
    }

    public OrderSettings provideOrderSettings() {
        return new OrderSettings();
    }

    /**
     * Where the API and the images are served from: the system properties api.url and image.url
     * when set, else the build's URLs.
     */
    public ServerConfig provideServerConfig() {
        // Both properties are read when this runs. Because serverConfigProvider memoizes the
        // result, values set after the first getServerConfig() have no effect, and an unset
        // property arrives as null.
        return new ServerConfig(System.getProperty("api.url"), System.getProperty("image.url"));
    }

    public Configuration provideConfiguration() {
        return new Configuration();
    }

    public LayoutConfig provideLayoutConfig() {
        return new LayoutConfig();
    }

    public AuthApi provideAuthApi() {
        return new AuthApiImpl();
    }

    public AuthRepository provideAuthRepository() {
        return new AuthRepository();
    }

    public FavoritesService provideFavoritesService() {
        return new FavoritesService();
    }

    public RegionsRepository provideRegionsRepository() {
        return new RegionsRepository();
    }

    public TenantComponent provideTenantComponent() {
        return new TenantComponent();
    }

    public NewsService provideNewsService() {
        return new NewsService();
    }

    public VendingService provideVendingService() {
        return new VendingService();
    }

    public PromoService providePromoService() {
        return new PromoService();
    }

    public PromoStorage providePromoStorage() {
        return new PromoStorage();
    }

    public DeliveryZoneModel provideDeliveryZoneModel() {
        return new DeliveryZoneModel();
    }

    public AccountService provideAccountService() {
        return new AccountService();
    }

    /**
     * Cart events are one app-wide bus.
     */
    public CartEvents provideEventBus() {
        return CartEvents.getInstance();
    }

    /**
     * Called for each NavDrawerAdapter injection, so every adapter gets its own MenuBuilder.
     */
    public menu.MenuBuilder provideMenuBuilder() {
        return new menu.MenuBuilder();
    }

    public Logger provideLogger() {
        return new Logger();
    }
}
