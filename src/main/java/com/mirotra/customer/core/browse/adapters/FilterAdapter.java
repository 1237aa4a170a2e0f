/*
 * Shows the store-list filter options as a RecyclerView list whose first row is always a reset
 * button, followed by rows the FilterProvider builds from the AbstractStoreFilter. Each
 * FilterItem's type picks a view type and layout through FilterType, and the nested view holders
 * bind items and report taps back to the adapter. Row and switch taps go through applyFilter,
 * which asks the provider to toggle the item and then rebuilds the whole list, diffing it against
 * the previous one only when the provider returns true. The slider writes its distance straight
 * into the store filter, and the reset row clears the store and runs the reset callback.
 */
package com.mirotra.customer.core.browse.adapters;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.storelist.FilterItem;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.helpers.DistanceFormatter;
import com.mirotra.customer.core.store.entity.AbstractStoreFilter;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.functions.Action0;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {
    /**
     * Filter state shared with every holder's bind and with the provider; reset() clears it.
     */
    private final AbstractStoreFilter store;
    /**
     * Run after the store is reset; the adapter itself does not rebuild its rows on reset.
     */
    private final Action0 resetAction;
    private final FilterProvider filterSource;

    /**
     * Current rows in display order, replaced as a whole by rebuildItems and never edited in
     * place; it starts empty, so the first build diffs against nothing and dispatches an insert
     * for every row.
     */
    private List<FilterItem> filters;

    public FilterAdapter(AbstractStoreFilter store, Action0 resetAction, FilterProvider filterSource) {
        this.store = store;
        this.resetAction = resetAction;
        this.filterSource = filterSource;
        filters = new ArrayList<>();
        loadItems(store);
    }

    /**
     * The provider's return value becomes shouldNotify: true diffs and dispatches the change,
     * false swaps the list without telling the RecyclerView, so visible rows keep their old
     * binding until something else refreshes them.
     */
    private void applyFilter(FilterItem filterItem) {
        rebuildItems(store, filterSource.toggleFilter(store, filterItem));
    }

    /**
     * The store is cleared before the callback runs, so the callback sees the reset state;
     * reloadItems is what rebuilds the rows from it.
     */
    private void resetFilters() {
        store.reset();
        resetAction.call();
    }

    /**
     * Supplies the filter rows and applies toggles; toggleFilter's boolean decides whether
     * rebuildItems diffs and notifies.
     */
    public interface FilterProvider {

        boolean toggleFilter(AbstractStoreFilter subject, FilterItem item);

        List<FilterItem> buildFilters(AbstractStoreFilter store);
    }

    private void loadItems(AbstractStoreFilter dataSource) {
        rebuildItems(dataSource, true);
    }

    /**
     * Builds a fresh list with the reset row first, e.g. provider rows [A, B] give [reset, A, B].
     * The diff must run before filters is reassigned, because the callback reads the old list
     * through that field; rows are matched with equals and their contents compared with isSameAs,
     * so an item that equals its old one but differs in content is dispatched as a change.
     */
    private void rebuildItems(AbstractStoreFilter dataSource, boolean shouldNotify) {
        List<FilterItem> items = new ArrayList<>();
        items.add(new FilterItem(this::resetFilters, R.string.reset_filters));
        items.addAll(filterSource.buildFilters(dataSource));

        if (shouldNotify) {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return filters.size();
                }

                public int getNewListSize() {
                    return items.size();
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                    return filters.get(oldPosition).equals(items.get(newPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                    return filters.get(oldPosition).isSameAs(items.get(newPosition));
                }
            });
            diffResult.dispatchUpdatesTo(this);
        }
        this.filters = items;
    }

    /**
     * Passes the shared store along so holders can read filter state such as the distance.
     */
    public void bindItem(FilterAdapter.FilterViewHolder holder, int position) {
        FilterItem item = filters.get(position);
        holder.bind(item, store);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This id is what onCreateViewHolder receives as viewType, so only ids of FilterType
        // constants reach it.
        return filters.get(position).type.id;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Maps the view type back to its constant, whose layout is inflated unattached but with
        // the parent's layout params, and whose getViewHolder builds the matching holder.
        FilterType filterType = FilterType.getById(viewType);
        View rootView = LayoutInflater.from(parent.getContext()).inflate(filterType.layoutRes, parent, false);
        return filterType.getViewHolder(this, rootView);
    }

    /**
     * Rebuilds from the store and dispatches the diff, e.g. after the reset callback has run.
     */
    public void reloadItems() {
        loadItems(store);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FilterViewHolder) holder, position);
    }

    /**
     * One constant per row kind, each pairing a layout with its holder; declaration order fixes
     * the ids.
     */
    public enum FilterType {
        HEADER(R.layout.browse_li_header) {
            FilterViewHolder getViewHolder(FilterAdapter adapter, View rootView) {
                return new HeaderViewHolder(rootView);
            }

        },
        ROW(R.layout.browse_li_filter_value) {
            FilterViewHolder getViewHolder(FilterAdapter adapter, View rootView) {
                return new RowViewHolder(rootView, adapter);
            }
        },
        SLIDER(R.layout.browse_li_slider_value) {
            FilterViewHolder getViewHolder(FilterAdapter adapter, View rootView) {
                return new SliderViewHolder(rootView, adapter);
            }
        },
        BUTTON(R.layout.browse_li_filter_button) {
            FilterViewHolder getViewHolder(FilterAdapter adapter, View rootView) {
                return new ButtonViewHolder(rootView, adapter);
            }
        },
        SWITCH(R.layout.browse_li_filter_switch) {
            FilterViewHolder getViewHolder(FilterAdapter adapter, View rootView) {
                return new SwitchViewHolder(rootView, adapter);
            }
        };

        /**
         * Enum constructors may not read the enum's own non-constant static fields, so the running
         * counter lives in this nested class; ids come out as HEADER 0, ROW 1, SLIDER 2, BUTTON 3,
         * SWITCH 4.
         */
        private static class IdCounter {
            public static int nextId = 0;
        }

        public final int id;
        private final int layoutRes;

        FilterType(int resId) {
            layoutRes = resId;
            id = IdCounter.nextId++;
        }

        /**
         * Linear scan over the constants; returns null for an id none of them has.
         */
        public static FilterType getById(int id) {
            for (FilterType fitler : values()) {
                if (id == fitler.id) {
                    return fitler;
                }
            }
            return null;
        }

        abstract FilterViewHolder getViewHolder(FilterAdapter weakRefAdapter, View rootView);
    }

    /**
     * Base of every row holder; bind receives the item plus the shared store filter.
     */
    abstract static class FilterViewHolder extends BaseViewHolder {
        FilterViewHolder(View rootView) {
            super(rootView);
        }

        public abstract void bind(FilterItem filterItem, AbstractStoreFilter dataProvider);
    }

    private static class SwitchViewHolder extends FilterViewHolder {
        /**
         * Kept so toggles are routed through the adapter's applyFilter.
         */
        private final FilterAdapter adapter;
        TextView nameView;

        @SuppressLint("UseSwitchCompatOrMaterialCode")
        Switch switchView;

        SwitchViewHolder(View rootView, FilterAdapter parent) {
            super(rootView);
            this.adapter = parent;
        }

        /**
         * The provider's toggle runs before the item's enabled flag is set to the new checked
         * state, so toggleFilter sees the flag's prior value.
         */
        private void onSwitchChanged(FilterItem filterItem, CompoundButton compoundButton, boolean isChecked) {
            adapter.applyFilter(filterItem);
            filterItem.enabled = isChecked;
        }

        /**
         * Flipping the switch fires its change listener, so a tap on the row takes the same path
         * as a tap on the switch.
         */
        private void onRowClicked(View view) {
            switchView.setChecked(!switchView.isChecked());
        }

        protected void initViews() {
            nameView = (TextView) findViewById2(R.id.rowName);
            switchView = (Switch) findViewById2(R.id.rowSwitch);
        }

        @Override
        public void bind(FilterItem item, AbstractStoreFilter dataProvider) {

            // The label falls back to the item's position when its hint is null or empty.
            if (TextUtils.isEmpty(item.hint)) {
                nameView.setText(item.position);
            } else {
                nameView.setText(item.hint);
            }

            // The old listener is cleared first, so setting a recycled holder's state fires no
            // listener.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(item.enabled);

            // The listener captures this bind's item, so a recycled holder reports on the item it
            // now shows.
            switchView.setOnCheckedChangeListener((compoundButton, isChecked) -> onSwitchChanged(item, compoundButton, isChecked));

            itemView.setOnClickListener(this::onRowClicked);
        }
    }

    /**
     * Edits the store filter's distance directly; unlike the toggle holders it keeps no adapter
     * reference and never calls applyFilter.
     */
    private static class SliderViewHolder extends FilterViewHolder {
        TextView nameView;
        TextView valueView;
        SeekBar slider;

        SliderViewHolder(View rootView, FilterAdapter parent) {
            super(rootView);
        }

        @Override
        protected void initViews() {
            nameView = (TextView) findViewById2(R.id.rowName);
            valueView = (TextView) findViewById2(R.id.rowValue);
            slider = (SeekBar) findViewById2(R.id.rowSlider);
            slider.setMax(260);
        }

        @Override
        public void bind(FilterItem item, AbstractStoreFilter filter) {
            // The unit string follows DistanceFormatter.isMetric() at bind time and is captured by
            // the listener below.
            final int unit;
            if (DistanceFormatter.isMetric()) {
                unit = R.string.distance_limit_km;
            } else {
                unit = R.string.distance_limit_mi;
            }

            nameView.setText(item.position);

            // At the maximum distance the slider is pinned to its end and the text reads no limit;
            // otherwise progress equals the stored distance, e.g. 5 gives progress 5 and the unit
            // string formatted with 5. The text is written after setProgress, so it replaces
            // anything a listener from an earlier bind wrote.
            if (filter.isMaxDistance()) {
                slider.setProgress(slider.getMax());
                valueView.setText(R.string.distance_no_limit);
            } else {
                int distance = filter.getDistance();
                slider.setProgress(distance);
                valueView.setText(slider.getContext().getResources().getString(unit, distance));
            }
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Any progress at or beyond MAX_LIMIT snaps to the slider's max and shows no
                    // limit, for drags and programmatic changes alike.
                    if (progress >= AbstractStoreFilter.MAX_LIMIT) {
                        seekBar.setProgress(slider.getMax());
                        valueView.setText(R.string.distance_no_limit);
                    } else {
                        valueView.setText(seekBar.getContext().getResources().getString(unit, progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The distance is committed only when the drag ends, so intermediate positions
                    // change just the label.
                    filter.setDistance(seekBar.getProgress());
                }
            });
        }
    }

    private static class ButtonViewHolder extends FilterViewHolder {
        Button button;

        ButtonViewHolder(View rootView, FilterAdapter parent) {
            super(rootView);
        }

        /**
         * Items without an action do nothing when tapped.
         */
        private static void onButtonClicked(final FilterItem filterItem, View view) {
            if (filterItem.action != null) {
                filterItem.action.call();
            }
        }

        @Override
        protected void initViews() {
            button = (Button) findViewById2(R.id.rowButton);
        }

        @Override
        public void bind(FilterItem filterItem, AbstractStoreFilter dataProvider) {
            if (TextUtils.isEmpty(filterItem.hint)) {
                button.setText(filterItem.position);
            } else {
                button.setText(filterItem.hint);
            }

            button.setOnClickListener((view) -> onButtonClicked(filterItem, view));
        }
    }

    /**
     * Toggle row: the checkmark shows the item's enabled flag, and a click hands the item to
     * applyFilter.
     */
    private static class RowViewHolder extends FilterViewHolder {
        private final FilterAdapter parent;
        TextView nameView;
        View checkedView;

        RowViewHolder(View rootView, FilterAdapter parent) {
            super(rootView);
            this.parent = parent;
        }

        /**
         * The holder changes no view itself; the checkmark updates only when the rebuilt list is
         * dispatched and the row is rebound.
         */
        private void onRowClicked(FilterItem filterItem, View view) {
            parent.applyFilter(filterItem);
        }

        protected void initViews() {
            nameView = (TextView) findViewById2(R.id.rowName);
            checkedView = findViewById2(R.id.rowChecked);
        }

        @Override
        public void bind(FilterItem filterItem, AbstractStoreFilter dataProvider) {

            if (TextUtils.isEmpty(filterItem.hint)) {
                nameView.setText(filterItem.position);
            } else {
                nameView.setText(filterItem.hint);
            }

            if (filterItem.enabled) {
                checkedView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the checkmark takes no space when off.
                checkedView.setVisibility(View.GONE);
            }
            itemView.setOnClickListener((view) -> onRowClicked(filterItem, view));
        }
    }

    /**
     * Title-only row; its text comes from position and it sets no click listener.
     */
    private static class HeaderViewHolder extends FilterViewHolder {
        TextView titleView;

        HeaderViewHolder(View rootView) {
            super(rootView);
        }

        protected void initViews() {
            titleView = (TextView) findViewById2(R.id.rowName);
        }

        @Override
        public void bind(FilterItem filterItem, AbstractStoreFilter dataProvider) {
            titleView.setText(filterItem.position);
        }
    }
}
