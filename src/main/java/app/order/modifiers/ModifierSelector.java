/*
 * Drives a step-by-step modifier picker for one order item. Related modifiers form a tree of
 * groups keyed by name and level, and common modifier groups follow as an ordered list of
 * single-level steps. The constructor flattens both inputs into the entries map and records each
 * name's levels, its lowest level and the group each option belongs to; later calls find groups
 * through these maps. As rows are tapped, updateSelection, advanceTo and the insert, drop and
 * append methods return edited copies of the displayed row list, while the summary rows for each
 * answered group are kept as snapshots and mirrored in the history group. Visited keys, the
 * current key, pendingIndex, stepIndex, busy and the usage counters are mutable state shared by
 * these calls, so each result depends on earlier calls. Static helpers turn saved selections into
 * cart items, price them with free allowances and percentage reductions, and serialize them for an
 * order.
 */
package app.order.modifiers;

import android.text.TextUtils;

import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.StringRes;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderModifierDto;
import com.mirotra.customer.core.store.adapters.ModifierListAdapter;
import com.mirotra.customer.core.store.misc.ModifierListItem;
import com.mirotra.customer.core.store.network.dtos.AwardInfo;
import com.mirotra.customer.core.store.network.dtos.MenuModifier;
import com.mirotra.customer.core.store.network.dtos.ModifierGroup;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;
import com.yumasoft.ypos.tashkent.customer.R;

import modifier.CartItem;
import modifier.IntegerPair;
import modifier.ModifierSelection;
import modifier.ModifierViewGroupKey;
import modifier.PriceBounds;

import award.AwardType;
import rx.functions.Action1;
import rx.functions.Action0;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Instance methods share the maps and counters declared below, while the static helpers work only
 * on their arguments, so they can price or serialize cart items without an instance.
 */
public class ModifierSelector {

    /*
    Root key is used for all init options. For later keys hierarchy (dependencies) is used.
     */
    public static final String ROOT_KEY = "rootKey";
    /**
     * Holds every summary row the append and insert methods add, in insertion order. The
     * constructor registers it with an empty list, areAllGroupsValid skips it, and countItems
     * derives the next insertion index from its size.
     */
    public static final ModifierViewGroupKey HISTORY_KEY = new ModifierViewGroupKey("history", 0);
    public static final int FIRST_LEVEL = 1;

    /**
     * Run in order by runPreCallbacks; dropGroupEntries empties this list each time it runs, so a
     * registration lasts only until the next group is dropped.
     */
    private final List<Action0> preCallbacks = new ArrayList<>();

    /**
     * Run in order by runPostCallbacks; nothing in this class clears it, so entries stay until
     * removePostCallback is called.
     */
    private final List<Action0> postCallbacks = new ArrayList<>();

    private final List<AwardInfo> reductions;

    /**
     * Set by advanceTo and cleared by updateSelection. While it is set, updateSelection does not
     * reset the active group before reading its selections.
     */
    public boolean busy;

    /**
     * Index in the displayed list where the next summary rows go; -1 means unset, and then
     * appendGroupSelections, appendCommonEntries and insertNewEntry fall back to countItems().
     * Each of those resets it to -1, so a value set by advanceTo is consumed by the next of these
     * calls.
     */
    public int pendingIndex = -1;

    /**
     * Position in getHistory() of the next common group to show. advanceHistory and
     * updateSelection move it forward; prependRootEntries sets it past the end, after which
     * advanceHistory only increments it.
     */
    public int stepIndex = 0;

    /**
     * Group whose rows are currently spliced into the displayed list. insertGroupEntries and
     * insertNamedEntries set it, updateSelection clears it, and advanceTo drops its rows before
     * inserting the next group.
     */
    private ModifierViewGroupKey currentKey;

    /**
     * Rows of each group level, header first when one was built. The same row objects are spliced
     * into the displayed list, so selecting a displayed row changes the row stored here.
     */
    private final Map<ModifierViewGroupKey, List<ModifierListItem>> entries = new HashMap<>();

    /**
     * Summary rows created for a group level once it has been answered, keyed by that level. The
     * same rows sit in the HISTORY_KEY list and, when shown, in the displayed list, which is how
     * removeSnapshotEntries finds and removes them.
     */
    private final Map<ModifierViewGroupKey, List<ModifierListItem>> snapshots = new HashMap<>();

    /**
     * Lowest level registered for each group name; findKeyByName and getEntriesByName use it to
     * turn a bare name into the key of its first level.
     */
    private final Map<String, Integer> minLevelByName = new HashMap<>();

    /**
     * Every level registered for each group name in ascending order, so nextKey, findLowerKey and
     * findLastKey can step between levels of one name even when the numbers have gaps.
     */
    private final Map<String, TreeSet<Integer>> levelsByName = new HashMap<>();

    /**
     * Maps an option id to the key of the group that lists it. Because a nested group is named by
     * its parent modifier's id, getParentKey can use this map to find the group above it.
     * HISTORY_ITEM is also mapped to HISTORY_KEY here.
     */
    private final Map<String, ModifierViewGroupKey> keyByName = new HashMap<>();

    /**
     * Group levels that have been reached; a HashSet, so iteration through getVisitedKeys and in
     * buildSummaryLines follows no particular order.
     */
    private final Set<ModifierViewGroupKey> visitedKeys = new HashSet<>();

    /**
     * Keys of the non-empty common groups in the order buildGroupEntries met them; getHistory
     * returns this list and isNonEmpty tests membership, which is how other methods tell common
     * groups from related levels.
     */
    private final List<ModifierViewGroupKey> orderedKeys = new ArrayList<>();

    /**
     * Counters keyed by the key getParentKey returns for an option, i.e. by group; resetGroup
     * removes the entry for a group's own key.
     */
    public final Map<ModifierViewGroupKey, Integer> usageCounts = new HashMap<>();

    /**
     * Related modifiers are registered before common groups, so if both maps hold keys that
     * compare equal, the common group's list replaces the related one in entries.
     */
    public ModifierSelector(List<RelatedModifier> relatedModifiers, List<ModifierGroup> modifierGroups, List<AwardInfo> reductions) {
        this.reductions = reductions;
        // The root key starts with a null level that buildEntriesTree fills from the first
        // modifier; with no related modifiers the map is empty, no root key is registered, and
        // findKeyByName(ROOT_KEY) returns null.
        Map<ModifierViewGroupKey, List<ModifierListItem>> optionMap = buildEntriesTree(relatedModifiers, new ModifierViewGroupKey(ROOT_KEY, null));
        Map<ModifierViewGroupKey, List<ModifierListItem>> groupMap = buildGroupEntries(modifierGroups);
        registerAll(optionMap);
        registerAll(groupMap);
        // The summary group is registered last with an empty list, which every
        // getEntries(HISTORY_KEY).addAll call relies on; this also records level 0 for the name
        // history.
        registerEntries(HISTORY_KEY, new ArrayList<>());
    }

    /**
     * Builds one summary line of the form name (2 x price), with the count shown only when the
     * quantity is above 1; a quantity of 1 gives name (price). The price text comes from
     * FormatHelper.formatPriceNoSymbol.
     */
    private String formatModifierLabel(String name, Integer quantity, BigDecimal price) {
        StringBuilder sb = new StringBuilder(name).append(" (");
        if (quantity > 1) {
            sb.append(quantity).append(" x ");
        }
        sb.append(FormatHelper.formatPriceNoSymbol(price)).append(")");
        return sb.toString();
    }

    /**
     * Applies each PERCENT_REDUCTION award in list order to a positive amount; zero or negative
     * amounts and a null or empty award list come back unchanged. isRelated chooses which
     * exclusion flag can skip an award. Example with 10 and two awards each taking 10 percent:
     * with applyOnIntermediatePrice both times the result is 10 - 1 - 0.9 = 8.1; without it each
     * cut is taken from the original 10, giving 8.
     */
    public static BigDecimal applyReductions(BigDecimal value, boolean isRelated, List<AwardInfo> awards) {
        if (value.compareTo(BigDecimal.ZERO) > 0 && !StringUtils.isNullOrEmpty(awards)) {
            BigDecimal interimAmount = value;
            for (AwardInfo awardInfo : awards) {
                // Awards of any other type are passed over, so only percentage cuts change the
                // amount.
                if (awardInfo.type == AwardType.PERCENT_REDUCTION) {
                    boolean exclude = isRelated && awardInfo.excludeRelatedModifiers;
                    boolean exclude2 = !isRelated && awardInfo.excludeCommonModifiers;
                    if (exclude || exclude2) {
                        // do not apply reduction if it should be excluded
                    } else {
                        if (awardInfo.applyOnIntermediatePrice) {
                            interimAmount = interimAmount.subtract(FormatHelper.applyPercent(interimAmount, awardInfo.awardValue));
                        } else {
                            interimAmount = interimAmount.subtract(FormatHelper.applyPercent(value, awardInfo.awardValue));
                        }
                    }
                }
            }
            return interimAmount;
        }
        return value;
    }

    /**
     * Depth-first, case-insensitive search by item code. It descends into sub-items only under
     * items with a quantity above 0, so a code under an unchosen parent is not found and null is
     * returned.
     */
    private static CartItem findItemByName(List<CartItem> options, String id) {
        for (CartItem option : options) {
            if (option.getItemCode().equalsIgnoreCase(id)) {
                return option;
            } else if (option.getQuantity() > 0 && !StringUtils.isNullOrEmpty(option.subItems)) {
                CartItem result = findItemByName(option.subItems, id);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Merges rows for a key met more than once: the new rows are appended to the list already in
     * the map, mutating that list, instead of replacing it.
     */
    private void putEntries(ModifierViewGroupKey key, List<ModifierListItem> values, Map<ModifierViewGroupKey, List<ModifierListItem>> map) {
        if (map.containsKey(key)) {
            map.get(key).addAll(values);
        } else {
            map.put(key, values);
        }
    }

    /**
     * Turns one common group into cart items. Each saved quantity from selectedIds is first
     * written into the child's quantity field, so the group's modifiers are changed in place. The
     * layout depends on the group limit, price, per-item limit and image; in a group capped at 1,
     * a free item without an image is SIMPLE and every other one, including one with a null price,
     * is NON_PLURAL.
     */
    public static List<CartItem> buildItemsFromGroup(ModifierGroup parentGroup, Map<String, Integer> selectedIds) {
        List<CartItem> result = new ArrayList<>();
        boolean allowQuantity = false;
        boolean showImage = false;
        for (MenuModifier child : parentGroup.children) {
            CartItem option;
            // Children absent from selectedIds keep whatever quantity they already had.
            final Integer qty = selectedIds.get(child.modifierId);
            if (qty != null) {
                child.quantity = qty;
            }
            if (parentGroup.getGroupMaxQuantity() != null && parentGroup.getGroupMaxQuantity() == 1) {
                if (child.price != null && child.price.compareTo(BigDecimal.ZERO) == 0 && child.image == null) {
                    option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_SIMPLE, child, parentGroup);
                } else {
                    option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_NON_PLURAL, child, parentGroup);
                }
            } else if (child.price != null && child.price.compareTo(BigDecimal.ZERO) > 0) {
                if (child.maxNumberSelections != null && child.maxNumberSelections == 1) {
                    option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_NON_PLURAL, child, parentGroup);
                } else {
                    option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_PLURAL, child, parentGroup);
                }
            } else {
                // Free or unpriced items with an item limit of 1 are NON_PLURAL when they have an
                // image id and SIMPLE when not; any other limit, or none, gives PLURAL.
                if (child.maxNumberSelections != null && child.maxNumberSelections == 1) {
                    if (child.image != null && child.image.imageId != null) {
                        option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_NON_PLURAL, child, parentGroup);
                    } else {
                        option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_SIMPLE, child, parentGroup);
                    }
                } else {
                    option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_PLURAL, child, parentGroup);
                }
            }
            if (option.layoutType == CartItem.ModifierLayout.ITEM_MODIFIER_PLURAL || option.layoutType == CartItem.ModifierLayout.ITEM_MODIFIER_NON_PLURAL) {
                allowQuantity = true;
            }
            if (child.image != null && child.image.imageId != null) {
                showImage = true;
            }
            result.add(option);
        }
        // Once any row has a quantity layout, SIMPLE rows become NON_PLURAL so no SIMPLE row
        // remains beside a quantity row; e.g. a free plain item limited to 1 next to a priced item
        // ends up as two NON_PLURAL rows.
        if (allowQuantity) {
            for (CartItem item : result) {
                if (item.layoutType == CartItem.ModifierLayout.ITEM_MODIFIER_SIMPLE) {
                    item.layoutType = CartItem.ModifierLayout.ITEM_MODIFIER_NON_PLURAL;
                }
            }
        }
        // The selected flag of every item is set to whether any child in the group has an image
        // id, not to its own selection, so all items get the same value.
        for (CartItem item : result) {
            item.selected = showImage;
        }
        return result;
    }

    /**
     * Same mapping as buildItemsFromGroup, for related modifiers, with the group limit and
     * per-item maxQuantity read from the modifier itself. In the capped case a positive price or
     * an image id gives NON_PLURAL and anything else SIMPLE. Children are mapped recursively into
     * subItems with the same selectedIds, and the SIMPLE upgrade and image flag are decided per
     * level, not across the tree.
     */
    public static List<CartItem> buildItems(List<RelatedModifier> entries, Map<String, Integer> selectedIds) {
        List<CartItem> result = new ArrayList<>();
        boolean allowQuantity = false;
        boolean showImage = false;
        for (RelatedModifier child : entries) {
            CartItem option;
            // Saved quantities are written into each modifier, including nested ones reached by
            // the recursion.
            final Integer qty = selectedIds.get(child.relatedModifierId);
            if (qty != null) {
                child.quantity = qty;
            }
            if (child.getGroupMaxQuantity() != null && child.getGroupMaxQuantity() == 1) {
                if (child.price != null && child.price.compareTo(BigDecimal.ZERO) > 0 || child.image != null && child.image.imageId != null) {
                    option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_NON_PLURAL, child);
                } else {
                    option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_SIMPLE, child);
                }
            } else if (child.price != null && child.price.compareTo(BigDecimal.ZERO) > 0) {
                if (child.maxQuantity != null && child.maxQuantity == 1) {
                    option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_NON_PLURAL, child);
                } else {
                    option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_PLURAL, child);
                }
            } else {
                if (child.maxQuantity != null && child.maxQuantity == 1) {
                    if (child.image != null && child.image.imageId != null) {
                        option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_NON_PLURAL, child);
                    } else {
                        option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_SIMPLE, child);
                    }
                } else {
                    option = new CartItem(CartItem.ModifierLayout.ITEM_MODIFIER_PLURAL, child);
                }
            }
            if (option.layoutType == CartItem.ModifierLayout.ITEM_MODIFIER_PLURAL || option.layoutType == CartItem.ModifierLayout.ITEM_MODIFIER_NON_PLURAL) {
                allowQuantity = true;
            }
            if (!StringUtils.isNullOrEmpty(child.children)) {
                option.subItems = buildItems(child.children, selectedIds);
            }
            if (child.image != null && child.image.imageId != null) {
                showImage = true;
            }
            result.add(option);
        }
        if (allowQuantity) {
            for (CartItem item : result) {
                if (item.layoutType == CartItem.ModifierLayout.ITEM_MODIFIER_SIMPLE) {
                    item.layoutType = CartItem.ModifierLayout.ITEM_MODIFIER_NON_PLURAL;
                }
            }
        }
        for (CartItem item : result) {
            item.selected = showImage;
        }
        return result;
    }

    /**
     * Splits a free allowance for one order line. max starts as groupMax but becomes groupMin
     * whenever groupMin is set; min is what is left of groupMin after orderQuantity, or 0. E.g.
     * groupMin 2 and quantity 3 give max 2, min 0; groupMin 2 and quantity 1 give max 2, min 1.
     */
    private static IntegerPair computeRange(Integer groupMin, Integer groupMax, Integer orderQuantity) {
        int min = 0;
        int max = groupMax;
        if (groupMin != null) {
            max = groupMin;
            if (orderQuantity < groupMin) {
                min = groupMin - orderQuantity;
            }
        }
        return new IntegerPair(min, max);
    }

    /**
     * Descriptions of chosen items in depth-first order, each parent before its chosen sub-items;
     * nothing below an unchosen item is read.
     */
    private List<String> collectNames(List<CartItem> subItems) {
        List<String> result = new ArrayList<>();
        for (CartItem subItem : subItems) {
            if (subItem.getQuantity() > 0) {
                result.add(subItem.getDescription());
            }
            if (subItem.getQuantity() > 0 && !StringUtils.isNullOrEmpty(subItem.subItems)) {
                result.addAll(collectNames(subItem.subItems));
            }

        }
        return result;
    }

    /**
     * Builds order lines from chosen items whose hasStoreItem() equals local. In local mode it
     * recurses into the sub-items of chosen items, again with local true; in non-local mode only
     * the top level is scanned, so non-local items nested under others are not collected.
     */
    private static List<OrderModifierDto> collectOrderModifiers(List<CartItem> steps, boolean local) {
        List<OrderModifierDto> result = new ArrayList<>();
        for (CartItem step : steps) {
            if (step.hasStoreItem() == local && step.getQuantity() > 0) {
                OrderModifierDto currentOption = step.toOrderLine();
                result.add(currentOption);
            }
            if (local && step.getQuantity() > 0 && !StringUtils.isNullOrEmpty(step.subItems)) {
                result.addAll(collectOrderModifiers(step.subItems, true));
            }
        }
        return result;
    }

    /**
     * Prices chosen items beyond their free allowance. Local lines are processed before non-local
     * ones, and the allowance is tracked per display name in remaining, starting at the item's
     * minimum quantity; each line pays lowerPrice for every unit above the allowance still left.
     * Example with an allowance of 2 and lines of 1 and then 3 units: the first uses 1 free unit
     * and costs nothing, the second has 1 free unit left and pays for 2.
     */
    public static PriceBounds calculateTotals(List<CartItem> steps, List<AwardInfo> awards) {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal interimTotal = total;
        if (!StringUtils.isNullOrEmpty(steps)) {
            Map<String, Integer> remaining = new HashMap<>();
            List<OrderModifierDto> orderItems = new ArrayList<>();
            orderItems.addAll(collectOrderModifiers(steps, true));
            orderItems.addAll(collectOrderModifiers(steps, false));
            for (OrderModifierDto item : orderItems) {
                // Each order line is matched back to its cart item by id; a line whose item is not
                // found adds nothing and leaves the allowance alone.
                CartItem option = findItemByName(steps, item.modifierId);
                if (option != null) {
                    Integer closest = remaining.get(option.getDisplayName());
                    if (closest == null) {
                        remaining.put(option.getDisplayName(), option.getMinimumQuantity());
                        closest = option.getMinimumQuantity();
                    }
                    // When closest is not null it becomes max, so max is the allowance still left
                    // for this name and min what remains after this line; getSortOrder() only
                    // becomes max when closest is null.
                    IntegerPair pair = computeRange(closest, option.getSortOrder(), item.quantity);
                    if (item.quantity - pair.max > 0 && option.getLowerPrice().compareTo(BigDecimal.ZERO) > 0) {
                        BigDecimal priceIncrement = option.getLowerPrice().multiply(new BigDecimal(item.quantity - pair.max));
                        total = total.add(priceIncrement);
                        // Only the discounted total runs through applyReductions, with localOnly
                        // choosing which exclusion flag of each award applies; total stays
                        // undiscounted, so PriceBounds receives both.
                        interimTotal = interimTotal.add(applyReductions(priceIncrement, item.localOnly, awards));
                    }
                    remaining.put(option.getDisplayName(), pair.min);
                }
            }
        }
        return new PriceBounds(total, interimTotal);
    }

    /**
     * True only when every registered group except the summary group passes hasValidEntries; with
     * nothing else registered it is true.
     */
    private boolean areAllGroupsValid() {
        for (ModifierViewGroupKey key : entries.keySet()) {
            if (key.equals(HISTORY_KEY)) {
                continue;
            }
            if (!hasValidEntries(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replays saved related choices into a chain of levels, starting at key and walking each
     * higher level of the same name. Matching rows are selected with the saved quantity, and a
     * summary row for each is added to the history rows and to that level's snapshot. Nested
     * groups of the chosen modifiers are replayed depth-first before the next level. It returns
     * false as soon as a required level has no saved choice; a null key returns true at once.
     */
    private boolean applySelections(OrderItemDto orderItem, ModifierViewGroupKey key) {
        ModifierViewGroupKey nextKey = key;
        while (nextKey != null) {
            List<ModifierListItem> currentEntries = getEntries(nextKey);
            List<ModifierListItem> entryItems = new ArrayList<>();
            List<ModifierViewGroupKey> relatedKeys = new ArrayList<>();
            markVisited(nextKey);
            for (ModifierListItem item : currentEntries) {
                if (item.relatedModifier != null && orderItem.relatedModifiers != null) {
                    for (OrderModifierDto selection : orderItem.relatedModifiers) {
                        if (item.relatedModifier.relatedModifierId.equalsIgnoreCase(selection.modifierId)) {
                            item.setSelected(true);
                            item.setViewNumber(selection.quantity);
                            ModifierSelection option = new ModifierSelection(item.relatedModifier, nextKey, true);
                            ModifierListItem entry = new ModifierListItem(option);
                            // findKeyByName returns null for a modifier without nested groups; the
                            // recursive call on that null key then does nothing and returns true.
                            ModifierViewGroupKey group = findKeyByName(item.relatedModifier.relatedModifierId);
                            relatedKeys.add(group);
                            entryItems.add(entry);
                        }
                    }
                }
            }
            // A level with no match is accepted only if it is optional, and then gets an empty
            // summary row so it still counts as answered.
            if (entryItems.isEmpty()) {
                if (hasOptionalChoice(nextKey)) {
                    entryItems.add(new ModifierListItem(new ModifierSelection(nextKey)));
                } else {
                    return false;
                }
            }
            linkKeyName(ModifierListAdapter.HISTORY_ITEM, HISTORY_KEY);
            getEntries(HISTORY_KEY).addAll(entryItems);
            // Repeated calls for the same level extend its existing snapshot instead of replacing
            // it.
            List<ModifierListItem> keyEntries = getSnapshot(nextKey);
            if (keyEntries != null) {
                keyEntries.addAll(entryItems);
            } else {
                putSnapshot(nextKey, entryItems);
            }
            for (ModifierViewGroupKey childKey : relatedKeys) {
                if (!applySelections(orderItem, childKey)) {
                    return false;
                }
            }
            nextKey = nextKey(nextKey);
        }
        return true;
    }

    /**
     * Sums the quantities of selected rows and tests them against the limits, with total as the
     * minimum. An optional group passes at 0 or at any count reaching total, even above the
     * maximum; a group without a maximum (null or 0) passes once count reaches total; otherwise
     * count must lie between total and maxCapacity. E.g. required with min 1 and max 3: 0 fails, 2
     * passes, 4 fails; optional with min 2 and max 3: 0 and 5 pass, 1 fails.
     */
    private boolean isCountValid(List<ModifierListItem> entries, boolean isOptional, int total, Integer maxCapacity) {
        int count = 0;
        for (ModifierListItem entry : entries) {
            if (entry.relatedModifier != null) {
                if (entry.isSelected()) {
                    count += entry.relatedModifier.quantity;
                }
            }
            // Common rows count when they carry a group; their quantity is read from
            // commonModifier.
            if (entry.modifierGroup != null) {
                if (entry.isSelected()) {
                    count += entry.commonModifier.quantity;
                }
            }
        }
        return (isOptional && count == 0 || maxCapacity == null || maxCapacity == 0) && count >= total ||
                isOptional && (count >= total || count == 0) ||
                count >= total && count <= maxCapacity;
    }

    /**
     * Stores the rows of a key, replacing any list already there, and adds its level to the name's
     * level set; the lowest level seen becomes the name's entry point for findKeyByName. The key's
     * level must not be null, since TreeSet rejects null.
     */
    private void registerEntries(ModifierViewGroupKey key, List<ModifierListItem> prefetchedItems) {
        entries.put(key, prefetchedItems);
        Integer level = minLevelByName.get(key.groupKey);
        if (level == null || key.viewNumber < level) {
            minLevelByName.put(key.groupKey, key.viewNumber);
        }
        TreeSet<Integer> levels = new TreeSet<>();
        levels.add(key.viewNumber);
        if (levelsByName.get(key.groupKey) == null) {
            levelsByName.put(key.groupKey, levels);
        } else {
            levelsByName.get(key.groupKey).addAll(levels);
        }
    }

    /**
     * Builds cart items for each common group in list order and passes each group's list to the
     * callback, if one is given. Every group gets the same id-to-quantity map built from the
     * order's commonModifiers; a null order means no saved quantities.
     */
    public static void buildGroupItems(List<ModifierGroup> groupList, OrderItemDto orderItemDto, Action1 callback) {
        for (ModifierGroup group : groupList) {
            Map<String, Integer> selectedIds = new HashMap<>();
            if (orderItemDto != null && !StringUtils.isNullOrEmpty(orderItemDto.commonModifiers)) {
                for (OrderModifierDto modifier : orderItemDto.commonModifiers) {
                    selectedIds.put(modifier.modifierId, modifier.quantity);
                }
            }
            List<CartItem> result = ModifierSelector.buildItemsFromGroup(group, selectedIds);
            if (callback != null) {
                callback.call(result);
            }
        }
    }

    private void registerAll(Map<ModifierViewGroupKey, List<ModifierListItem>> entries) {
        for (Map.Entry<ModifierViewGroupKey, List<ModifierListItem>> entry : entries.entrySet()) {
            registerEntries(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Buckets related modifiers by viewNumber, keeping their order within a level, then builds
     * cart items per level with the saved quantities from the order's relatedModifiers. Levels
     * reach the callback in HashMap iteration order, which need not be ascending.
     */
    public static void buildItemsByGroup(List<RelatedModifier> entries, OrderItemDto orderItemDto, Action1 callback) {
        Map<Integer, List<RelatedModifier>> subEntries = new HashMap<>();
        for (RelatedModifier commodity : entries) {
            Integer level = commodity.viewNumber;
            if (subEntries.get(level) != null) {
                subEntries.get(level).add(commodity);
            } else {
                List<RelatedModifier> levelGroup = new ArrayList<>();
                levelGroup.add(commodity);
                subEntries.put(level, levelGroup);
            }
        }
        for (Map.Entry<Integer, List<RelatedModifier>> group : subEntries.entrySet()) {
            Map<String, Integer> selectedIds = new HashMap<>();
            if (orderItemDto != null && !StringUtils.isNullOrEmpty(orderItemDto.relatedModifiers)) {
                for (OrderModifierDto modifier : orderItemDto.relatedModifiers) {
                    selectedIds.put(modifier.modifierId, modifier.quantity);
                }
            }
            List<CartItem> result = ModifierSelector.buildItems(group.getValue(), selectedIds);
            if (callback != null) {
                callback.call(result);
            }
        }
    }

    /**
     * Gathers the summary rows of every level of key, each row followed depth-first by the rows of
     * the nested group named by its productName. It also marks the first row of each level's
     * snapshot as selected and clears the rest, which findActiveEntry later reads. Levels without
     * a snapshot add nothing, and a null key gives an empty list.
     */
    private List<ModifierListItem> collectSubEntries(ModifierViewGroupKey key) {
        List<ModifierListItem> result = new ArrayList<>();
        ModifierViewGroupKey nextKey = key;
        while (nextKey != null) {
            List<ModifierListItem> entries = getSnapshot(nextKey);
            if (entries != null) {
                boolean first = true;
                for (ModifierListItem item : entries) {
                    item.orderItemModifier.selected = first;
                    result.add(item);
                    List<ModifierListItem> subEntries = collectSubEntries(findKeyByName(item.orderItemModifier.productName));
                    result.addAll(subEntries);
                    first = false;
                }
            }
            nextKey = nextKey(nextKey);
        }
        return result;
    }

    /**
     * Finds the deepest last level below start's summary rows: for each row whose productName
     * names a group, it jumps to that group's highest level and repeats from there. When several
     * rows have nested groups the last of them decides; with none, start itself is returned.
     */
    private ModifierViewGroupKey findTopKey(ModifierViewGroupKey start) {
        ModifierViewGroupKey nextKey = start;
        List<ModifierListItem> entries = getSnapshot(nextKey);
        if (entries != null) {
            for (ModifierListItem entry : entries) {
                ModifierViewGroupKey subKey = findLastKey(entry.orderItemModifier.productName);
                if (subKey != null) {
                    nextKey = findTopKey(subKey);
                }
            }
        }
        return nextKey;
    }

    /**
     * Returns the first summary row of the level marked selected, or null if none is; the level
     * must have a snapshot.
     */
    private ModifierListItem findActiveEntry(ModifierViewGroupKey key) {
        List<ModifierListItem> entries = getSnapshot(key);
        for (ModifierListItem modifierListItem : entries) {
            if (modifierListItem.orderItemModifier != null && modifierListItem.orderItemModifier.selected) {
                return modifierListItem;
            }
        }
        return null;
    }

    public void removeSnapshot(ModifierViewGroupKey key) {
        snapshots.remove(key);
    }

    /**
     * Removes the group's rows from a copy of the list and, if it had rows, resets their selection
     * and its usage counter. The key is unvisited even when it has no rows.
     */
    public List<ModifierListItem> removeGroupEntries(ModifierViewGroupKey key, List<ModifierListItem> values) {
        List<ModifierListItem> currentEntries = new ArrayList<>(values);
        List<ModifierListItem> itemsByKey = getEntries(key);
        if (itemsByKey != null && !itemsByKey.isEmpty()) {
            currentEntries.removeAll(itemsByKey);
            resetGroup(key);
        }
        removeVisited(key);
        return currentEntries;
    }

    public void setCurrentKey(ModifierViewGroupKey key) {
        this.currentKey = key;
    }

    /**
     * Moves to the next common group. Past the end of the history only stepIndex grows; otherwise
     * the group's current choices are added as summary rows and its rows are then shown through
     * advanceTo with no anchor.
     */
    public List<ModifierListItem> advanceHistory(List<ModifierListItem> values) {
        List<ModifierListItem> currentEntries = new ArrayList<>(values);
        if (stepIndex >= getHistory().size()) {
            stepIndex++;
        } else {
            ModifierViewGroupKey historyKey = getHistory().get(stepIndex++);
            List<ModifierListItem> selectedValues = appendGroupSelections(historyKey, currentEntries);
            currentEntries = advanceTo(historyKey, null, selectedValues);
        }
        return currentEntries;
    }

    /**
     * Serializes the chosen items with Gson: local items, nested ones included, become
     * relatedModifiers and top-level non-local ones become commonModifiers.
     */
    public String toOrderItemJson(List<CartItem> steps) {
        OrderItemDto orderItemDto = new OrderItemDto();
        orderItemDto.relatedModifiers = collectOrderModifiers(steps, true);
        orderItemDto.commonModifiers = collectOrderModifiers(steps, false);
        return JsonUtils.getGson().toJson(orderItemDto);
    }

    /**
     * Rebuilds the summary for an item being edited. The root chain's summary rows go in at index
     * 1, after the first row, so existing must hold at least one row; each common group's choices
     * follow through appendGroupSelections. stepIndex is then set past the end of the history, so
     * later advanceHistory calls only count up.
     */
    public List<ModifierListItem> prependRootEntries(List<ModifierListItem> existing) {
        List<ModifierListItem> allEntries = new ArrayList<>(existing);
        List<ModifierListItem> rootEntries = collectSubEntries(findKeyByName(ROOT_KEY));
        allEntries.addAll(1, rootEntries);
        for (ModifierViewGroupKey key : getHistory()) {
            allEntries = appendGroupSelections(key, allEntries);
        }
        stepIndex = getHistory().size() + 1;
        return allEntries;
    }

    /**
     * Finds the next level to ask, starting at start and walking its higher levels. At each level,
     * selected rows with a registered nested group are checked first: that group, what the
     * recursion finds below it, then the next level after that, and the first unvisited key wins.
     * Otherwise an unvisited current level is returned. If the last level is reached already
     * visited, that visited key is returned, which callers read as nothing left; a null start
     * returns null.
     */
    public ModifierViewGroupKey findSelectableKey(ModifierViewGroupKey start) {
        ModifierViewGroupKey nextKey = start;
        while (true) {
            List<ModifierListItem> entries = getEntries(nextKey);
            if (entries != null) {
                for (ModifierListItem entry : entries) {
                    if (entry.isSelected()) {
                        ModifierViewGroupKey internalKey = findKeyByName(entry.modifiersId);
                        if (hasEntries(internalKey)) {
                            if (!isVisited(internalKey)) {
                                return internalKey;
                            }
                            ModifierViewGroupKey subGroupKey = findSelectableKey(internalKey);
                            if (!isVisited(subGroupKey)) {
                                return subGroupKey;
                            }
                            internalKey = nextKey(subGroupKey);
                            if (internalKey != null) {
                                if (!isVisited(internalKey)) {
                                    return internalKey;
                                }
                                subGroupKey = findSelectableKey(internalKey);
                                if (!isVisited(subGroupKey)) {
                                    return subGroupKey;
                                }
                            }
                        }
                    }
                }
            }
            if (!isVisited(nextKey)) {
                return nextKey;
            }
            ModifierViewGroupKey internalKey = nextKey(nextKey);
            if (internalKey != null) {
                nextKey = nextKey(nextKey);
            } else {
                return nextKey;
            }
        }
    }

    /**
     * Splices the group's rows in before the last row of the list, so the list must hold at least
     * one row, then marks the group visited and current. An unregistered key leaves the list
     * unchanged.
     */
    public List<ModifierListItem> insertGroupEntries(ModifierViewGroupKey key, List<ModifierListItem> current) {
        List<ModifierListItem> currentEntries = new ArrayList<>(current);
        List<ModifierListItem> subEntries = getEntries(key);
        if (subEntries != null) {
            currentEntries.addAll(currentEntries.size() - 1, subEntries);
            markVisited(key);
            setCurrentKey(key);
        }
        return currentEntries;
    }

    /**
     * Next higher registered level of the same name, or null at the last one; the name must
     * already be registered.
     */
    public ModifierViewGroupKey nextKey(ModifierViewGroupKey key) {
        Integer next = levelsByName.get(key.groupKey).higher(key.viewNumber);
        if (next != null) {
            return new ModifierViewGroupKey(key.groupKey, next);
        }
        return null;
    }

    /**
     * Same as insertGroupEntries for the lowest level of a name; an unknown name leaves the list
     * unchanged.
     */
    public List<ModifierListItem> insertNamedEntries(String groupId, List<ModifierListItem> current) {
        List<ModifierListItem> currentEntries = new ArrayList<>(current);
        List<ModifierListItem> subEntries = getEntriesByName(groupId);
        if (subEntries != null) {
            currentEntries.addAll(currentEntries.size() - 1, subEntries);
            markVisited(findKeyByName(groupId));
            setCurrentKey(findKeyByName(groupId));
        }
        return currentEntries;
    }

    /**
     * For a nested group, whose name is its parent modifier's id, this gives the group listing
     * that modifier; for an option key it gives the option's own group.
     */
    public ModifierViewGroupKey getParentKey(ModifierViewGroupKey key) {
        return keyByName.get(key.groupKey);
    }

    /**
     * Adds usage to the counter of the key's parent group, starting the counter at usage when
     * absent.
     */
    public void addUsage(ModifierViewGroupKey key, Integer usage) {
        ModifierViewGroupKey guardKey = getParentKey(key);
        if (usageCounts.get(guardKey) == null) {
            usageCounts.put(guardKey, usage);
        } else {
            usageCounts.put(guardKey, usageCounts.get(guardKey) + usage);
        }
    }

    public ModifierViewGroupKey getKeyByName(String groupId) {
        return keyByName.get(groupId);
    }

    public Collection<List<ModifierListItem>> getAllEntries() {
        return entries.values();
    }

    /**
     * Number of summary rows plus one, which is the index just past them when the list starts with
     * one leading row; 1 when there are none.
     */
    public int countItems() {
        List<ModifierListItem> previousSummary = getEntries(HISTORY_KEY);
        return previousSummary != null && !previousSummary.isEmpty()
                ? previousSummary.size() + 1
                : 1;
    }

    public boolean hasValidEntries(ModifierViewGroupKey key) {
        List<ModifierListItem> entries = getEntries(key);
        return isListValid(entries);
    }

    /**
     * For a higher level, steps to the level below and then to the deepest last level nested under
     * its summary, after whose last row appendCommonEntries inserts. For the lowest level it
     * returns the group listing the parent modifier, or null when the name was never linked. The
     * name must be registered.
     */
    public ModifierViewGroupKey findPreviousKey(ModifierViewGroupKey key) {
        ModifierViewGroupKey prevKey;
        ModifierViewGroupKey minKey = findKeyByName(key.groupKey);
        if (!minKey.equals(key)) {
            prevKey = findLowerKey(key);
            prevKey = findTopKey(prevKey);
        } else {
            prevKey = getParentKey(key);
        }
        return prevKey;
    }

    /**
     * Judges a list by the limits of its first row carrying a related modifier or a common group;
     * header rows without either are skipped, and the limits come from that one row only. A list
     * with neither kind passes if any row is selected, and a null or empty list fails.
     */
    public boolean isListValid(List<ModifierListItem> entries) {
        if (entries != null) {
            for (ModifierListItem item : entries) {
                if (item.relatedModifier != null) {
                    boolean isOptional = item.relatedModifier.isGroupOptional();
                    int lowerLimit = item.relatedModifier.getMinSelections();
                    Integer upperLimit = item.relatedModifier.getGroupMaxQuantity();
                    return isCountValid(entries, isOptional, lowerLimit, upperLimit);
                }
                if (item.modifierGroup != null) {
                    boolean isOptional = item.modifierGroup.hasNoMinimum();
                    int lowerLimit = item.modifierGroup.getGroupMinQuantity();
                    Integer upperLimit = item.modifierGroup.getGroupMaxQuantity();
                    return isCountValid(entries, isOptional, lowerLimit, upperLimit);
                }
            }
            for (ModifierListItem entry : entries) {
                if (entry.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The next lower level of the same name.
     */
    public ModifierViewGroupKey findLowerKey(ModifierViewGroupKey key) {
        // Returns null when key is already the lowest level; the name must be registered.
        Integer lower = levelsByName.get(key.groupKey).lower(key.viewNumber);
        if (lower != null) {
            return new ModifierViewGroupKey(key.groupKey, lower);
        }
        return null;
    }

    public List<ModifierListItem> getSnapshot(ModifierViewGroupKey key) {
        return snapshots.get(key);
    }

    /**
     * Keys of the nested groups named by the selected rows' modifiersId; an id with no registered
     * group adds a null key to the list.
     */
    public List<ModifierViewGroupKey> getRelatedKeys(ModifierViewGroupKey key) {
        List<ModifierListItem> itemsByKey = getEntries(key);
        List<ModifierViewGroupKey> keys = new ArrayList<>();
        if (itemsByKey != null) {
            for (ModifierListItem item : itemsByKey) {
                if (item.isSelected()) {
                    String extraId = item.modifiersId;
                    if (extraId != null) {
                        keys.add(findKeyByName(extraId));
                    }
                }
            }
        }
        return keys;
    }

    /**
     * Summary text when there are no cart items: first the selected related rows of each visited
     * related level, in HashSet order, then each common group's rows with a quantity above 0, in
     * history order. Common groups are left out of the first pass through isNonEmpty.
     */
    public List<String> buildSummaryLines() {
        List<String> result = new ArrayList<>();
        for (ModifierViewGroupKey key : getVisitedKeys()) {
            if (isNonEmpty(key)) {
                continue;
            }
            List<ModifierListItem> optionEntries = getEntries(key);
            if (optionEntries != null) {
                for (ModifierListItem entry : optionEntries) {
                    if (entry.isSelected() && entry.relatedModifier != null) {
                        result.add(formatModifierLabel(entry.relatedModifier.name, entry.relatedModifier.quantity, entry.relatedModifier.price));
                    }
                }
            }
        }
        for (ModifierViewGroupKey key : getHistory()) {
            for (ModifierListItem entry : getEntries(key)) {
                // Only common rows of these two types count, so header rows are not listed.
                if ((entry.type == ModifierListAdapter.ItemType.ITEM_COMMON_MODIFIER_PLURAL
                        || entry.type == ModifierListAdapter.ItemType.ITEM_COMMON_MODIFIER)
                        && entry.commonModifier.quantity > 0
                ) {
                    result.add(formatModifierLabel(entry.commonModifier.name, entry.commonModifier.quantity, entry.commonModifier.price));
                }
            }
        }
        return result;
    }

    /**
     * Builds the header text from a group's limits. Min and max both positive: equal values use
     * modifier_choose_unlimited with the count, unequal ones modifier_choose_from_to. No max (null
     * or 0): min 0 gives an empty label, a higher min modifier_choose_from. Other cases with a max
     * use modifier_choose_to, e.g. min 0 and max 4 give choose_to with 4; modifier_choose_one is
     * the last fallback. Numbers are formatted with Locale.US.
     */
    public ModifierListItem describeGroupChoice(ModifierGroup key) {
        ModifierListItem rangeItem;
        if (key.getGroupMinQuantity() > 0 && key.getGroupMaxQuantity() != null && key.getGroupMaxQuantity() > 0) {
            if (key.getGroupMinQuantity().equals(key.getGroupMaxQuantity())) {
                rangeItem = new ModifierListItem(String.format(Locale.US, StringRes.getString(R.string.modifier_choose_unlimited), key.getGroupMinQuantity()));
            } else {
                rangeItem = new ModifierListItem(String.format(Locale.US, StringRes.getString(R.string.modifier_choose_from_to), key.getGroupMinQuantity(), key.getGroupMaxQuantity()));
            }
        } else if (key.getGroupMinQuantity() >= 0 && (key.getGroupMaxQuantity() == null || key.getGroupMaxQuantity() == 0)) {
            if (key.getGroupMinQuantity() == 0) {
                rangeItem = new ModifierListItem("");
            } else {
                rangeItem = new ModifierListItem(String.format(Locale.US, StringRes.getString(R.string.modifier_choose_from), key.getGroupMinQuantity()));
            }
        } else if (key.getGroupMaxQuantity() != null) {
            rangeItem = new ModifierListItem(String.format(Locale.US, StringRes.getString(R.string.modifier_choose_to), key.getGroupMaxQuantity()));
        } else {
            rangeItem = new ModifierListItem(StringRes.getString(R.string.modifier_choose_one));
        }
        return rangeItem;
    }

    /**
     * Same rules as describeGroupChoice using the modifier's minimum selections and its group
     * maximum; an empty label makes buildEntriesTree leave the header row out.
     */
    public ModifierListItem describeChoice(RelatedModifier relatedModifier) {
        ModifierListItem rangeItem;
        if (relatedModifier.getMinSelections() > 0 && relatedModifier.getGroupMaxQuantity() != null && relatedModifier.getGroupMaxQuantity() > 0) {
            if (relatedModifier.getMinSelections().equals(relatedModifier.getGroupMaxQuantity())) {
                rangeItem = new ModifierListItem(String.format(Locale.US, StringRes.getString(R.string.modifier_choose_unlimited), relatedModifier.getMinSelections()));
            } else {
                rangeItem = new ModifierListItem(String.format(Locale.US, StringRes.getString(R.string.modifier_choose_from_to), relatedModifier.getMinSelections(), relatedModifier.getGroupMaxQuantity()));
            }
        } else if (relatedModifier.getMinSelections() >= 0 && (relatedModifier.getGroupMaxQuantity() == null || relatedModifier.getGroupMaxQuantity() == 0)) {
            if (relatedModifier.getMinSelections() == 0) {
                rangeItem = new ModifierListItem("");
            } else {
                rangeItem = new ModifierListItem(String.format(Locale.US, StringRes.getString(R.string.modifier_choose_from), relatedModifier.getMinSelections()));
            }
        } else if (relatedModifier.getGroupMaxQuantity() != null) {
            rangeItem = new ModifierListItem(String.format(Locale.US, StringRes.getString(R.string.modifier_choose_to), relatedModifier.getGroupMaxQuantity()));
        } else {
            rangeItem = new ModifierListItem(StringRes.getString(R.string.modifier_choose_one));
        }
        return rangeItem;
    }

    /**
     * Builds one level-0 key per common group, named by the group id, with the group name as the
     * first row and one row per modifier. Each modifier id is linked to its group, and non-empty
     * groups are appended to the history list in input order; empty groups are logged and left
     * out, so they are never registered.
     */
    public Map<ModifierViewGroupKey, List<ModifierListItem>> buildGroupEntries(List<ModifierGroup> items) {
        Map<ModifierViewGroupKey, List<ModifierListItem>> result = new HashMap<>();
        for (ModifierGroup group : items) {
            List<ModifierListItem> subEntries = new LinkedList<>();
            subEntries.add(new ModifierListItem(group.name));
            for (MenuModifier modifier : group.children) {
                // no quantity adjuster when the group or the modifier allows only a single selection
                boolean showAdjuster = group.groupMaxQuantity == null || group.groupMaxQuantity != 1;
                // A per-modifier limit of 1, or any negative limit, also hides the adjuster, while
                // 0 does not; e.g. group max 5 with modifier max 0 keeps it shown.
                if (showAdjuster && modifier.maxNumberSelections != null && modifier.maxNumberSelections <= 1 && modifier.maxNumberSelections != 0) {
                    showAdjuster = false;
                }
                subEntries.add(new ModifierListItem(modifier, group, showAdjuster));
                linkKeyName(new ModifierViewGroupKey(modifier.modifierId, 0),
                        new ModifierViewGroupKey(group.modifierGroupId, 0));
            }
            if (!group.children.isEmpty()) {
                result.put(new ModifierViewGroupKey(group.modifierGroupId, 0), subEntries);
                markNonEmpty(new ModifierViewGroupKey(group.modifierGroupId, 0));
            } else {
                Logger.error("EmptyGroup found");
            }
        }
        return result;
    }

    /**
     * Splits a run of related modifiers into levels by viewNumber under groupKey's name, then
     * builds each modifier's children as levels named by that modifier's id. The first level's
     * header comes from the first modifier, and the passed key object is changed in place when its
     * level is null. Example: levels 1, 1, 2 under the root give ("rootKey", 1) with header, A and
     * B, and ("rootKey", 2) with its own header and C.
     */
    public Map<ModifierViewGroupKey, List<ModifierListItem>> buildEntriesTree(List<RelatedModifier> relatedList, ModifierViewGroupKey groupKey) {
        List<ModifierListItem> items = new LinkedList<>();
        Map<ModifierViewGroupKey, List<ModifierListItem>> result = new HashMap<>();
        if (relatedList != null && !relatedList.isEmpty()) {
            ModifierListItem choiceItem = describeChoice(relatedList.get(0));
            if (!TextUtils.isEmpty(choiceItem.sectionLabel)) {
                items.add(choiceItem);
            }
            for (RelatedModifier current : relatedList) {
                if (groupKey.viewNumber == null) {
                    groupKey.viewNumber = current.viewNumber;
                } else {
                    // A change of level flushes the rows gathered so far; if the new level was
                    // flushed earlier, no second header is added and its rows are merged by
                    // putEntries.
                    if (!groupKey.viewNumber.equals(current.viewNumber)) {
                        putEntries(groupKey, items, result);
                        ModifierViewGroupKey nextKey = new ModifierViewGroupKey(groupKey.groupKey, current.viewNumber);
                        items = new LinkedList<>();
                        if (!result.containsKey(nextKey)) {
                            ModifierListItem choiceDetails = describeChoice(current);
                            if (!TextUtils.isEmpty(choiceDetails.sectionLabel)) {
                                items.add(choiceDetails);
                            }
                        }
                        nextKey.viewNumber = current.viewNumber;
                        groupKey = nextKey;
                    }
                }

                // Unlike common groups, only a per-modifier limit of exactly 1 hides the adjuster
                // here; a limit of 0 or a negative one leaves it shown.
                boolean showAdjuster = current.groupMaxQuantity == null || current.groupMaxQuantity != 1;
                if (showAdjuster && current.maxQuantity != null && current.maxQuantity == 1) {
                    showAdjuster = false;
                }
                items.add(new ModifierListItem(current, showAdjuster));
                // Links each modifier id to the level holding it, which later gives
                // findPreviousKey and getParentKey the parent of the modifier's own children.
                linkKeyName(new ModifierViewGroupKey(current.relatedModifierId, groupKey.viewNumber), groupKey);
            }
            putEntries(groupKey, items, result);
            for (RelatedModifier relatedModifier : relatedList) {
                if (relatedModifier.children != null && !relatedModifier.children.isEmpty()) {
                    // Children keys start with a null level taken from the first child; putAll
                    // replaces any key the children's tree shares with result.
                    result.putAll(buildEntriesTree(relatedModifier.children, new ModifierViewGroupKey(relatedModifier.relatedModifierId, null)));
                }
            }
        }
        return result;
    }

    /**
     * Removes the group's rows from a copy of the list and clears the pre-callbacks; the key must
     * be registered.
     */
    public List<ModifierListItem> dropGroupEntries(ModifierViewGroupKey key, List<ModifierListItem> values) {
        clearPreCallbacks();
        List<ModifierListItem> currentEntries = new ArrayList<>(values);
        List<ModifierListItem> itemsByKey = getEntries(key);
        currentEntries.removeAll(itemsByKey);
        return currentEntries;
    }

    /**
     * Adds summary rows for a common group: a header row built from the group's first row label,
     * then one row per modifier with a quantity above 0. They go in at pendingIndex or
     * countItems(), are appended to the history rows, and replace the group's snapshot. A group
     * without rows leaves the list unchanged.
     */
    public List<ModifierListItem> appendGroupSelections(ModifierViewGroupKey key, List<ModifierListItem> values) {
        List<ModifierListItem> currentEntries = new ArrayList<>(values);
        List<ModifierSelection> optionList = new ArrayList<>();
        List<ModifierListItem> groupEntries = getEntries(key);
        if (groupEntries != null && !groupEntries.isEmpty()) {
            for (ModifierListItem item : groupEntries) {
                if (item.commonModifier != null && item.commonModifier.quantity > 0) {
                    ModifierSelection selection = new ModifierSelection(item.commonModifier, key, false);
                    optionList.add(selection);
                }
            }
            // The flag is read before the header is added, so it is true only when no modifier was
            // chosen.
            optionList.add(0, new ModifierSelection(key, groupEntries.get(0).sectionLabel, optionList.isEmpty()));
            if (pendingIndex < 0) {
                pendingIndex = countItems();
            }
            int index = pendingIndex;
            pendingIndex = -1;
            List<ModifierListItem> matchingEntries = new ArrayList<>();
            for (ModifierSelection selection : optionList) {
                ModifierListItem item = new ModifierListItem(selection);
                matchingEntries.add(item);
                linkKeyName(ModifierListAdapter.HISTORY_ITEM, HISTORY_KEY);
            }
            currentEntries.addAll(index, matchingEntries);
            getEntries(HISTORY_KEY).addAll(matchingEntries);
            putSnapshot(key, matchingEntries);
        }
        return currentEntries;
    }

    /**
     * Complete when every group validates. Otherwise any invalid visited level blocks completion,
     * and it still passes when the count of visited keys equals the count of registered groups
     * besides the summary group, or when the search from the root lands on a root level.
     */
    public boolean isSelectionComplete() {
        if (areAllGroupsValid()) {
            return true;
        }
        for (ModifierViewGroupKey key : visitedKeys) {
            if (!hasValidEntries(key)) {
                return false;
            }
        }
        int historyOffset = entries.containsKey(HISTORY_KEY) ? 1 : 0;
        int actualSize = entries.size() - historyOffset;
        ModifierViewGroupKey rootKey = findKeyByName(ROOT_KEY);
        return visitedKeys.size() == actualSize || rootKey != null && findSelectableKey(rootKey).groupKey.equals(ROOT_KEY);
    }

    public void markNonEmpty(ModifierViewGroupKey key) {
        orderedKeys.add(key);
    }

    public Boolean isNonEmpty(ModifierViewGroupKey key) {
        return orderedKeys.contains(key);
    }

    /**
     * Adds summary rows for the selected related modifiers of key, only the first flagged. They go
     * right after the last summary row of the key findPreviousKey returns, which must have a
     * snapshot; without a previous key they use pendingIndex or countItems(). With nothing
     * selected a placeholder row is added through insertNewEntry.
     */
    public List<ModifierListItem> appendCommonEntries(ModifierViewGroupKey key, List<ModifierListItem> values) {
        List<ModifierListItem> currentEntries = new ArrayList<>(values);
        List<ModifierSelection> optionList = new ArrayList<>();
        List<ModifierListItem> subEntries = getEntries(key);
        boolean firstEntry = true;
        for (ModifierListItem entry : subEntries) {
            if (entry.relatedModifier != null && entry.relatedModifier.selected) {
                ModifierSelection selection = new ModifierSelection(entry.relatedModifier, key, firstEntry);
                firstEntry = false;
                optionList.add(selection);
            }
        }

        if (!optionList.isEmpty()) {
            int index;
            ModifierViewGroupKey previousKey = findPreviousKey(key);
            if (previousKey != null) {
                List<ModifierListItem> list = getSnapshot(previousKey);
                // If that last row is not in the list, indexOf gives -1 and the rows go in at
                // index 0.
                index = currentEntries.indexOf(list.get(list.size() - 1)) + 1;
                Logger.debug("used previous key");
            } else {
                if (pendingIndex < 0) {
                    pendingIndex = countItems();
                }
                index = pendingIndex;
            }
            pendingIndex = -1;
            List<ModifierListItem> matchingEntries = new ArrayList<>();
            for (ModifierSelection selection : optionList) {
                ModifierListItem item = new ModifierListItem(selection);
                matchingEntries.add(item);
                linkKeyName(ModifierListAdapter.HISTORY_ITEM, HISTORY_KEY);
            }
            currentEntries.addAll(index, matchingEntries);
            getEntries(HISTORY_KEY).addAll(matchingEntries);
            putSnapshot(key, matchingEntries);
        } else {
            currentEntries = insertNewEntry(key, currentEntries);
        }
        return currentEntries;
    }

    /**
     * True when some row allows more than one choice: a PLURAL common row, or a related row whose
     * group max is null, 0 or above 1. updateSelection uses it to keep such a group's choices
     * instead of resetting them.
     */
    public boolean hasRequiredOptions(ModifierViewGroupKey key) {
        List<ModifierListItem> entries = getEntries(key);
        for (ModifierListItem entry : entries) {
            if (entry.type == ModifierListAdapter.ItemType.ITEM_COMMON_MODIFIER_PLURAL
                    || (entry.relatedModifier != null
                    && (entry.relatedModifier.getGroupMaxQuantity() == null
                    || entry.relatedModifier.getGroupMaxQuantity() != null
                    && (entry.relatedModifier.getGroupMaxQuantity() == 0
                    || entry.relatedModifier.getGroupMaxQuantity() > 1))
            )
            ) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSnapshot(ModifierViewGroupKey key) {
        return snapshots.containsKey(key);
    }

    /**
     * Like addUsage with a step of 1.
     */
    public void incrementUsage(ModifierViewGroupKey key) {
        ModifierViewGroupKey guardKey = getParentKey(key);
        if (usageCounts.get(guardKey) == null) {
            usageCounts.put(guardKey, 1);
        } else {
            usageCounts.put(guardKey, usageCounts.get(guardKey) + 1);
        }
    }

    /**
     * True when some related row belongs to an optional group or the level holds any common row,
     * so common groups always count as optional here. The key must be registered.
     */
    public boolean hasOptionalChoice(ModifierViewGroupKey key) {
        List<ModifierListItem> optionList = getEntries(key);
        for (ModifierListItem entry : optionList) {
            if (entry.relatedModifier != null && entry.relatedModifier.isGroupOptional()) {
                return true;
            }
            if (entry.commonModifier != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds one empty summary row for topKey at pendingIndex or countItems(), also to the history
     * rows, and stores it as the snapshot under the key its selection reports as its option.
     */
    public List<ModifierListItem> insertNewEntry(ModifierViewGroupKey topKey, List<ModifierListItem> values) {
        List<ModifierListItem> currentEntries = new ArrayList<>(values);
        int index;
        ModifierListItem item = new ModifierListItem(new ModifierSelection(topKey));
        List<ModifierListItem> matchingEntries = new ArrayList<>();
        matchingEntries.add(item);
        if (pendingIndex < 0) {
            pendingIndex = countItems();
        }
        index = pendingIndex;
        pendingIndex = -1;
        currentEntries.add(index, item);
        getEntries(HISTORY_KEY).add(item);
        putSnapshot(item.orderItemModifier.option, matchingEntries);
        linkKeyName(ModifierListAdapter.HISTORY_ITEM, HISTORY_KEY);
        return currentEntries;
    }

    /**
     * hasOptionalChoice for the lowest level of a name; the name must be registered.
     */
    public boolean hasChoicesNamed(String groupId) {
        List<ModifierListItem> optionList = getEntriesByName(groupId);
        for (ModifierListItem entry : optionList) {
            if (entry.relatedModifier != null && entry.relatedModifier.isGroupOptional()) {
                return true;
            }
            if (entry.commonModifier != null) {
                return true;
            }
        }
        return false;
    }

    public void addPostCallback(Action0 callback) {
        postCallbacks.add(callback);
    }

    /**
     * Each visited related level must validate or already have summary rows; common groups are not
     * checked. True when nothing has been visited.
     */
    public boolean allGroupsSatisfied() {
        for (ModifierViewGroupKey key : getVisitedKeys()) {
            if (isNonEmpty(key)) {
                continue;
            }
            if (hasValidEntries(key)) {
                continue;
            }
            if (getSnapshot(key) != null && !getSnapshot(key).isEmpty()) {
                continue;
            }
            return false;
        }
        return true;
    }

    public void addPreCallback(Action0 callback) {
        preCallbacks.add(callback);
    }

    public Boolean isVisited(ModifierViewGroupKey key) {
        return visitedKeys.contains(key);
    }

    /**
     * Common modifiers are applied only when every related level resolved. Each is found through
     * the group key linked to its id and gets its saved quantity; its group's count moves with it,
     * as a tap moves it (by the change only, so a caller's own restore is not counted twice).
     */
    public boolean applyServerSelections(OrderItemDto orderItemDto, ModifierViewGroupKey startKey) {
        boolean allResolved = applySelections(orderItemDto, startKey);
        if (allResolved) {
            if (orderItemDto.commonModifiers != null) {
                for (OrderModifierDto orderModifierDto : orderItemDto.commonModifiers) {
                    // The id is looked up in keyByName, where buildGroupEntries linked each common
                    // modifier to its group's level-0 key.
                    ModifierViewGroupKey commonKey = getKeyByName(orderModifierDto.modifierId);
                    markVisited(commonKey);
                    List<ModifierListItem> list = getEntries(commonKey);
                    ModifierListItem itemSelection = null;
                    for (ModifierListItem item : list) {
                        if (item.commonModifier != null && orderModifierDto.modifierId.equalsIgnoreCase(item.commonModifier.modifierId)) {
                            itemSelection = item;
                            break;
                        }
                    }
                    if (itemSelection != null) {
                        // Example: group count 3, the row held 1 and the saved quantity is 2, so
                        // the group rises by 1 to 4 and the row becomes 2.
                        itemSelection.modifierGroup.quantity += orderModifierDto.quantity - itemSelection.commonModifier.quantity;
                        itemSelection.setSelected(true);
                        itemSelection.commonModifier.quantity = orderModifierDto.quantity;
                    }
                }
            }
        }
        return allResolved;
    }

    public void runPostCallbacks() {
        for (Action0 callback : postCallbacks) {
            callback.call();
        }
    }

    /**
     * Shows nextKey's rows in place of the current group's. busy is set, the summary group's rows
     * lose their selection, and the previous group is dropped from the list, being also reset and
     * unvisited when it has no snapshot. nextKey is then inserted, which marks it visited and
     * current, and pendingIndex points at its active summary row or, failing that, at anchor.
     */
    public List<ModifierListItem> advanceTo(ModifierViewGroupKey nextKey, ModifierListItem anchor, List<ModifierListItem> currentEntries) {
        List<ModifierListItem> updatedEntries = new ArrayList<>(currentEntries);
        busy = true;
        resetGroup(HISTORY_KEY);
        ModifierViewGroupKey previousKey = getCurrentKey();
        if (previousKey != null) {
            if (!hasSnapshot(previousKey)) {
                resetGroup(previousKey);
                removeVisited(previousKey);
            }
            updatedEntries = dropGroupEntries(previousKey, updatedEntries);
        }
        removeVisited(nextKey);
        updatedEntries = insertGroupEntries(nextKey, updatedEntries);
        ModifierListItem activeEntry = findActiveEntry(nextKey);
        if (activeEntry != null) {
            activeEntry.setSelected(true);
            // indexOf gives -1 when the row is not shown, which later calls treat as unset.
            pendingIndex = updatedEntries.indexOf(activeEntry);
        } else {
            pendingIndex = updatedEntries.indexOf(anchor);
        }
        return updatedEntries;
    }

    /**
     * True when no counter exists yet, there is no limit (null or 0), or the counter is below the
     * limit; e.g. with a limit of 3 a count of 2 allows another tap but 3 does not.
     */
    public boolean canAddUsage(ModifierViewGroupKey key, Integer useCount) {
        ModifierViewGroupKey guardKey = getParentKey(key);
        return usageCounts.get(guardKey) == null || useCount == null || useCount == 0 || usageCounts.get(guardKey) < useCount;
    }

    /**
     * Handles a tap on activeEntry in activeKey. Unless the group is common, allows multiple
     * choices or busy is set, its rows are reset first; summaries of branches no longer chosen are
     * removed, the entry is selected and busy cleared. If the search from the root finds nothing
     * new, the group is summarized and, once every visited level is satisfied, the flow moves on
     * to the next common group. Otherwise the group is summarized, the next related group is
     * reported through groupCallback and shown, and its optional state goes to callback.
     */
    public List<ModifierListItem> updateSelection(
            ModifierListItem activeEntry,
            ModifierViewGroupKey activeKey,
            List<ModifierListItem> values,
            Action1 callback,
            Action1 groupCallback) {
        List<ModifierListItem> updatedEntries = new ArrayList<>(values);
        setCurrentKey(null);
        if (!isNonEmpty(activeKey) && !hasRequiredOptions(activeKey) && !busy) {
            resetGroup(activeKey);
        }
        List<ModifierViewGroupKey> relatedKeys = getRelatedKeys(activeKey);
        updatedEntries = collectRelatedEntries(activeKey, relatedKeys, updatedEntries);
        if (activeEntry != null) {
            activeEntry.setSelected(true);
        }
        busy = false;
        // With no root registered the search returns null, getEntries gives null, and the first
        // branch runs.
        ModifierViewGroupKey nextKey = findSelectableKey(findKeyByName(ROOT_KEY));
        List<ModifierListItem> rootEntries = getEntries(nextKey);
        if (isVisited(nextKey) || rootEntries == null) {
            updatedEntries = dropGroupEntries(activeKey, updatedEntries);
            // Common groups are summarized with their quantities, related levels with their
            // selected rows.
            if (getHistory().contains(activeKey)) {
                updatedEntries = appendGroupSelections(activeKey, updatedEntries);
            } else {
                updatedEntries = appendCommonEntries(activeKey, updatedEntries);
            }
            if (allGroupsSatisfied()) {
                List<ModifierListItem> historyEntries = new ArrayList<>();
                for (ModifierViewGroupKey key : getHistory()) {
                    historyEntries.addAll(getEntries(key));
                }
                if (!historyEntries.isEmpty()) {
                    // Reports whether the current history group is optional, using that group's
                    // first group row, and which group comes next.
                    if (stepIndex < getHistory().size()) {
                        for (ModifierListItem item : getEntries(getHistory().get(stepIndex))) {
                            if (item.modifierGroup != null) {
                                ModifierGroup group = item.modifierGroup;
                                boolean isOptional = group.getGroupMinQuantity() == 0;
                                callback.call(isOptional);
                                groupCallback.call(getHistory().get(stepIndex));
                                break;
                            }
                        }
                    }
                    updatedEntries = advanceHistory(updatedEntries);
                } else {
                    // With no common rows at all only the step counter moves.
                    stepIndex++;
                }
            }
        } else {
            updatedEntries = appendCommonEntries(activeKey, dropGroupEntries(activeKey, updatedEntries));
            groupCallback.call(nextKey);
            updatedEntries = insertGroupEntries(nextKey, updatedEntries);
            boolean isOptional = busy || hasOptionalChoice(nextKey);
            callback.call(isOptional);
        }

        return updatedEntries;
    }

    public void clearPreCallbacks() {
        preCallbacks.clear();
    }

    public void runPreCallbacks() {
        for (Action0 preCallback : preCallbacks) {
            preCallback.call();
        }
    }

    /**
     * Unselects every row of the group, sets their viewNumber to 0 and drops the group's usage
     * counter; an unregistered key does nothing.
     */
    public void resetGroup(ModifierViewGroupKey key) {
        if (getEntries(key) != null) {
            for (ModifierListItem item : getEntries(key)) {
                item.setSelected(false);
                item.setViewNumber(0);
            }
            removeUsage(key);
        }
    }

    public Boolean hasEntries(ModifierViewGroupKey key) {
        return entries.containsKey(key);
    }

    /**
     * Maps the option key's name to groupKey; the option key's level plays no part.
     */
    public void linkKeyName(ModifierViewGroupKey optionKey, ModifierViewGroupKey groupKey) {
        keyByName.put(optionKey.groupKey, groupKey);
    }

    public List<ModifierListItem> getEntries(ModifierViewGroupKey key) {
        return entries.get(key);
    }

    public void putSnapshot(ModifierViewGroupKey key, List<ModifierListItem> entries) {
        snapshots.put(key, entries);
    }

    /**
     * Rows of the lowest level of a name, or null for an unknown name.
     */
    public List<ModifierListItem> getEntriesByName(String groupId) {
        if (minLevelByName.get(groupId) != null) {
            return entries.get(new ModifierViewGroupKey(groupId, minLevelByName.get(groupId)));
        }
        return null;
    }

    /**
     * Removes a chain of levels from startKey upward: each level's rows, with reset and unvisit,
     * and its summary rows. Levels are stepped by 1, so it stops at the first missing number; with
     * levels 1 and 3 only level 1 is removed.
     */
    public List<ModifierListItem> removeChain(ModifierViewGroupKey startKey, List<ModifierListItem> values) {
        List<ModifierListItem> currentEntries = new ArrayList<>(values);
        ModifierViewGroupKey activeKey = startKey;
        while (hasEntries(activeKey)) {
            currentEntries = removeGroupEntries(activeKey, currentEntries);
            currentEntries = removeSnapshotEntries(activeKey, currentEntries);
            activeKey = new ModifierViewGroupKey(activeKey.groupKey, activeKey.viewNumber + 1);
        }
        return currentEntries;
    }

    /**
     * Returns the live ordered list of common group keys, not a copy.
     */
    public List<ModifierViewGroupKey> getHistory() {
        return orderedKeys;
    }

    /**
     * Removes the level's summary rows from a copy of the list and from the history rows, then
     * forgets the snapshot.
     */
    public List<ModifierListItem> removeSnapshotEntries(ModifierViewGroupKey key, List<ModifierListItem> values) {
        List<ModifierListItem> currentEntries = new ArrayList<>(values);
        List<ModifierListItem> subEntries = getSnapshot(key);
        if (subEntries != null && !subEntries.isEmpty()) {
            currentEntries.removeAll(subEntries);
            getEntries(HISTORY_KEY).removeAll(subEntries);
            removeSnapshot(key);
        }
        return currentEntries;
    }

    public ModifierViewGroupKey getCurrentKey() {
        return currentKey;
    }

    public void markVisited(ModifierViewGroupKey key) {
        visitedKeys.add(key);
    }

    public void removeVisited(ModifierViewGroupKey key) {
        visitedKeys.remove(key);
    }

    /**
     * Joins the names of the chosen cart items, or the summary lines when there are none, with
     * newlines and no trailing break.
     */
    public String buildSummary(List<CartItem> steps) {
        List<String> subNames = !StringUtils.isNullOrEmpty(steps) ? collectNames(steps) : buildSummaryLines();
        StringBuilder result = new StringBuilder();
        String lineBreak = "";
        for (String name : subNames) {
            result.append(lineBreak).append(name);
            lineBreak = "\n";
        }
        return result.toString();
    }

    /**
     * Removes by the key given, not its parent, which matches the counters when a group key is
     * passed, as resetGroup does.
     */
    public void removeUsage(ModifierViewGroupKey key) {
        usageCounts.remove(key);
    }

    /**
     * Key of the lowest registered level of a name, or null.
     */
    public ModifierViewGroupKey findKeyByName(String id) {
        Integer level = minLevelByName.get(id);
        if (level != null) {
            return new ModifierViewGroupKey(id, level);
        }
        return null;
    }

    /**
     * Decrements the parent group's counter without going below 0; an absent counter stays absent.
     */
    public void decrementUsage(ModifierViewGroupKey key) {
        ModifierViewGroupKey guardKey = getParentKey(key);
        Integer usage = usageCounts.get(guardKey);
        if (usage != null) {
            usage = usage < 1 ? 0 : usage - 1;
            usageCounts.put(guardKey, usage);
        }
    }

    public void removePostCallback(Action0 callback) {
        postCallbacks.remove(callback);
    }

    public Collection<ModifierViewGroupKey> getVisitedKeys() {
        return visitedKeys;
    }

    public void removePreCallback(Action0 callback) {
        preCallbacks.remove(callback);
    }

    /**
     * Key of the highest registered level of a name, or null.
     */
    public ModifierViewGroupKey findLastKey(String groupId) {
        TreeSet<Integer> levels = levelsByName.get(groupId);
        if (levels != null) {
            return new ModifierViewGroupKey(groupId, levels.last());
        }
        return null;
    }

    /**
     * Removes key's summary rows, then looks for a related row whose nested group was visited but
     * is not in allowed, i.e. a branch no longer chosen. The recursion passes an empty allowed
     * list, so every visited summary below that branch is removed, and its whole level chain is
     * dropped through removeChain. The method returns right after, so at most one such branch is
     * cleared per call.
     */
    public List<ModifierListItem> collectRelatedEntries(ModifierViewGroupKey key, List<ModifierViewGroupKey> allowed, List<ModifierListItem> values) {
        List<ModifierListItem> currentEntries = new ArrayList<>(values);
        List<ModifierListItem> groupEntries = getEntries(key);
        currentEntries = removeSnapshotEntries(key, currentEntries);
        if (groupEntries != null) {
            for (ModifierListItem item : groupEntries) {
                if (item.type == ModifierListAdapter.ItemType.ITEM_RELATED_MODIFIER
                        || item.type == ModifierListAdapter.ItemType.ITEM_RELATED_MODIFIER_PLURAL) {
                    ModifierViewGroupKey subKey = findKeyByName(item.relatedModifier.relatedModifierId);
                    if (isVisited(subKey) && !allowed.contains(subKey)) {
                        List<ModifierListItem> subList = collectRelatedEntries(subKey, new ArrayList<>(), currentEntries);
                        return removeChain(subKey, subList);
                    }
                }
            }
        }
        return currentEntries;
    }
}
