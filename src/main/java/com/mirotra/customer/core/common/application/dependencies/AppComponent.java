package com.mirotra.customer.core.common.application.dependencies;

import com.mirotra.customer.core.common.adapters.NavDrawerAdapter;
import com.mirotra.customer.core.common.services.TenantConfig;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.model.OrderModel;
import com.mirotra.customer.core.order.presenters.OrderPresenter;
import com.mirotra.customer.core.order.vo.OrderVoFactory;
import com.mirotra.customer.core.store.adapters.OrderAdapter;
import com.mirotra.customer.core.store.fragments.MenuItemFragment;
import com.mirotra.customer.core.store.fragments.ShoppingCartFragment;
import com.mirotra.customer.core.common.network.NetworkService;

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
 * Application-wide dependency graph: getters hand out services and inject methods fill in fields
 * of the listed screens and adapters.
 */
public interface AppComponent {
	TenantConfig getTenantConfig();

	/**
	 * Supplies MainActivity with its fragment factory.
	 */
	void inject(MainActivity mainActivity);

	StoreRepository getStoreRepository();

	CountryInfo getCountryInfo();

	AnalyticsService getAnalyticsService();

	CartRepository getCartRepository();

	/**
	 * Supplies the presenter with the OrderModel from the component's provider.
	 */
	void inject(OrderPresenter presenter);

	OrderApi getOrderApi();

	IdService getIdService();

	void inject(ShoppingCartFragment shoppingCartFragment);

	/**
	 * Accepted for MenuItemFragment even though it has nothing to inject.
	 */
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
	 * Returns a drawable resource id used as the push notification icon.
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
}
