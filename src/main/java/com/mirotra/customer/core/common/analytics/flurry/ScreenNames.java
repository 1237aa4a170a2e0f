/*
 * Screen identifier constants, grouped by app area: shared pickers and dialogs, profile, menu and
 * cart, store, the order flow and payment-related screens. After the mirotra.customer prefix, each
 * path names the area and then the screen, with camelCase inside a segment. In some areas a last
 * segment such as .common or .sideMenu separates two variants of the same screen. The class holds
 * only constants.
 */
package com.mirotra.customer.core.common.analytics.flurry;

/**
 * Screen identifiers built as dotted paths under "mirotra.customer". Each value must stay unique,
 * because two screens sharing a string could not be told apart wherever the value is compared or
 * recorded.
 */
public class ScreenNames {

    public final static String DIALOG_SCREEN = "mirotra.customer.dialog";
    /**
     * Shared screens sit under common; segments keep camelCase, so an exact string comparison must
     * keep casing such as partySize.
     */
    public final static String ADDRESS_MAP_SCREEN = "mirotra.customer.common.address.map";
    public final static String PARTY_SIZE_SCREEN = "mirotra.customer.common.partySize";
    public final static String LEGAL_SCREEN = "mirotra.customer.common.legal";
    public final static String CARD_ADD_SCREEN = "mirotra.customer.common.card.add";
    public final static String CALLING_CODES_SCREEN = "mirotra.customer.common.callingCodes";
    public final static String NOTE_SCREEN = "mirotra.customer.common.note";
    public final static String REGIONS_LIST_SCREEN = "mirotra.customer.common.regionsList";
    public final static String STORE_PICKER_SCREEN = "mirotra.customer.common.storePicker";

    /**
     * Profile screens fall into two groups: these use deeper paths, while PROFILE_SCREEN and
     * PROFILE_EDIT_SCREEN below are a shorter profile root and its edit child, apart from
     * PROFILE_NAME_EDIT_SCREEN.
     */
    public final static String PROFILE_VIEW_SCREEN = "mirotra.customer.profile.view";
    public final static String PROFILE_ADDRESSES_ADD_SCREEN = "mirotra.customer.profile.addresses.add";
    public final static String PROFILE_NAME_EDIT_SCREEN = "mirotra.customer.profile.personInfo.name.edit";
    public final static String PROFILE_CONTACT_CONFIRM_SCREEN = "mirotra.customer.profile.contact.confirm";

    public final static String MENU_CATEGORIES_SCREEN = "mirotra.customer.menuCategories.list.common";
    public final static String MENU_ITEM_LIST_SCREEN = "mirotra.customer.menuItem.list";
    public final static String MENU_ITEM_DETAILS_SCREEN = "mirotra.customer.menuItem.details";
    public final static String MENU_ITEM_MEASURE_SCREEN = "mirotra.customer.menuItem.measure";
    public final static String MENU_MODIFIERS_LIST_SCREEN = "mirotra.customer.menuModifiers.list";
    public final static String MESSAGES_LIST_SCREEN = "mirotra.customer.messages.list";
    /**
     * Both cart values start with mirotra.customer.cart.list, so a prefix check on that path
     * matches the common and side-menu cart screens together.
     */
    public final static String CART_LIST_SCREEN = "mirotra.customer.cart.list.common";
    public final static String CART_SIDE_MENU_SCREEN = "mirotra.customer.cart.list.sideMenu";

    /**
     * Listed apart from the store group, but it shares the mirotra.customer.store.details prefix
     * with STORE_DETAILS_SCREEN and STORE_DETAILS_SIDE_MENU_SCREEN.
     */
    public final static String ADD_REVIEW_SCREEN = "mirotra.customer.store.details.addReview";

    public final static String PROFILE_SCREEN = "mirotra.customer.profile";
    public final static String PROFILE_EDIT_SCREEN = "mirotra.customer.profile.edit";
    public final static String PROMO_LIST_SCREEN = "mirotra.customer.promo.list";
    public final static String PROMO_DETAILS_SCREEN = "mirotra.customer.promo.details";


    /**
     * Auth and news constants are interleaved; HOMESCREEN and DELIVERY_ZONE_SCREEN are each one
     * all-lowercase segment under the root, with no camelCase.
     */
    public final static String AUTH_MAIN_SCREEN = "mirotra.customer.auth.main";
    public final static String NEWS_LIST_SCREEN = "mirotra.customer.news.list";
    public final static String AUTH_SPLASH_SCREEN = "mirotra.customer.auth.splash";
    public final static String NEWS_DETAILS_SCREEN = "mirotra.customer.news.details";
    public final static String AUTH_EXTERNAL_WEB_SCREEN = "mirotra.customer.auth.externalWeb";
    public final static String HOMESCREEN = "mirotra.customer.homescreen";
    public final static String AUTH_REGION_PICKER_SCREEN = "mirotra.customer.auth.regionPicker";
    public final static String DELIVERY_ZONE_SCREEN = "mirotra.customer.deliveryzone";

    public final static String STORE_LIST_SCREEN = "mirotra.customer.store.list";
    public final static String STORE_FILTERS_SCREEN = "mirotra.customer.storeFilters";
    /**
     * The .common and .sideMenu suffixes split store details into two variants, like the cart list
     * pair.
     */
    public final static String STORE_DETAILS_SCREEN = "mirotra.customer.store.details.common";
    public final static String STORE_DETAILS_SIDE_MENU_SCREEN = "mirotra.customer.store.details.sideMenu";

    public final static String ORDER_LIST_SCREEN = "mirotra.customer.order.list";
    public final static String ORDER_DETAILS_SCREEN = "mirotra.customer.order.details";

    /**
     * Checkout and its sub-screens are each one segment under mirotra.customer.order, on the same
     * level as ORDER_LIST_SCREEN, rather than nested under checkout.
     */
    public final static String ORDER_CHECKOUT_SCREEN = "mirotra.customer.order.checkout";
    public final static String ORDER_TYPES_SCREEN = "mirotra.customer.order.orderTypes";
    public final static String DELIVERY_TIME_SCREEN = "mirotra.customer.order.deliveryTime";
    public final static String PAYMENT_TYPES_SCREEN = "mirotra.customer.order.paymentTypes";
    public final static String ORDER_ADDRESSES_SCREEN = "mirotra.customer.order.addresses";
    public final static String ORDER_TABLES_SCREEN = "mirotra.customer.order.tables";
    public final static String ORDER_STATUS_HISTORY_SCREEN = "mirotra.customer.order.statusHistory";
    /**
     * Differs from POINTS_SCREEN below, which sits right under the root instead of under order.
     */
    public final static String THIRD_PARTY_POINTS_SCREEN = "mirotra.customer.order.thirdPartyPoints";
    public final static String ORDER_FEEDBACK_SCREEN = "mirotra.customer.order.feedback";
    public final static String ORDER_CHANGE_FROM_SCREEN = "mirotra.customer.order.changeFrom";
    public final static String ADD_PROMO_CODE_SCREEN = "mirotra.customer.order.addPromoCode";
    public final static String ORDER_PROMO_CODES_SCREEN = "mirotra.customer.order.promoCodes";

    /**
     * These four have no area group: PAYMENT_DETAILS_SCREEN and TIME_PICKER_SCREEN use two
     * segments, and TIPS_SCREEN and POINTS_SCREEN use one.
     */
    public final static String PAYMENT_DETAILS_SCREEN = "mirotra.customer.payment.details";
    public final static String TIPS_SCREEN = "mirotra.customer.tips";
    public final static String POINTS_SCREEN = "mirotra.customer.points";
    public final static String TIME_PICKER_SCREEN = "mirotra.customer.time.picker";
}
