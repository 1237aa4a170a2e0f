/*
 * Lists floor plans as cards, each showing the plan name, its table count and a FloorplanView of
 * its tables. The view is given selectedTableId through setSelectedTableId. Reservations for each
 * plan are looked up in tablesByFloorplan by planId. Tapping a card passes its FloorPlan to the
 * Action1 listener set through setListener.
 */
package com.mirotra.customer.core.order.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import rx.functions.Action1;
import app.floorplan.FloorPlan;
import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.views.floorplan.FloorplanView;
import com.mirotra.customer.core.order.network.dtos.ReservationDto;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;
import java.util.Map;

/**
 * @class
 * It is used to display the list of floorplans and tables in them.
 * It is possible to select particular table by its id (if proper parameter is set at a constructor).
 * The listener gets selected {@link FloorPlan}.
 */
public class TableAdapter extends RecyclerView.Adapter<TableAdapter.FloorplanViewHolder> {
    private final Context context;
    private final List<FloorPlan> items;
    /**
     * Receives the tapped FloorPlan. It stays null until setListener is called, and taps before
     * that do nothing.
     */
    private Action1 listener;
    private final String selectedTableId;
    /**
     * Reservations keyed by plan id. The map may be null, and then every plan is drawn with null
     * reservations.
     */
    private final Map<String, List<ReservationDto>> tablesByFloorplan;

    public TableAdapter(Context context, List<FloorPlan> items, String selectedTableId, Map<String, List<ReservationDto>> tablesByFloorplan) {
        this.context = context;
        this.items = items;
        this.selectedTableId = selectedTableId;
        this.tablesByFloorplan = tablesByFloorplan;
    }

    private void onItemClicked(FloorPlan floorPlan, View v) {
        if (listener!=null) listener.call(floorPlan);
    }

    public void bindFloorplan(FloorplanViewHolder holder, int position) {
        FloorPlan item = items.get(position);
        holder.nameText.setText(item.name);
        holder.tablesText.setText(context.getString(R.string.total_tables_number_template,
                item.tables != null ? item.tables.size() : 0));
        holder.floorplanView.setShowTableNumbers(false);
        // The third argument is the plan's reservation list, which is null when the map is absent
        // or has no entry for this planId.
        holder.floorplanView.setFloorplan(item, null,
                tablesByFloorplan!=null ? tablesByFloorplan.get(item.planId) : null);
        // Every card receives the same selected id, whichever plan it shows.
        holder.floorplanView.setSelectedTableId(selectedTableId);
        // A new click listener is attached on each bind and captures this position's plan, so a
        // recycled holder reports the plan it currently shows.
        holder.itemView.setOnClickListener(v -> onItemClicked(item, v));
    }

    @Override
    public FloorplanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.order_li_floorplan, parent, false);
        return new FloorplanViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(Action1 listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FloorplanViewHolder holder, int position) {
        bindFloorplan(holder, position);
    }


    static class FloorplanViewHolder extends BaseViewHolder {
        FloorplanView floorplanView;
        TextView nameText;
        TextView tablesText;

        FloorplanViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            floorplanView = (FloorplanView) findViewById(R.id.floorplan);
            nameText = (TextView) findViewById(R.id.floorplan_name);
            tablesText = (TextView) findViewById(R.id.floorplan_tables);
        }
    }

}
