/*
 * Gson-mapped menu category that nests subcategories and menu items, with static helpers over the
 * category tree. flatten turns the tree into a list with each category after its subcategories.
 * withSpecialSections and searchMenuItems both walk that flat list to gather items.
 * withSpecialSections also writes each item's categoryName and prepends generated "New" and
 * "Popular" categories built from the items' flag bits. searchMenuItems matches item names and
 * drops repeats by menu item id.
 */
package com.mirotra.customer.core.store.network.dtos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class MenuCategory {

    @SerializedName("id")
    public String categoryId;

    @SerializedName("parentId")
    public String parentId;

    @SerializedName("name")
    public String name;

    @SerializedName("image")
    public ImageDto image;

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("menuCategories")
    public List<MenuCategory> subcategories;

    @SerializedName("menuItems")
    public List<MenuItem3> menuItems;

    //region ______ methods

    /**
     * add 2 root categories "NEW" and "POPULAR" (if not empty)
     *
     * @return list(categories tree) with added 2 root categories
     */
    public static List<MenuCategory> withSpecialSections(List<MenuCategory> rootCategories) {
        // Flattened order puts subcategories before their parent, so items are gathered
        // depth-first; the tree itself is left as it is.
        List<MenuCategory> categories = flatten(rootCategories);

        List<MenuItem3> allItems = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            MenuCategory c = categories.get(i);
            // A category without a menuItems list, such as a parent holding only subcategories,
            // has no items to gather and is skipped.
            if (c.menuItems == null) {
                continue;
            }
            for (MenuItem3 item : c.menuItems) {
                // Tags each item with the name of the category it was found in; the item objects
                // are changed in place, so the tag stays on them inside rootCategories too.
                item.categoryName = c.name;
            }
            allItems.addAll(c.menuItems);
        }

        List<MenuItem3> newItems = new ArrayList<>();
        List<MenuItem3> popularItems = new ArrayList<>();
        MenuCategory newCategory = new MenuCategory();
        newCategory.categoryId = UUID.randomUUID().toString();
        newCategory.name = Application.getInstance().getString(R.string.new_menu_item);
        MenuCategory popularCategory = new MenuCategory();
        popularCategory.categoryId = UUID.randomUUID().toString();
        popularCategory.name = Application.getInstance().getString(R.string.popular_menu_item);
        ImageDto newImage = null;
        ImageDto popularImage = null;
        for (int i = 0; i < allItems.size(); i++) {
            MenuItem3 item = allItems.get(i);
            if (item.isNew()) {
                newItems.add(item);
                //make image for "New" category
                if (newImage == null){
                    newImage = item.image;
                }
            }
            // Not an else: an item flagged both new and popular lands in both lists. E.g. x new, y
            // new and popular, z popular give New [x, y] and Popular [y, z].
            if (item.isPopular()) {
                popularItems.add(item);
                //make image for "Popular" category
                if (popularImage == null){
                    popularImage = item.image;
                }
            }
        }
        newCategory.menuItems = newItems;
        newCategory.image = newImage;
        popularCategory.menuItems = popularItems;
        popularCategory.image = popularImage;

        List<MenuCategory> result = new ArrayList<>();
        // Empty special categories are left out, so the result starts with zero, one or two of
        // them, New before Popular, followed by the original roots, not flattened.
        if (!StringUtils.isEmptyList(newCategory.menuItems)) {
            result.add(newCategory);
        }
        if (!StringUtils.isEmptyList(popularCategory.menuItems)) {
            result.add(popularCategory);
        }
        result.addAll(rootCategories);
        return result;
    }

    /**
     * Post-order walk: each category's subcategories, recursively, are appended before the
     * category itself; e.g. root R with children C1 and C2 yields [C1, C2, R].
     */
    private static void collectCategories(List<MenuCategory> categories, List<MenuCategory> resultList) {
        for (MenuCategory c : categories) {
            if (!StringUtils.isEmptyList(c.subcategories)) {
                collectCategories(c.subcategories, resultList);
            }
            resultList.add(c);
        }
    }

    public static List<MenuItem3> searchMenuItems(List<MenuCategory> categories, String searchQuery) {
        // LinkedHashSet keeps first-seen order and, through MenuItem3.equals, drops an item listed
        // again under another category with the same menu item id.
        Set<MenuItem3> searchResults = new LinkedHashSet<>();
        // A null or empty category list or an empty query gives an empty list.
        if (!StringUtils.isEmptyList(categories) && !StringUtils.isEmptyString(searchQuery)) {
            List<MenuCategory> all = flatten(categories);
            for (MenuCategory c : all) {
                if (!StringUtils.isEmptyList(c.menuItems)) {
                    for (MenuItem3 i : c.menuItems) {
                        // Case-insensitive substring match on the name; items without a name never
                        // match. E.g. query "sou" matches "Onion Soup".
                        if (!StringUtils.isEmptyString(i.name) && i.name.toLowerCase().contains(searchQuery.toLowerCase())) {
                            searchResults.add(i);
                        }
                    }
                }
            }
        }
        return new ArrayList<>(searchResults);
    }

    public static List<MenuCategory> flatten(List<MenuCategory> categories) {
        List<MenuCategory> result = new ArrayList<>();
        collectCategories(categories, result);
        return result;
    }

    /**
     * Checks only the given list, not subcategories; pass flatten's result to search the whole
     * tree. Returns the first match, or null.
     */
    public static MenuCategory findCategoryById(List<MenuCategory> categories, String categoryId) {
        if (categories == null || TextUtils.isEmpty(categoryId)) {
            return null;
        } else {
            for (MenuCategory i : categories) {
                if (i.categoryId.equals(categoryId)) {
                    return i;
                }
            }
        }
        return null;
    }

    /**
     * Looks only in this category's own menuItems, not in subcategories; a null or empty id, or no
     * match, gives null.
     */
    public MenuItem3 findItemById(String menuItemId) {
        if (TextUtils.isEmpty(menuItemId)) {
            return null;
        } else {
            if (menuItems != null && !menuItems.isEmpty()) {
                for (MenuItem3 menuItem3 : menuItems) {
                    if (Objects.equals(menuItem3.menuItemId, menuItemId)) {
                        return menuItem3;
                    }
                }
            }
        }
        return null;
    }

    //endregion
}
