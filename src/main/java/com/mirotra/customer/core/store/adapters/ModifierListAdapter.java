/*
 * Drives a step-by-step modifier picker for a single product as a RecyclerView adapter. The
 * adapter holds a flat list of ModifierListItem rows, and every selection rule and group state is
 * delegated to a ModifierSelector. Each user action asks the selector for a new list and applies
 * it through DiffUtil. The height of the trailing spacer row is worked out as the fragment's view
 * height minus the header and the current group's rows, then clamped in setListHeight and pushed
 * to the listener that ListEndViewHolder registers. The view holders call back into the adapter
 * (onModifierTapped, onGroupChanged, refreshPrice) and register pre/post callbacks on the shared
 * selector so their buttons refresh whenever prices are recalculated. The chosen modifiers are
 * read back through getTotalPrice, getSelectedModifiers, getCommonModifiers and toJson2.
 */
package com.mirotra.customer.core.store.adapters;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.order.modifiers.ModifierSelector;
import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.misc.LogoTarget;
import com.mirotra.customer.core.common.models.Currency2;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.views.ScalingButton;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderModifierDto;
import com.mirotra.customer.core.store.fragments.ModifiersFragment;
import com.mirotra.customer.core.store.misc.ModifierListItem;
import com.mirotra.customer.core.store.network.dtos.AwardInfo;
import com.mirotra.customer.core.store.network.dtos.MenuModifier;
import com.mirotra.customer.core.store.network.dtos.ModifierGroup;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;
import com.yumasoft.ypos.tashkent.customer.R;
import rx.functions.Action1;
import callbacks.ItemCountCallback;
import rx.functions.Action2;
import rx.functions.Action0;
import modifier.ModifierSelection;
import modifier.ModifierViewGroupKey;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModifierListAdapter extends RecyclerView.Adapter {
    public static final ModifierViewGroupKey HISTORY_ITEM = new ModifierViewGroupKey("historyItem", 0);
    /**
     * Receives (adapter position, pixel offset); scrollToPosition always passes a quarter of
     * modifierHeight as the offset.
     */
    private final Action2 scrollController;
    private final ModifiersFragment fragment;
    private final Currency2 product;
    /**
     * Per-row height used instead of modifierHeight when the group being measured is the
     * selector's HISTORY_KEY group.
     */
    private final int groupHeaderHeight;
    Activity activity;
    /**
     * Current rows in display order; after construction it is only ever swapped for a whole new
     * list inside replaceItems, so getItemCount and binding always see the list the last diff was
     * dispatched against.
     */
    private List<ModifierListItem> items;
    /**
     * Set by ListEndViewHolder on each bind so the spacer row receives every new clamped height;
     * null until an end row is bound or after clearHeightListener.
     */
    private Action1 heightListener;
    /**
     * Starts from the modifier_height dimension; the related and common view holders overwrite it
     * with a measured height (plus vertical margins) only while it is 0.
     */
    private int modifierHeight;
    /**
     * Last height accepted by setListHeight after clamping; it suppresses repeated calls with the
     * same value and gives a newly bound end spacer its starting height.
     */
    private int lastListHeight;
    /**
     * Stays 0 until the first TitleViewHolder finishes layout, after which it holds that row's
     * height plus top and bottom margins; height calculations made before then leave the header
     * out.
     */
    private int headerHeight;
    /**
     * Not final because the constructor replaces it with a fresh selector when the server
     * selections could not be applied.
     */
    private ModifierSelector selection;

    /**
     * Builds the initial rows and selector state. With no itemDto the root choices are loaded as a
     * new pick; with an itemDto the saved selections are applied first and the list is shown in
     * its restored state.
     */
    public ModifierListAdapter(Activity activity, List<RelatedModifier> modifiers, List<ModifierGroup> modifierGroups, Action2 scrollController, ModifiersFragment fragment, Currency2 product, OrderItemDto itemDto, List<AwardInfo> awardInfoList) {
        this.scrollController = scrollController;
        this.fragment = fragment;
        this.modifierHeight = activity.getResources().getDimensionPixelSize(R.dimen.modifier_height);
        groupHeaderHeight = activity.getResources().getDimensionPixelSize(R.dimen.modifier_history_group_height);
        this.product = product;
        this.items = new ArrayList<>();
        this.activity = activity;
        this.selection = new ModifierSelector(modifiers, modifierGroups, awardInfoList);

        // New item: load the root group with changing set to true, so the height calculation
        // leaves out one row of that group.
        if (itemDto == null) {
            buildItemList();
            loadRootItems(true);
        } else {
            // Editing an existing order item: apply its saved modifiers starting from the key the
            // selector finds for the name "rootKey"; the returned flag reports whether anything
            // was applied.
            boolean rootLoaded = selection.applyServerSelections(itemDto,
                    selection.findKeyByName("rootKey"));

            if (!rootLoaded) {
                // Reset selection if nothing was applied from itemDto
                selection = new ModifierSelector(modifiers, modifierGroups, awardInfoList);
            }
            // Must run after the selector is final, because it sorts the selector's own entry
            // lists in place.
            buildItemList();

            if (!rootLoaded) {
                // Nothing restored, so the root group is loaded as on a fresh start, except that
                // changing is false and all of the group's rows count toward the height.
                loadRootItems(false);
            } else {
                // Restored case: the selector prepends the already-chosen entries, and the spacer
                // is sized from the root group's rows.
                applyRootSelections();
                updateKeyHeight("rootKey");

                // Done is shown only when every group is satisfied and stepIndex has moved past
                // the end of history; for example, with 2 history keys a stepIndex of 3 gives 2 >=
                // 2 (true), while a stepIndex of 2 gives 1 >= 2 (false).
                boolean result = selection.allGroupsSatisfied() && selection.stepIndex - 1 >= selection.getHistory().size();
                updateFragmentHasItems(result);
            }
        }

        // Stable ids come from getItemId, which uses each item's hashCode.
        setHasStableIds(true);
    }

    /**
     * Computes the difference between the two lists and then makes list the adapter's data before
     * dispatching, so the insert/remove/change notifications are applied to a list whose size
     * already matches the new state.
     */
    private void replaceItems(List<ModifierListItem> currentItems, List<ModifierListItem> list) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {

            @Override
            public int getOldListSize() {
                return currentItems.size();
            }

            @Override
            public int getNewListSize() {
                return list.size();
            }

            @Override
            public boolean areItemsTheSame(int first, int second) {
                ModifierListItem item = currentItems.get(first);
                ModifierListItem item2 = list.get(second);
                return item.equals(item2);
            }


            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return currentItems.get(oldItemPosition).isSameContent(list.get(newItemPosition));
            }
        });

        // Assigned before dispatchUpdatesTo because the RecyclerView may query getItemCount and
        // bind rows while handling the dispatched updates.
        this.items = list;
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Handles a tap on a group row. The selector advances to the tapped group and returns the new
     * rows; Next becomes visible if the selector is busy or the group offers an optional choice;
     * the spacer is then resized for that group and the list scrolls to the selector's item count.
     */
    private void onGroupChanged(ModifierViewGroupKey key, ModifierListItem listItem) {
        List<ModifierListItem> advanced = selection.advanceTo(key, listItem, items);
        updateFragmentState(selection.busy || selection.hasOptionalChoice(key));
        replaceItems(this.items, advanced);

        // changing=true subtracts one row from the group count before the spacer height is
        // computed.
        updateGroupHeight(key, true);
        scrollToPosition(selection.countItems());
    }

    /**
     * Sets the spacer to the full fragment view height right away, then recomputes it from the
     * history group one second later; it does nothing while the fragment has no view.
     */
    private void scheduleHeightUpdate() {
        if (this.fragment.getView() != null) {
            this.setListHeight(this.fragment.getView().getHeight());

            //hack для перерасчета высоты listView c items
            new Handler().postDelayed(this::refreshHeightAfterLayout, 1000);
        }
    }

    /**
     * Spacer height = fragment view height − (headerHeight + rows × rowHeight), where rowHeight is
     * groupHeaderHeight for HISTORY_KEY and modifierHeight otherwise, and one row is dropped when
     * changing is true. Example: view 1200, header 100, 5 entries of 150 with changing → 1200 −
     * (100 + 4 × 150) = 500. setListHeight then raises values below its minimum.
     */
    private void updateGroupHeight(ModifierViewGroupKey key, boolean changing) {
        int entriesSize = selection.getEntries(key).size();
        if (changing) {
            entriesSize = entriesSize - 1;
        }

        if (this.fragment.getView() != null) {
            int delta = this.fragment.getView().getHeight() - (headerHeight + entriesSize * (key.equals(ModifierSelector.HISTORY_KEY) ? groupHeaderHeight : modifierHeight));

            this.setListHeight(delta);
            Logger.debug("list height to set: " + delta);
        }
    }

    /**
     * Same height rule as updateGroupHeight, but the group is looked up by name and no row is
     * subtracted; when the selector has no entries for the name, it falls back to
     * scheduleHeightUpdate.
     */
    private void updateKeyHeight(String name) {
        List<ModifierListItem> list = this.selection.getEntriesByName(name);
        if (list == null) {
            scheduleHeightUpdate();
            return;
        }

        int size = list.size();

        if (this.fragment.getView() != null) {
            // The history check here compares the name with HISTORY_KEY.groupKey, because only a
            // name is available.
            int delta = this.fragment.getView().getHeight() - (headerHeight + size * (name.equals(ModifierSelector.HISTORY_KEY.groupKey) ? groupHeaderHeight : modifierHeight));

            this.setListHeight(delta);

            Logger.debug("list height to set: " + delta);
        }
    }

    /**
     * An in-range offset is scrolled to directly. An offset ≥ item count or negative instead
     * scrolls to the top of the group that owns the second-to-last row: with 12 rows and a 4-entry
     * group the target is 12 − 4 − 1 = 7. This path needs at least two rows.
     */
    private void scrollToPosition(int offset) {
        if (offset >= getItemCount() || offset < 0) {
            ModifierListItem preLast = items.get(items.size() - 2);
            ModifierViewGroupKey key = selection.getParentKey(new ModifierViewGroupKey(preLast.modifiersId, preLast.viewNumber));
            int scrollTo = getItemCount() - selection.getEntries(key).size() - 1;
            scrollController.call(scrollTo, this.modifierHeight / 4);
        } else {
            scrollController.call(offset, this.modifierHeight / 4);
        }
    }

    /**
     * Lets the selector rebuild the rows from its history; Next follows whether the selector
     * judges the rebuilt list valid.
     */
    private void rebuildHistory() {
        List<ModifierListItem> rebuilt = selection.advanceHistory(items);
        updateFragmentState(selection.isListValid(rebuilt));
        replaceItems(items, rebuilt);
    }

    /**
     * Drives the fragment's Done control only; the Next control is handled separately by
     * updateFragmentState.
     */
    private void updateFragmentHasItems(boolean hasItems) {
        this.fragment.setDoneVisible(hasItems);
    }

    /**
     * Inserts previously chosen root entries only when the history group has entries; otherwise
     * the list is left untouched.
     */
    private void applyRootSelections() {
        if (this.selection.getEntries(ModifierSelector.HISTORY_KEY) != null) {
            List<ModifierListItem> withRoot = selection.prependRootEntries(this.items);
            replaceItems(this.items, withRoot);
        }
    }

    /**
     * If the root name has no entries, the spacer is sized from the history key at the current
     * stepIndex and the rows are rebuilt from history; otherwise the root entries are inserted and
     * sized by name. The first branch indexes history by stepIndex, so stepIndex must be a valid
     * history position there.
     */
    private void loadRootItems(boolean changing) {
        List<ModifierListItem> keyEntries = this.selection.getEntriesByName("rootKey");
        if (keyEntries == null || keyEntries.isEmpty()) {
            updateGroupHeight(this.selection.getHistory().get(this.selection.stepIndex), changing);
            rebuildHistory();
        } else {
            loadItemsForKey("rootKey");
            updateKeyHeight("rootKey");
        }
    }

    /**
     * Does nothing when the selector has no entries for the name; otherwise it inserts them and
     * shows Next according to whether that named group has choices.
     */
    private void loadItemsForKey(String key) {
        if (this.selection.getEntriesByName(key) != null) {
            List<ModifierListItem> updated = this.selection.insertNamedEntries(key, this.items);
            replaceItems(this.items, updated);
            updateFragmentState(this.selection.hasChoicesNamed(key));
        }
    }

    private void updateFragmentState(boolean next) {
        this.fragment.setNextVisible(next);
    }

    /**
     * Leaves items holding exactly two rows, the one built with true followed by the one built
     * with false, and sorts every entry list the selector holds so later inserts come out in
     * display order.
     */
    private void buildItemList() {
        ModifierListItem listEnd = new ModifierListItem(false);
        this.items.add(new ModifierListItem(true));

        // Sort all relevant lists
        for (List<ModifierListItem> list : this.selection.getAllEntries()) {
            Collections.sort(list, (first, second) -> compareModifiers(first, second));
        }

        this.items.add(listEnd);
    }

    private Currency2 getProduct() {
        return this.product;
    }

    /**
     * Orders two related-modifier rows by displayOrder. Every other pair compares as equal, and
     * because Collections.sort is stable those rows keep their existing relative order.
     */
    private static int compareModifiers(ModifierListItem a, ModifierListItem b) {
        if (a.type == ModifierListAdapter.ItemType.ITEM_RELATED_MODIFIER && a.type == b.type) {
            return a.relatedModifier.displayOrder.compareTo(b.relatedModifier.displayOrder);
        }
        return 0;
    }

    /**
     * Passed to the selector as a callback from selectModifier; it resizes the spacer for the
     * reported group with one row subtracted.
     */
    private void onGroupUpdated(ModifierViewGroupKey key) {
        updateGroupHeight(key, true);
    }

    /**
     * Runs from the one-second delay in scheduleHeightUpdate, by which time rows may have been
     * measured; it counts every history row and skips work when history has no entries.
     */
    private void refreshHeightAfterLayout() {
        if (this.selection.getEntries(ModifierSelector.HISTORY_KEY) != null) {
            updateGroupHeight(ModifierSelector.HISTORY_KEY, false);
        }
    }

    public void bindItem(ModifierViewHolder holder, int position) {
        holder.bindData(this.items.get(position));
    }

    @Override
    public ModifierViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an ItemType.id produced by getItemViewType, so mapping it back gives the
        // layout and the matching view-holder factory.
        ModifierListAdapter.ItemType type = ModifierListAdapter.ItemType.getById(viewType);
        View view = LayoutInflater.from(this.activity).inflate(type.layoutId, parent, false);
        return type.getViewHolder(view, this);
    }

    /**
     * Runs the selector's post callbacks; each bound CommonModifierViewHolder registers one that
     * clears its indicator and sets that modifier's quantity to 0.
     */
    public void clearSelection() {
        this.selection.runPostCallbacks();
    }

    /**
     * Advances the selector past the given item (or the group default when listItem is null) and
     * applies the new rows. The two lambdas let the selector update Next and resize a group while
     * it works. Done requires completeness in addition to the conditions checked in the
     * constructor, while the delayed height refresh only needs the looser pair. The list then
     * scrolls to the current group, or to the top when there is none.
     */
    public void selectModifier(ModifierListItem listItem, ModifierViewGroupKey key) {
        List<ModifierListItem> advanced = selection.updateSelection(listItem, key, items,
                value -> updateFragmentState((Boolean) value),
                arg -> onGroupUpdated((ModifierViewGroupKey) arg));
        updateFragmentState(selection.isListValid(advanced));
        replaceItems(items, advanced);
        boolean result = selection.allGroupsSatisfied() && selection.stepIndex - 1 >= selection.getHistory().size()
                && selection.isSelectionComplete();

        updateFragmentHasItems(result);

        if (selection.allGroupsSatisfied() && selection.stepIndex - 1 >= selection.getHistory().size()) {
            scheduleHeightUpdate();
        }

        if (selection.getCurrentKey() != null) {
            scrollToPosition(selection.countItems());
        } else {
            scrollToPosition(0);
        }
    }

    /**
     * For a group without required options the whole group is reset first, so only the tapped
     * modifier can end up selected; a null modifier just performs that reset. Next stays visible
     * if the group has an optional choice or the modifier is now selected.
     */
    public void toggleModifierFlag(ModifierListItem modifier, ModifierViewGroupKey key) {
        boolean selected = modifier == null ? false : modifier.isSelected();

        if (!selection.hasRequiredOptions(key)) {
            selection.resetGroup(key);
        }
        if (modifier != null) {
            modifier.setSelected(!selected);
            updateFragmentState(selection.hasOptionalChoice(key) || modifier.isSelected() ? true : false);
        }
    }

    /**
     * A null item tells selectModifier to advance the current group without a specific choice.
     */
    public void selectDefaultModifier() {
        this.selectModifier(null, this.selection.getCurrentKey());
    }

    /**
     * Updates Next for the current group, then runs every registered pre callback; the view
     * holders use these to re-check whether their add/remove or select controls are enabled.
     */
    public void refreshPrice() {
        updateFragmentState(selection.hasValidEntries(selection.getCurrentKey()));
        selection.runPreCallbacks();
    }

    /**
     * Returns true only when the tap advanced the list through selectModifier. For a group with
     * required options, the usage counter for the item's own key is raised or lowered to match the
     * flip and prices are refreshed. While the selector is busy, the tap only toggles the flag in
     * place.
     */
    public boolean onModifierTapped(ModifierListItem modifier, ModifierViewGroupKey key) {
        boolean moved;
        if (this.selection.hasRequiredOptions(key)) {
            boolean selected = modifier.isSelected();
            if (selected) {
                this.selection.decrementUsage(new ModifierViewGroupKey(modifier.modifiersId, modifier.viewNumber));
            } else {
                this.selection.incrementUsage(new ModifierViewGroupKey(modifier.modifiersId, modifier.viewNumber));
            }

            modifier.setSelected(!selected);
            refreshPrice();
            moved = false;
        } else {
            if (this.selection.busy) {
                this.toggleModifierFlag(modifier, key);
                moved = false;
            } else {
                this.selectModifier(modifier, key);
                moved = true;
            }
        }

        return moved;
    }

    public void clearHeightListener() {
        this.heightListener = null;
    }

    /**
     * Clamps the height to at least the confirm-button height. When the raw value differs from
     * lastListHeight the listener (if any) is called and lastListHeight stored even without a
     * listener. Example with a minimum of 200: calling with 150 gives 200, and calling with 150
     * again still runs because 150 ≠ 200.
     */
    public void setListHeight(int height) {
        int minHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.confirm_modifiers_choice_button_height);
        if (lastListHeight != height) {
            if (height > minHeight) {
                if (heightListener != null) {
                    Logger.debug("list height was set: " + height);
                    heightListener.call(height);
                }
                lastListHeight = height;
            } else {
                if (heightListener != null) {
                    heightListener.call(minHeight);
                    Logger.debug("list height was set: " + minHeight);
                }
                lastListHeight = minHeight;
            }
        }
    }

    public void setHeightListener(Action1 heightListener) {
        this.heightListener = heightListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow ModifierListItem.hashCode, so the stable-id animations are only as reliable
        // as that hash is for the items compared with equals in replaceItems.
        return this.items.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).type.id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((ModifierViewHolder) holder, position);
    }

    /**
     * Builds the summary text from the selector, passing null as its argument.
     */
    public String getSummary() {
        return this.selection.buildSummary(null);
    }

    /**
     * Adds two sums. The first covers selected related modifiers in visited groups, skipping keys
     * the selector reports as isNonEmpty and keys with no entries. The second covers common
     * modifiers in history groups with quantity > 0. Each contributes price × quantity; for
     * example, a price of 5.00 with quantity 2 adds 10.00.
     */
    public BigDecimal getTotalPrice() {
        BigDecimal total = BigDecimal.ZERO;

        // Selected related modifiers
        for (ModifierViewGroupKey key : selection.getVisitedKeys()) {
            if (selection.isNonEmpty(key)) continue;

            // This local items shadows the adapter's items field and holds only the entries of one
            // group.
            List<ModifierListItem> items = selection.getEntries(key);
            if (items == null) continue;

            for (ModifierListItem item : items) {
                if (item.isSelected() && item.relatedModifier != null) {
                    total = total.add(item.relatedModifier.price.multiply(BigDecimal.valueOf(item.relatedModifier.quantity)));
                }
            }
        }

        // Common modifiers from history
        for (ModifierViewGroupKey key : selection.getHistory()) {
            // The history loop has no null check on getEntries, so every history key must map to
            // an entry list.
            for (ModifierListItem item : selection.getEntries(key)) {
                if ((item.type == ItemType.ITEM_COMMON_MODIFIER_PLURAL || item.type == ItemType.ITEM_COMMON_MODIFIER)
                        && item.commonModifier.quantity > 0) {
                    total = total.add(item.commonModifier.price.multiply(BigDecimal.valueOf(item.commonModifier.quantity)));
                }
            }
        }

        return total;
    }

    /**
     * Serializes an OrderItemDto that carries only the related and common modifier lists, using
     * the shared Gson instance from JsonUtils.
     */
    public String toJson2() {
        OrderItemDto orderItemDto = new OrderItemDto();
        orderItemDto.relatedModifiers = this.getSelectedModifiers();
        orderItemDto.commonModifiers = this.getCommonModifiers();
        return JsonUtils.getGson().toJson(orderItemDto);
    }

    /**
     * Walks the same history groups and filter as the second pass of getTotalPrice, so exported
     * common modifiers match the ones that were priced.
     */
    public List<OrderModifierDto> getCommonModifiers() {
        List<OrderModifierDto> commonModifierDtos = new ArrayList<>();

        for (ModifierViewGroupKey group : selection.getHistory()) {
            for (ModifierListItem item : selection.getEntries(group)) {
                if (item.type == ModifierListAdapter.ItemType.ITEM_COMMON_MODIFIER_PLURAL ||
                        item.type == ModifierListAdapter.ItemType.ITEM_COMMON_MODIFIER) {
                    MenuModifier mod = item.commonModifier;
                    if (mod.quantity > 0) {
                        commonModifierDtos.add(mod.toOrderModifier());
                    }
                }
            }
        }

        return commonModifierDtos;
    }

    /**
     * Walks the same visited groups and skips as the first pass of getTotalPrice, emitting each
     * selected row's modifiersId with its related-modifier quantity.
     */
    public List<OrderModifierDto> getSelectedModifiers() {
        List<OrderModifierDto> selected = new ArrayList<>();

        for (ModifierViewGroupKey key : selection.getVisitedKeys()) {
            if (selection.isNonEmpty(key)) continue;

            List<ModifierListItem> items = selection.getEntries(key);
            if (items == null) continue;

            for (ModifierListItem item : items) {
                if (item.isSelected()) {
                    selected.add(new OrderModifierDto(item.modifiersId, Integer.valueOf(item.relatedModifier.quantity)));
                }
            }
        }

        return selected;
    }

    /**
     * Each constant pairs a row layout with a factory for its view holder. Ids are handed out in
     * declaration order starting at 0, so ITEM_SECTION is 0 and ITEM_MODIFIER_GROUP is 7, and
     * reordering the constants changes the view-type numbers.
     */
    public enum ItemType {
        ITEM_SECTION(R.layout.restaurant_li_modifier_title) {
            @Override
            public ModifierViewHolder getViewHolder(View v, ModifierListAdapter adapter) {
                return new TitleViewHolder(v, adapter);
            }
        },
        ITEM_RELATED_MODIFIER(R.layout.restaurant_li_modifier) {
            @Override
            public ModifierViewHolder getViewHolder(View v, ModifierListAdapter adapter) {
                return new RelatedModifierViewHolder(v, adapter);
            }
        },
        /**
         * Shares its layout with ITEM_COMMON_MODIFIER_PLURAL but binds through a different holder.
         */
        ITEM_RELATED_MODIFIER_PLURAL(R.layout.restaurant_li_common_modifier) {
            @Override
            public ModifierViewHolder getViewHolder(View v, ModifierListAdapter adapter) {
                return new RelatedModifierPluralViewHolder(v, adapter);
            }
        },
        ITEM_COMMON_MODIFIER_PLURAL(R.layout.restaurant_li_common_modifier) {
            @Override
            public ModifierViewHolder getViewHolder(View v, ModifierListAdapter adapter) {
                return new CommonModifierPluralViewHolder(v, adapter);
            }
        },
        ITEM_COMMON_MODIFIER(R.layout.restaurant_li_modifier) {
            @Override
            public ModifierViewHolder getViewHolder(View v, ModifierListAdapter adapter) {
                return new CommonModifierViewHolder(v, adapter);
            }
        },
        ITEM_LIST_END(R.layout.restaurant_li_end) {
            @Override
            public ModifierViewHolder getViewHolder(View v, ModifierListAdapter adapter) {
                return new ListEndViewHolder(v, adapter);
            }
        },
        /**
         * Reuses the end layout; its holder binds nothing.
         */
        ITEM_LIST_START(R.layout.restaurant_li_end) {
            @Override
            public ModifierViewHolder getViewHolder(View v, ModifierListAdapter adapter) {
                return new ListStartViewHolder(v, adapter);
            }
        },
        ITEM_MODIFIER_GROUP(R.layout.restaurant_li_modifier_group) {
            @Override
            public ModifierViewHolder getViewHolder(View v, ModifierListAdapter adapter) {
                return new ModifierGroupViewHolder(v, adapter);
            }
        };

        public int layoutId;
        public int id;

        /**
         * Linear scan over the constants; it returns null for an id that no constant has.
         */
        public static ModifierListAdapter.ItemType getById(int id) {
            for (ModifierListAdapter.ItemType type : values()) {
                if (id == type.id) {
                    return type;
                }
            }

            return null;
        }

        ItemType(int layoutId) {
            this.layoutId = layoutId;
            // The counter lives in a nested class because an enum constructor may not read the
            // enum's own static fields, and the nested class's static field is initialised before
            // the first constant is built.
            this.id = ModifierListAdapter.ItemType.IdCounter.nextId++;
        }

        public abstract ModifierListAdapter.ModifierViewHolder getViewHolder(View view, ModifierListAdapter adapter);

        private static class IdCounter {
            public static int nextId;
        }
    }

    /**
     * Common base that lets onBindViewHolder hand every row to bindData; the adapter argument is
     * not stored here, so each subclass keeps its own reference.
     */
    static abstract class ModifierViewHolder extends BaseViewHolder {
        public ModifierViewHolder(View view, ModifierListAdapter adapter) {
            super(view);
        }

        public abstract void bindData(ModifierListItem item);
    }

    /**
     * Shows a section label and measures the shared header height once.
     */
    public static class TitleViewHolder extends ModifierListAdapter.ModifierViewHolder {
        TextView titleView;

        View rootView;
        ModifierListAdapter adapter;

        public TitleViewHolder(View view, ModifierListAdapter adapter) {
            super(view, adapter);
            rootView = view;
            this.adapter = adapter;

            // One-shot listener: it removes itself on the first layout pass and records height
            // plus vertical margins only if no header height has been stored yet.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (adapter.headerHeight == 0) {
                        adapter.headerHeight = view.getHeight() + ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin + ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin;
                    }
                }
            });
        }

        @Override
        protected void initViews() {
            this.titleView = (TextView) findViewById2(R.id.modifiersTitle);
        }

        @Override
        public void bindData(ModifierListItem item) {
            this.titleView.setText(item.sectionLabel);
        }
    }

    /**
     * Shows one step of the selector's group navigation; tapping the row moves the selector to
     * that group.
     */
    public static class ModifierGroupViewHolder extends ModifierListAdapter.ModifierViewHolder {
        ImageView groupIcon;
        TextView nameView;
        TextView quantityView;
        TextView priceView;
        TextView selectedLabel;

        private final ModifierListAdapter adapter;

        public ModifierGroupViewHolder(View view, ModifierListAdapter adapter) {
            super(view, adapter);
            this.adapter = adapter;
        }

        /**
         * selection.option is the group key passed to onGroupChanged.
         */
        private void onItemClick(ModifierSelection selection, ModifierListItem item, View arg) {
            this.adapter.onGroupChanged(selection.option, item);
        }

        /**
         * The icon's selected state changes only when this group's selection is itself marked
         * selected.
         */
        private void updateSelected(ModifierSelection orderItemModifier, Boolean isSelected) {
            if (orderItemModifier.selected) {
                this.groupIcon.setSelected(isSelected);
            }
        }

        @Override
        protected void initViews() {
            this.groupIcon = (ImageView) findViewById2(R.id.modifierGroupIcon);
            this.nameView = (TextView) findViewById2(R.id.modifierName);
            this.quantityView = (TextView) findViewById2(R.id.modifierQuantity);
            this.priceView = (TextView) findViewById2(R.id.modifierPrice);
            this.selectedLabel = (TextView) findViewById2(R.id.selectedLabel);
        }

        /**
         * Visibility is set in two stages: the required flag first shows the label and hides
         * quantity and price, but the later null checks decide their final state. For example, a
         * required group with a non-null quantity ends with the quantity shown.
         */
        @Override
        public void bindData(ModifierListItem item) {
            ModifierSelection orderItemModifier = item.orderItemModifier;

            this.groupIcon.setVisibility(orderItemModifier.selected ? View.VISIBLE : View.INVISIBLE);

            if (orderItemModifier.required) {
                this.selectedLabel.setVisibility(View.VISIBLE);
                this.quantityView.setVisibility(View.GONE);
                this.priceView.setVisibility(View.GONE);
            } else {
                this.selectedLabel.setVisibility(View.GONE);
                this.quantityView.setVisibility(View.VISIBLE);
                this.priceView.setVisibility(View.VISIBLE);
            }

            // The click and selection listeners are replaced on every bind, so a recycled holder
            // acts on its current item only.
            this.itemView.setOnClickListener((arg) -> this.onItemClick(orderItemModifier, item, arg));
            item.setListener(isSelected -> this.updateSelected(orderItemModifier, (Boolean) isSelected));

            if (orderItemModifier.label != null) {
                this.nameView.setText(item.orderItemModifier.label);
                this.nameView.setVisibility(View.VISIBLE);
            } else {
                this.nameView.setVisibility(View.GONE);
            }

            if (orderItemModifier.quantity != null) {
                this.quantityView.setText(FormatHelper.formatMultiplier(item.orderItemModifier.quantity));
                this.quantityView.setVisibility(View.VISIBLE);
            } else {
                this.quantityView.setVisibility(View.GONE);
            }

            if (orderItemModifier.price != null) {
                this.priceView.setText(FormatHelper.formatPrice(item.orderItemModifier.price, this.adapter.getProduct(), true));
                this.priceView.setVisibility(View.VISIBLE);
            } else {
                this.priceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for a related modifier that is either on or off; selection goes through
     * adapter.onModifierTapped.
     */
    public static class RelatedModifierViewHolder extends ModifierListAdapter.ModifierViewHolder {
        ImageView iconView;
        TextView priceView;
        TextView labelView;
        TextView weightView;
        TextView placeholderView;
        View selectedIndicator;
        RelativeLayout selectionView;

        View rootView;
        ModifierListAdapter adapter;
        private Action0 resetListener;

        public RelatedModifierViewHolder(View view, ModifierListAdapter adapter) {
            super(view, adapter);
            this.adapter = adapter;
            rootView = view;

            // Same one-shot measurement as TitleViewHolder, filling modifierHeight only while it
            // is 0.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (adapter.modifierHeight == 0) {
                        adapter.modifierHeight = view.getHeight() + ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin + ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin;
                    }
                }
            });
        }

        /**
         * The group's usage counter must allow one more under the group maximum, and the modifier
         * itself must allow more.
         */
        private boolean isSelectable(ModifierListItem item) {
            return this.adapter.selection.canAddUsage(new ModifierViewGroupKey(item.modifiersId, item.viewNumber), item.relatedModifier.getGroupMaxQuantity()) &&
                    item.relatedModifier.canAddMore();
        }

        private boolean hasSelectedCount(ModifierListItem item) {
            return item.relatedModifier.quantity > 0;
        }

        private void setSelectedState(Boolean isSelected) {
            this.selectedIndicator.setSelected(isSelected);
        }

        private void onSelectorClick(ModifierListItem item, View arg) {
            this.toggleModifier(item);
        }

        /**
         * A selected row stays enabled while its quantity is above 0 so it can be deselected; an
         * unselected row is enabled only while another can be added.
         */
        private void updateEnabledState(ModifierListItem item) {
            boolean result = item.isSelected() ? hasSelectedCount(item) : isSelectable(item);

            this.selectedIndicator.setEnabled(result);
        }

        /**
         * Called with the dialog's result. isSelected is ignored and the row is simply toggled;
         * the dialog then receives the new quantity, whether more can be added, and whether the
         * list advanced.
         */
        private void applyChoice(
                ModifierListItem item, Boolean isSelected, ItemCountCallback details) {
            boolean selected = this.toggleModifier(item);

            details.onResult(item.relatedModifier.quantity, isSelectable(item), selected);
        }

        private void openModifierDialog(ModifierListItem item, View arg) {
            // The final false tells navigateToItem this row is not a counted item; the plural
            // holders pass true.
            this.adapter.fragment.navigateToItem(item, (isSelected, details) -> applyChoice(item, (Boolean) isSelected, (ItemCountCallback) details), false);
        }

        private boolean toggleModifier(ModifierListItem item) {
            // The tap is routed with the group that owns this item, found from the item's own key.
            ModifierViewGroupKey key = this.adapter.selection.getParentKey(new ModifierViewGroupKey(item.modifiersId, item.viewNumber));
            return adapter.onModifierTapped(item, key);
        }

        @Override
        protected void initViews() {
            this.iconView = (ImageView) findViewById2(R.id.modifier_icon);
            this.priceView = (TextView) findViewById2(R.id.modifier_price);
            this.placeholderView = (TextView) findViewById2(R.id.modifier_placeholder);
            this.labelView = (TextView) findViewById2(R.id.modifier_label);
            this.weightView = (TextView) findViewById2(R.id.modifier_weight);
            this.selectedIndicator = findViewById2(R.id.modifier_selectedIndicator);
            this.selectionView = (RelativeLayout) findViewById2(R.id.item_selectionView);
        }

        @Override
        public void bindData(ModifierListItem item) {
            // The item's old listener is cleared so a row previously bound to another holder stops
            // updating that holder's indicator.
            item.clearListener();
            item.setListener((isSelected) -> this.setSelectedState((Boolean) isSelected));
            this.selectedIndicator.setOnClickListener((arg) -> this.onSelectorClick(item, arg));

            // Removing the previous pre callback keeps one callback per holder; without this, a
            // recycled holder would keep re-evaluating rows it no longer shows each time
            // refreshPrice runs.
            if (this.resetListener != null) {
                this.adapter.selection.removePreCallback(this.resetListener);
            }

            this.resetListener = () -> this.updateEnabledState(item);
            adapter.selection.addPreCallback(this.resetListener);
            this.selectedIndicator.setEnabled(item.isSelected() ? this.hasSelectedCount(item) : this.isSelectable(item));
            this.labelView.setText(item.relatedModifier.name);
            this.weightView.setVisibility((item.relatedModifier.netWeight != null) ? View.VISIBLE : View.GONE);

            if (item.relatedModifier.netWeight != null) {
                this.weightView.setText(
                        FormatHelper.formatWeight(this.adapter.activity,
                                item.relatedModifier.netWeight,
                                item.relatedModifier.uom));
            }

            // Uses the first letter of the name, or "M" when the name is null.
            this.placeholderView.setText(item.relatedModifier.name != null ? item.relatedModifier.name.substring(0, 1) : "M");

            // Makes the placeholder visible when a bitmap is still set on the recycled icon; image
            // loading then goes through a LogoTarget that is given the placeholder.
            if (this.iconView.getDrawable() != null && this.iconView.getDrawable() instanceof BitmapDrawable) {
                this.placeholderView.setVisibility(View.VISIBLE);
            }

            if (item.relatedModifier.image != null && item.relatedModifier.image.imageId != null) {
                int imageSize = this.rootView.getContext().getResources().getDimensionPixelSize(R.dimen.menu_list_image_size);
                ImageLoader.load(item.relatedModifier.image.imageId, imageSize, true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(this.iconView, new LogoTarget(this.placeholderView));
            } else {
                this.iconView.setImageDrawable(null);
            }

            // Promo-priced modifiers use a different text colour, and the price shown is the
            // effective price.
            this.priceView.setTextColor(this.rootView.getContext().getResources().getColor(item.relatedModifier.hasPromoPrice() ? R.color.price_with_promo : R.color.text_color));
            this.priceView.setText(FormatHelper.formatPrice(item.relatedModifier.getEffectivePrice(), this.adapter.getProduct(), true));
            this.selectionView.setOnClickListener(arg -> this.openModifierDialog(item, arg));
        }
    }

    /**
     * Counted related modifier with add/remove buttons; the modifier's quantity and the group
     * usage counter change together.
     */
    public static class RelatedModifierPluralViewHolder extends ModifierListAdapter.ModifierViewHolder {
        ImageView iconView;
        TextView priceView;
        TextView labelView;
        TextView weightView;
        RelativeLayout selectionView;
        TextView placeholderView;
        TextView countView;
        ScalingButton addButton;
        ScalingButton removeButton;

        View rootView;
        ModifierListAdapter adapter;
        private Action0 resetListener;

        public RelatedModifierPluralViewHolder(View view, ModifierListAdapter adapter) {
            super(view, adapter);
            this.rootView = view;
            this.adapter = adapter;
        }

        private boolean canAddMore(ModifierListItem item) {
            ModifierViewGroupKey key = new ModifierViewGroupKey(item.modifiersId, item.viewNumber);
            return this.adapter.selection.canAddUsage(key, item.relatedModifier.getGroupMaxQuantity()) &&
                    item.relatedModifier.canAddMore();
        }

        private boolean canRemove(ModifierListItem item) {
            return item.relatedModifier.quantity > 0;
        }

        /**
         * Lowers the quantity and the group usage by one, and clears selected when the quantity
         * reaches 0 (1 → 0 unselects). It does nothing at 0, so counts never go negative.
         */
        private void decrementCount(ModifierListItem item) {
            if (!canRemove(item)) return;

            --item.relatedModifier.quantity;

            this.countView.setText(String.valueOf(item.relatedModifier.quantity));
            this.adapter.selection.decrementUsage(new ModifierViewGroupKey(item.modifiersId, item.viewNumber));

            if (item.relatedModifier.quantity == 0) {
                item.relatedModifier.selected = false;
            }

            this.adapter.refreshPrice();
        }

        /**
         * Raises the quantity and group usage by one and marks the modifier selected, but only
         * while canAddMore holds.
         */
        private void incrementCount(ModifierListItem item) {
            if (canAddMore(item)) {
                ++item.relatedModifier.quantity;

                this.countView.setText(String.valueOf(item.relatedModifier.quantity));
                this.adapter.selection.incrementUsage(new ModifierViewGroupKey(item.modifiersId, item.viewNumber));
                item.relatedModifier.selected = true;
                this.adapter.refreshPrice();
            }
        }

        private void setCountText(Integer count) {
            this.countView.setText(String.valueOf(count));
        }

        private void updateButtons(ModifierListItem item) {
            this.addButton.setEnabled(this.canAddMore(item));
            this.removeButton.setEnabled(this.canRemove(item));
        }

        private void onAddClick(ModifierListItem item, View v) {
            this.incrementCount(item);
        }

        private void onRemoveClick(ModifierListItem item, View v) {
            this.decrementCount(item);
        }

        /**
         * The dialog's flag picks add or remove. The callback always reports false for the third
         * value, because counted rows never advance the list.
         */
        private void onDialogResult(
                ModifierListItem item, Boolean isSelected, ItemCountCallback details) {
            if (isSelected) {
                this.incrementCount(item);
            } else {
                this.decrementCount(item);
            }

            details.onResult(item.relatedModifier.quantity, this.canAddMore(item), false);
        }

        private void openDialog(ModifierListItem item, View arg) {
            this.adapter.fragment.navigateToItem(item, (isSelected, details) -> onDialogResult(item, (Boolean) isSelected, (ItemCountCallback) details), true);
        }

        @Override
        protected void initViews() {
            this.iconView = (ImageView) this.findViewById2(R.id.modifier_icon);
            this.priceView = (TextView) this.findViewById2(R.id.modifier_price);
            this.labelView = (TextView) this.findViewById2(R.id.modifier_label);
            this.weightView = (TextView) this.findViewById2(R.id.modifier_weight);
            this.placeholderView = (TextView) this.findViewById2(R.id.modifier_placeholder);
            this.countView = (TextView) this.findViewById2(R.id.modifiersCount);
            this.addButton = (ScalingButton) this.findViewById2(R.id.commonModifierAdd);
            this.removeButton = (ScalingButton) this.findViewById2(R.id.commonModifierRemove);
            this.selectionView = (RelativeLayout) this.findViewById2(R.id.item_selectionView);
        }

        @Override
        public void bindData(ModifierListItem item) {
            // Replaces the quantity listener so outside quantity changes update this holder's
            // counter.
            item.clearQuantityChangedListener();
            item.setQuantityChangedListener((count) -> this.setCountText((Integer) count));

            this.labelView.setText(item.relatedModifier.name);
            this.weightView.setVisibility((item.relatedModifier.netWeight != null) ? View.VISIBLE : View.GONE);

            if (item.relatedModifier.netWeight != null) {
                this.weightView.setText(FormatHelper.formatWeight(this.adapter.activity, item.relatedModifier.netWeight, item.relatedModifier.uom));
            }

            this.placeholderView.setText(item.relatedModifier.name.substring(0, 1));
            this.priceView.setTextColor(this.rootView.getContext().getResources().getColor(item.relatedModifier.hasPromoPrice() ? R.color.price_with_promo : R.color.text_color));
            this.priceView.setText(FormatHelper.formatPrice(item.relatedModifier.getEffectivePrice(), this.adapter.getProduct(), true));
            this.countView.setText(String.valueOf(item.relatedModifier.quantity));

            // Keeps at most one pre callback per holder, so refreshPrice only re-checks the
            // buttons for the item currently bound.
            if (this.resetListener != null) {
                this.adapter.selection.removePreCallback(this.resetListener);
            }

            this.resetListener = () -> this.updateButtons(item);
            adapter.selection.addPreCallback(this.resetListener);
            this.addButton.setEnabled(this.canAddMore(item));
            this.removeButton.setEnabled(this.canRemove(item));

            this.addButton.setOnClickListener(v -> this.onAddClick(item, v));
            this.removeButton.setOnClickListener(v -> this.onRemoveClick(item, v));

            if (this.iconView.getDrawable() != null && this.iconView.getDrawable() instanceof BitmapDrawable) {
                this.placeholderView.setVisibility(View.VISIBLE);
            }

            if (item.relatedModifier.image != null && item.relatedModifier.image.imageId != null) {
                int imageSize = this.rootView.getContext().getResources().getDimensionPixelSize(R.dimen.menu_list_image_size);
                ImageLoader.load(item.relatedModifier.image.imageId, imageSize, true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(this.iconView, new LogoTarget(this.placeholderView));
            } else {
                this.iconView.setImageDrawable(null);
            }

            this.selectionView.setOnClickListener(v -> this.openDialog(item, v));
        }
    }

    /**
     * On/off common modifier; selection is counted on the shared modifierGroup quantity rather
     * than through the selector.
     */
    public static class CommonModifierViewHolder extends ModifierListAdapter.ModifierViewHolder {
        ImageView iconView;
        TextView priceView;
        TextView labelView;
        TextView weightView;
        TextView placeholderView;
        View selectedIndicator;
        RelativeLayout selectionView;

        View rootView;
        ModifierListAdapter adapter;
        Action0 resetListener;

        public CommonModifierViewHolder(View view, ModifierListAdapter adapter) {
            super(view, adapter);
            this.adapter = adapter;
            this.rootView = view;

            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (adapter.modifierHeight == 0) {
                        adapter.modifierHeight = view.getHeight() + ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin + ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin;
                    }
                }
            });
        }

        /**
         * Post callback run by clearSelection: it clears the indicator and sets the modifier's
         * quantity to 0 for whichever item this holder has bound.
         */
        private void resetSelected(ModifierListItem item) {
            this.selectedIndicator.setSelected(false);
            item.commonModifier.quantity = 0;
        }

        private void onSelectClick(ModifierListItem item, View arg) {
            this.toggleSelection(item);
        }

        private void onDialogResult(
                ModifierListItem item, Boolean isSelected, ItemCountCallback details) {
            this.toggleSelection(item);
            details.onResult(item.commonModifier.quantity, false, false);
        }

        private void openDialog(ModifierListItem item, View arg) {
            this.adapter.fragment.navigateToItem(item, (isSelected, details) -> onDialogResult(item, (Boolean) isSelected, (ItemCountCallback) details), false);
        }

        /**
         * Selected rows are deselected, with the group count dropped to 0 for a single-choice
         * group or by one otherwise. For an unselected row, a full single-choice group is first
         * cleared through clearSelection; the row is then added when (max set and count < max) or
         * max is null or max is 0, since && binds tighter than ||. Example: max 1, count 1 → clear
         * to 0, then 0 < 1 selects it and the count becomes 1. Example: max 3, count 3 → nothing
         * changes.
         */
        private void toggleSelection(ModifierListItem item) {
            if (item.commonModifier.quantity > 0) {
                item.setSelected(false);
                this.selectedIndicator.setSelected(false);
                if (item.modifierGroup.getGroupMaxQuantity() != null &&
                        item.modifierGroup.getGroupMaxQuantity() == 1) {
                    item.modifierGroup.quantity = 0;
                } else {
                    --item.modifierGroup.quantity;
                }
            } else {
                if (item.modifierGroup.getGroupMaxQuantity() != null &&
                        item.modifierGroup.getGroupMaxQuantity() == 1 &&
                        item.modifierGroup.quantity >= item.modifierGroup.groupMaxQuantity) {
                    this.adapter.clearSelection();
                    item.setSelected(false);
                    item.modifierGroup.quantity = 0;
                }

                if (item.modifierGroup.getGroupMaxQuantity() != null &&
                        item.modifierGroup.quantity < item.modifierGroup.getGroupMaxQuantity() ||
                        item.modifierGroup.getGroupMaxQuantity() == null ||
                        item.modifierGroup.getGroupMaxQuantity() == 0) {
                    item.setSelected(true);
                    this.selectedIndicator.setSelected(true);
                    ++item.modifierGroup.quantity;
                }
            }

            // Runs even when nothing changed, so Next and every holder's enabled state are
            // re-checked after each tap.
            this.adapter.refreshPrice();
        }

        @Override
        protected void initViews() {
            this.iconView = (ImageView) this.findViewById2(R.id.modifier_icon);
            this.priceView = (TextView) this.findViewById2(R.id.modifier_price);
            this.placeholderView = (TextView) this.findViewById2(R.id.modifier_placeholder);
            this.labelView = (TextView) this.findViewById2(R.id.modifier_label);
            this.weightView = (TextView) this.findViewById2(R.id.modifier_weight);
            this.selectedIndicator = this.findViewById2(R.id.modifier_selectedIndicator);
            this.selectionView = (RelativeLayout) this.findViewById2(R.id.item_selectionView);
        }

        @Override
        public void bindData(ModifierListItem item) {
            item.clearListener();
            // Registers a post callback rather than a pre callback, so this row is reset by
            // clearSelection and not by refreshPrice; the previous callback is removed first to
            // keep one per holder.
            if (this.resetListener != null) {
                this.adapter.selection.removePostCallback(this.resetListener);
            }

            this.resetListener = () -> this.resetSelected(item);

            this.selectedIndicator.setSelected(item.isSelected());
            this.adapter.selection.addPostCallback(this.resetListener);
            this.selectedIndicator.setOnClickListener(v -> this.onSelectClick(item, v));
            this.labelView.setText(item.commonModifier.name);
            this.weightView.setVisibility((item.commonModifier.netWeight != null) ? View.VISIBLE : View.GONE);

            if (item.commonModifier.netWeight != null) {
                this.weightView.setText(FormatHelper.formatWeight(this.adapter.activity, item.commonModifier.netWeight, item.commonModifier.uom));
            }

            this.placeholderView.setText(item.commonModifier.name.substring(0, 1));

            if (this.iconView.getDrawable() != null && this.iconView.getDrawable() instanceof BitmapDrawable) {
                this.placeholderView.setVisibility(View.VISIBLE);
            }

            if (item.commonModifier.image != null && item.commonModifier.image.imageId != null) {
                int imageSize = this.rootView.getContext().getResources().getDimensionPixelSize(R.dimen.menu_list_image_size);
                ImageLoader.load(item.commonModifier.image.imageId, imageSize, true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(this.iconView, new LogoTarget(this.placeholderView));
            } else {
                this.iconView.setImageDrawable(null);
            }

            this.priceView.setTextColor(this.rootView.getContext().getResources().getColor(item.commonModifier.hasPromoPrice() ? R.color.price_with_promo : R.color.text_color));
            this.priceView.setText(FormatHelper.formatPrice(item.commonModifier.getEffectivePrice(), this.adapter.getProduct(), true));
            this.selectionView.setOnClickListener(arg -> this.openDialog(item, arg));
        }
    }

    /**
     * Counted common modifier; the modifier's quantity and the group's quantity always move
     * together.
     */
    public static class CommonModifierPluralViewHolder extends ModifierListAdapter.ModifierViewHolder {
        ImageView iconView;
        TextView priceView;
        TextView labelView;
        TextView weightView;
        TextView placeholderView;
        TextView countView;
        ScalingButton addButton;
        ScalingButton removeButton;
        RelativeLayout selectionView;

        View rootView;
        ModifierListAdapter adapter;
        private Action0 resetListener;

        public CommonModifierPluralViewHolder(View view, ModifierListAdapter adapter) {
            super(view, adapter);
            this.rootView = view;
            this.adapter = adapter;
        }

        private boolean canAddMore(ModifierListItem item) {
            // A maxNumberSelections of 0 or none means the modifier has no own limit, and the group
            // limit must also allow adding.
            boolean modifierCanAdd = item.commonModifier.maxNumberSelections == null || item.commonModifier.quantity < item.commonModifier.maxNumberSelections || item.commonModifier.maxNumberSelections == 0;
            // Example: maxNumberSelections 3 with quantity 3 → false even if the group allows
            // more.
            return modifierCanAdd && item.modifierGroup.canAddMore();
        }

        /**
         * Removal needs both counts above 0, which keeps the group total from dropping below the
         * sum of its modifiers.
         */
        private boolean canRemove(ModifierListItem item) {
            return item.modifierGroup.quantity > 0 && item.commonModifier.quantity > 0;
        }

        /**
         * Decrements both counts and clears the group's selected flag once the group total reaches
         * 0; the adapter then refreshes prices.
         */
        private void decrementCount(ModifierListItem item) {
            if (!this.canRemove(item)) return;

            --item.commonModifier.quantity;
            --item.modifierGroup.quantity;

            if (item.modifierGroup.quantity == 0) {
                item.modifierGroup.selected = false;
            }

            this.countView.setText(String.valueOf(item.commonModifier.quantity));
            this.adapter.refreshPrice();
        }

        /**
         * Increments both counts and marks the group selected only while canAddMore holds.
         */
        private void incrementCount(ModifierListItem item) {
            if (canAddMore(item)) {
                ++item.commonModifier.quantity;
                ++item.modifierGroup.quantity;
                item.modifierGroup.selected = true;

                this.countView.setText(String.valueOf(item.commonModifier.quantity));
                this.adapter.refreshPrice();
            }
        }

        private void updateButtons(ModifierListItem item) {
            this.addButton.setEnabled(this.canAddMore(item));
            this.removeButton.setEnabled(this.canRemove(item));
        }

        private void onAddClick(ModifierListItem item, View v) {
            this.incrementCount(item);
        }

        private void onRemoveClick(ModifierListItem item, View v) {
            this.decrementCount(item);
        }

        /**
         * As in the related plural holder, the flag picks add or remove and the third reported
         * value is always false.
         */
        private void onDialogResult(
                ModifierListItem item, Boolean isSelected, ItemCountCallback details) {
            if (isSelected) {
                this.incrementCount(item);
            } else {
                this.decrementCount(item);
            }

            details.onResult(item.commonModifier.quantity, this.canAddMore(item), false);
        }

        private void openDialog(ModifierListItem item, View arg) {
            this.adapter.fragment.navigateToItem(item, (isSelected, details) -> onDialogResult(item, (Boolean) isSelected, (ItemCountCallback) details), true);
        }

        @Override
        protected void initViews() {
            this.iconView = (ImageView) this.findViewById2(R.id.modifier_icon);
            this.priceView = (TextView) this.findViewById2(R.id.modifier_price);
            this.labelView = (TextView) this.findViewById2(R.id.modifier_label);
            this.weightView = (TextView) this.findViewById2(R.id.modifier_weight);
            this.placeholderView = (TextView) this.findViewById2(R.id.modifier_placeholder);
            this.countView = (TextView) this.findViewById2(R.id.modifiersCount);
            this.addButton = (ScalingButton) this.findViewById2(R.id.commonModifierAdd);
            this.removeButton = (ScalingButton) this.findViewById2(R.id.commonModifierRemove);
            this.selectionView = (RelativeLayout) this.findViewById2(R.id.item_selectionView);
        }

        @Override
        public void bindData(ModifierListItem item) {
            this.labelView.setText(item.commonModifier.name);
            this.weightView.setVisibility((item.commonModifier.netWeight != null) ? View.VISIBLE : View.GONE);

            if (item.commonModifier.netWeight != null) {
                this.weightView.setText(FormatHelper.formatWeight(this.adapter.activity, item.commonModifier.netWeight, item.commonModifier.uom));
            }

            this.placeholderView.setText(item.commonModifier.name.substring(0, 1));
            this.priceView.setTextColor(this.rootView.getContext().getResources().getColor(item.commonModifier.hasPromoPrice() ? R.color.price_with_promo : R.color.text_color));
            this.priceView.setText(FormatHelper.formatPrice(item.commonModifier.getEffectivePrice(), this.adapter.getProduct(), true));
            this.countView.setText(String.valueOf(item.commonModifier.quantity));
            // Binding calls refreshPrice, which updates Next and runs every pre callback
            // registered so far; this holder's own callback is registered just below.
            this.adapter.refreshPrice();

            if (this.resetListener != null) {
                this.adapter.selection.removePreCallback(this.resetListener);
            }

            this.addButton.setEnabled(this.canAddMore(item));
            this.removeButton.setEnabled(this.canRemove(item));
            this.resetListener = () -> this.updateButtons(item);
            this.adapter.selection.addPreCallback(this.resetListener);

            this.addButton.setOnClickListener(v -> this.onAddClick(item, v));
            this.removeButton.setOnClickListener(v -> this.onRemoveClick(item, v));

            if (this.iconView.getDrawable() != null && this.iconView.getDrawable() instanceof BitmapDrawable) {
                this.placeholderView.setVisibility(View.VISIBLE);
            }

            if (item.commonModifier.image != null && item.commonModifier.image.imageId != null) {
                int imageSize = this.rootView.getContext().getResources().getDimensionPixelSize(R.dimen.menu_list_image_size);
                ImageLoader.load(item.commonModifier.image.imageId, imageSize, true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(this.iconView, new LogoTarget(this.placeholderView));
            } else {
                this.iconView.setImageDrawable(null);
            }

            this.selectionView.setOnClickListener(v -> this.openDialog(item, v));
        }
    }

    /**
     * Row with nothing to bind; its layout alone provides the leading space.
     */
    private static class ListStartViewHolder extends ModifierListAdapter.ModifierViewHolder {
        ListStartViewHolder(View spacerView, ModifierListAdapter adapter) {
            super(spacerView, adapter);
        }

        @Override
        public void bindData(ModifierListItem modifierListItem) {

        }
    }

    /**
     * Trailing spacer whose minimum height is the clamped value from setListHeight, leaving room
     * for the current group to scroll up to the top.
     */
    private static class ListEndViewHolder extends ModifierListAdapter.ModifierViewHolder {
        View spacerView;
        ModifierListAdapter adapter;

        ListEndViewHolder(View spacerView, ModifierListAdapter adapter) {
            super(spacerView, adapter);
            this.spacerView = spacerView;
            this.adapter = adapter;
        }

        @Override
        public void bindData(ModifierListItem modifierListItem) {
            // Each bind points the adapter's single height listener at this spacer, replacing any
            // earlier one, and then applies lastListHeight right away so a height set before
            // binding is not lost.
            this.adapter.setHeightListener((value) -> this.spacerView.setMinimumHeight((Integer) value));
            this.spacerView.setMinimumHeight(this.adapter.lastListHeight);
        }
    }
}
