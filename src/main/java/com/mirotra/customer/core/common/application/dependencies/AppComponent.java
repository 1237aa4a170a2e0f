/*
 * Declares what the app-wide container supplies: service getters, inject methods that fill fields
 * of existing activities, presenters, fragments and adapters, and getters for network API
 * interfaces. Most default methods return a primary getter under another name. So whether two
 * names give one object depends on the implementation. With AppComponentImpl, getters backed by a
 * memoizing provider share one instance, while unscoped ones such as getCountryInfo build a new
 * object on every call.
 */
package com.mirotra.customer.core.common.application.dependencies;

import com.mirotra.customer.core.common.adapters.NavDrawerAdapter;
import com.mirotra.customer.core.common.services.TenantConfig;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.model.OrderModel;
import com.mirotra.customer.core.order.presenters.OrderActivityPresenter;
import com.mirotra.customer.core.order.vo.OrderVoFactory;
import com.mirotra.customer.core.store.adapters.OrderAdapter;
import com.mirotra.customer.core.store.fragments.MenuItemFragment;
import com.mirotra.customer.core.store.fragments.ShoppingCartFragment;
import com.mirotra.customer.core.common.network.NetworkService;
import com.mirotra.customer.core.auth.network.AccountApi;
import com.mirotra.customer.core.auth.network.AuthRepository;
import com.mirotra.customer.core.browse.injection.components.BrowseComponent;
import com.mirotra.customer.core.browse.services.FavoritesService;
import com.mirotra.customer.core.browse.services.RegionsRepository;
import com.mirotra.customer.core.common.location.network.GoogleServicesApi;
import com.mirotra.customer.core.homescreen.network.HomeScreenApi;
import com.mirotra.customer.core.messages.network.MessagesApi;
import com.mirotra.customer.core.news.network.NewsApi;
import com.mirotra.customer.core.news.network.NewsService;
import com.mirotra.customer.core.order.model.DeliveryZoneModel;
import com.mirotra.customer.core.order.services.AccountService;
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

public interface AppComponent {
	TenantConfig getTenantConfig();

	void inject(MainActivity mainActivity);

	StoreRepository getStoreRepository();

	CountryInfo getCountryInfo();

	AnalyticsService getAnalyticsService();

	CartRepository getCartRepository();

	void inject(OrderActivityPresenter presenter);

	OrderApi getOrderApi();

	IdService getIdService();

	void inject(ShoppingCartFragment shoppingCartFragment);

	void inject(MenuItemFragment menuItemFragment);

	void inject(NavDrawerAdapter navDrawerAdapter);

	CheckoutService getCheckoutService();

	SettingsProvider getSettingsProvider();

	CartStorage getCartStorage();

	OrderVoFactory getOrderVoFactory();

	GeoUtils getGeoUtils();

	ReviewService getReviewService();

	OrderModel getOrderModel();

	SharedStorage getSharedStorage();

	/**
	 * A drawable resource id, not an object; AppModule returns the push icon from the app's R
	 * class.
	 */
	int getPushIconRes();

	void inject(OrderAdapter target);

	NetworkService getNetworkService();

	AddressService getAddressService();

	MenuRepository getMenuRepository();

	PriceFormatter getPriceFormatter();

	OrderSettings getOrderSettings();

	ProfileApi getProfileApi();

	StoreFilters getStoreFilters();

	/**
	 * The Retrofit services, all made by the one Retrofit of getNetworkService().
	 */
	AccountApi getAccountNetworkApi();

	StoresApi getStoresApi();

	/**
	 * A different type from getOrderApi's order.api.OrderApi; this is the network interface in the
	 * order.network package.
	 */
	com.mirotra.customer.core.order.network.OrderApi getOrderNetworkApi();

	/**
	 * Likewise distinct from getProfileApi, which returns app.profile.ProfileApi.
	 */
	com.mirotra.customer.core.profile.network.ProfileApi getProfileService();

	PromoApi getPromoApi();

	NewsApi getNewsApi();

	MessagesApi getMessagesApi();

	HomeScreenApi getHomeScreenApi();

	GoogleServicesApi getGoogleServicesApi();

	/**
	 * authApi and promoApi have no get prefix; promoApi returns a PromoService, while getPromoApi
	 * returns the PromoApi network interface.
	 */
	AuthApi authApi();

	FormApi getFormApi();

	AuthRepository getAuthRepository();

	ServerConfig getServerConfig();

	Configuration getConfiguration();

	LayoutConfig getLayoutConfig();

	BrowseComponent getBrowseComponent();

	FavoritesService getFavoritesService();

	RegionsRepository getRegionsRepository();

	TenantComponent getTenantComponent();

	NewsService getNewsService();

	VendingService getVendingService();

	PromoService promoApi();

	PromoStorage promoStorage();

	DeliveryZoneModel getDeliveryZoneModel();

	AccountService getAccountService();

	/**
	 * The same services under the names their callers use.
	 */
	default OrderModel orderModel() {
		return getOrderModel();
	}

	/**
	 * These order names all resolve to getOrderModel; with AppComponentImpl they share the one
	 * memoized OrderModel that the inject methods also hand out.
	 */
	default OrderModel orderRepository() {
		return getOrderModel();
	}

	default OrderModel getOrderRepository() {
		return getOrderModel();
	}

	default OrderModel orderStorage() {
		return getOrderModel();
	}

	default OrderModel getOrderStore() {
		return getOrderModel();
	}

	default OrderModel getCartManager() {
		return getOrderModel();
	}

	default CheckoutService checkoutRepository() {
		return getCheckoutService();
	}

	/**
	 * orderApi, getOrderService and reservationRepository give the order.api.OrderApi, never the
	 * network interface from getOrderNetworkApi.
	 */
	default OrderApi orderApi() {
		return getOrderApi();
	}

	default OrderApi getOrderService() {
		return getOrderApi();
	}

	default OrderVoFactory orderMapper() {
		return getOrderVoFactory();
	}

	default StoreFilters getStoreFilterRepository() {
		return getStoreFilters();
	}

	default StoreFilters getFilterFactory() {
		return getStoreFilters();
	}

	default StoreRepository storeRepository() {
		return getStoreRepository();
	}

	default StoreRepository getStoreModel() {
		return getStoreRepository();
	}

	/**
	 * All eight location names return the one GeoUtils from getGeoUtils; none returns a separate
	 * object.
	 */
	default GeoUtils getLocationService() {
		return getGeoUtils();
	}

	default GeoUtils getLocationServices() {
		return getGeoUtils();
	}

	default GeoUtils getLocationManager() {
		return getGeoUtils();
	}

	default GeoUtils getLocationProvider() {
		return getGeoUtils();
	}

	default GeoUtils getLocationHelper() {
		return getGeoUtils();
	}

	default GeoUtils getLocationComponent() {
		return getGeoUtils();
	}

	default GeoUtils getLocationRepository() {
		return getGeoUtils();
	}

	default GeoUtils getLocationHistory() {
		return getGeoUtils();
	}

	/**
	 * Every Configuration alias, the legal and loyalty ones included, returns the whole
	 * Configuration object; none of them narrows it.
	 */
	default Configuration getAppConfig() {
		return getConfiguration();
	}

	default Configuration getAppSettings() {
		return getConfiguration();
	}

	default Configuration getSettings() {
		return getConfiguration();
	}

	default Configuration getLoyaltyConfig() {
		return getConfiguration();
	}

	default Configuration getConfig() {
		return getConfiguration();
	}

	default Configuration getLegal() {
		return getConfiguration();
	}

	default Configuration getLegalUrls() {
		return getConfiguration();
	}

	default Configuration getLegalDocuments() {
		return getConfiguration();
	}

	/**
	 * getUserComponent and getFilterStorage return the same StoreFilters as getStoreFilters.
	 */
	default StoreFilters getUserComponent() {
		return getStoreFilters();
	}

	default OrderApi reservationRepository() {
		return getOrderApi();
	}

	default StoreFilters getFilterStorage() {
		return getStoreFilters();
	}

	default StoreRepository getStoreManager() {
		return getStoreRepository();
	}

	default StoreRepository storeService() {
		return getStoreRepository();
	}

	default StoreRepository storeStateService() {
		return getStoreRepository();
	}

	default StoreRepository getStoreSelection() {
		return getStoreRepository();
	}

	default StoreRepository getStoreSelectionModel() {
		return getStoreRepository();
	}

	default StoreRepository getStoreProvider() {
		return getStoreRepository();
	}

	default StoreRepository getStoreComponent() {
		return getStoreRepository();
	}

	/**
	 * getApiService returns the StoreRepository, like the other store names around it.
	 */
	default StoreRepository getApiService() {
		return getStoreRepository();
	}

	/**
	 * The ten profile names map to getProfileApi; with AppComponentImpl they share one memoized
	 * instance.
	 */
	default ProfileApi getProfileRepository() {
		return getProfileApi();
	}

	default ProfileApi profileRepository() {
		return getProfileApi();
	}

	default ProfileApi getProfileManager() {
		return getProfileApi();
	}

	default ProfileApi getProfileModel() {
		return getProfileApi();
	}

	default ProfileApi getSessionModel() {
		return getProfileApi();
	}

	default ProfileApi getLoyaltyManager() {
		return getProfileApi();
	}

	default ProfileApi getPointsService() {
		return getProfileApi();
	}

	default ProfileApi getContactRepository() {
		return getProfileApi();
	}

	default ProfileApi imageRepository() {
		return getProfileApi();
	}

	default ProfileApi getPushService() {
		return getProfileApi();
	}

	default ReviewService getReviewRepository() {
		return getReviewService();
	}

	default PromoService getPromoManager() {
		return promoApi();
	}

	default PromoService getPromoRepository() {
		return promoApi();
	}

	/**
	 * Unlike most aliases, these do not share one object in AppComponentImpl: getCountryInfo there
	 * is not memoized, so each name and each call gets a fresh object from the module's
	 * provideCountryInfo.
	 */
	default CountryInfo getCountry() {
		return getCountryInfo();
	}

	default CountryInfo getCountryCodeProvider() {
		return getCountryInfo();
	}

	default CountryInfo getRegionSettings() {
		return getCountryInfo();
	}

	default CountryInfo getLocaleSettings() {
		return getCountryInfo();
	}

	default TenantConfig getRegionInfo() {
		return getTenantConfig();
	}

	/**
	 * getClock and timeProvider return the OrderModel itself.
	 */
	default OrderModel getClock() {
		return getOrderModel();
	}

	default OrderModel timeProvider() {
		return getOrderModel();
	}

	/**
	 * Returns the NetworkService; Application.getStorage, despite the same name, returns a
	 * RequestChainFactory.
	 */
	default NetworkService getStorage() {
		return getNetworkService();
	}

	default Configuration getAppVersionManager() {
		return getConfiguration();
	}
}
