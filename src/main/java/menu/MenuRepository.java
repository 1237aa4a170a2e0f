package menu;

import app.cart.MenuModel;

/**
 * Store menus as the app keeps them: loaded from the server, cached per store and refreshed when
 * the server's copy is newer.
 */
public class MenuRepository extends MenuModel {
}
