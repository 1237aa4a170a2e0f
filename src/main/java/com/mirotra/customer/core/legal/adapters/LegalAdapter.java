/*
 * Builds a RecyclerView list for the legal screen. The list has an optional tenant policy section
 * under its own headers, then the other documents, then a final app version row. Each row is a
 * ListItem tagged with an ItemType. The type's id serves as the RecyclerView view type, its
 * layoutRes is inflated in onCreateViewHolder, and its getViewHolder creates the matching holder.
 * The holder's bind fills the title view. Tapping a document row passes that row's LegalDocument
 * to the listener given to the constructor.
 */
package com.mirotra.customer.core.legal.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.legal.models.LegalDocument;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LegalAdapter extends RecyclerView.Adapter {

    /**
     * Rows in display order. The list is built once, in the constructor.
     */
    private List<ListItem> items;
    /**
     * Receives the tapped LegalDocument. It must be non-null before any document row is clicked,
     * because the click handler calls it directly.
     */
    private Action1 listener;

    /**
     * Each constant pairs a layout with a holder factory. DOCUMENT and VERSION_APP inflate the
     * same layout but use different holders.
     */
    enum ItemType {
        HEADER(R.layout.legal_li_header) {
            @Override
            ItemViewHolder getViewHolder(View itemView, LegalAdapter adapter) {
                return new HeaderViewHolder(itemView);
            }
        },
        DOCUMENT(R.layout.legal_li_document) {
            @Override
            ItemViewHolder getViewHolder(View itemView, LegalAdapter adapter) {
                return new DocumentViewHolder(itemView, adapter);
            }
        },

        VERSION_APP(R.layout.legal_li_document) {
            @Override
            ItemViewHolder getViewHolder(View itemView, LegalAdapter adapter) {
                return new VersionViewHolder(itemView);
            }
        };

        /**
         * Scans the constants in a loop. An unknown id returns null, and onCreateViewHolder then
         * throws when it reads layoutRes.
         */
        public static ItemType getById(int itemViewType) {
            ItemType[] values = values();
            for (ItemType value : values) {
                if (itemViewType == value.id) {
                    return value;
                }
            }

            return null;
        }

        // Hands out sequential view type ids to the enum constants
        private static class IdCounter {
            /**
             * This counter sits in a nested class because an enum constructor may not read the
             * enum's own non-constant static fields. Constants are built in declaration order, so
             * HEADER gets 0, DOCUMENT gets 1 and VERSION_APP gets 2.
             */
            public static int nextId = 0;
        }

        final int id;
        final int layoutRes;

        ItemType(int layoutRes) {
            this.id = IdCounter.nextId++;
            this.layoutRes = layoutRes;
        }

        abstract ItemViewHolder getViewHolder(View itemView, LegalAdapter adapter);

    }

    /**
     * Each constructor sets only the field that matches its type. The other fields stay 0 or null,
     * so a holder must read only the field for its own type.
     */
    class ListItem {
        final ItemType type;
        int titleRes;
        LegalDocument document;
        String versionText;

        ListItem(int titleRes) {
            this.titleRes = titleRes;
            this.type = ItemType.HEADER;
        }

        ListItem(LegalDocument document) {
            this.document = document;
            this.type = ItemType.DOCUMENT;
        }

        ListItem(String versionText) {
            this.versionText = versionText;
            this.type = ItemType.VERSION_APP;
        }
    }

    /**
     * Subclasses look up their views in initViews and fill them from a ListItem in bind.
     */
    static abstract class ItemViewHolder extends BaseViewHolder {

        ItemViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(ListItem item);
    }

    static class HeaderViewHolder extends ItemViewHolder {

        TextView titleView;

        HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            titleView = (TextView) findViewById(R.id.legal_headerTitle);
        }

        @Override
        void bind(ListItem item) {
            // titleRes is a string resource id, so setText resolves it to text.
            titleView.setText(item.titleRes);
        }
    }

    /**
     * Reuses the document layout's title view but sets no click listener, so tapping the version
     * row does nothing.
     */
    static class VersionViewHolder extends ItemViewHolder {

        TextView titleView;

        VersionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            titleView = (TextView) findViewById(R.id.legal_documentTitle);
        }

        @Override
        void bind(ListItem item) {
            titleView.setText(item.versionText);
        }
    }

    static class DocumentViewHolder extends ItemViewHolder {

        TextView titleView;

        private final LegalAdapter adapter;

        DocumentViewHolder(View itemView, LegalAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        private void onItemClick(ListItem item, View view) {
            // The raw Action1 accepts the document without a type check.
            adapter.listener.call(item.document);
        }

        @Override
        protected void initViews() {
            titleView = (TextView) findViewById(R.id.legal_documentTitle);
        }

        @Override
        void bind(ListItem item) {
            titleView.setText(item.document.nameRes);
            // A new click listener is set on every bind and replaces the previous one, so a
            // recycled holder reports the document of its current row.
            titleView.setOnClickListener(v -> onItemClick(item, v));
        }
    }

    /**
     * Changes the caller's list: when the tenant policy is present, it is removed from documents.
     * For example, [A, TENANT_POLICY, B] gives the rows header, TENANT_POLICY, header, A, B,
     * version. Without the tenant policy, the rows are A, B, version.
     */
    public LegalAdapter(List<LegalDocument> documents, Action1 listener) {
        this.listener = listener;
        items = new ArrayList<>();
        // The tenant policy gets its own section ahead of the remaining documents
        if (hasTenantPolicy(documents)) {
            items.add(new ListItem(R.string.legal_tenant_policy));
            ListItem tenantPolicy;
            items.add(tenantPolicy = new ListItem(LegalDocument.TENANT_POLICY));
            // List.remove(Object) drops only the first equal entry, so a duplicate tenant policy
            // would still be listed under the second header. Here documents must be a mutable
            // list.
            documents.remove(tenantPolicy.document);
            items.add(new ListItem(R.string.legal_dev_policy));
            for (LegalDocument d : documents) {
                items.add(new ListItem(d));
            }
        } else {
            for (LegalDocument d : documents) {
                items.add(new ListItem(d));
            }
        }
        // The version row always comes last. The format string receives a fixed version name and
        // number.
        items.add(new ListItem(String.format(AppUtils.getString(R.string.version_application),
                "3.7.12", 868)));

        notifyDataSetChanged();
    }

    private boolean hasTenantPolicy(List<LegalDocument> documents) {
        for (LegalDocument d : documents) {
            // Matches with equals, the same test that remove relies on in the constructor.
            if (d.equals(LegalDocument.TENANT_POLICY)) {
                return true;
            }
        }

        return false;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        ListItem listItem = items.get(position);
        holder.bind(listItem);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemType type = ItemType.getById(viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(type.layoutRes, parent, false);

        return type.getViewHolder(view, this);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the ItemType id, which getById maps back to a type in onCreateViewHolder.
        return items.get(position).type.id;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders created by getViewHolder,
        // which are all ItemViewHolder subclasses.
        bindItem((LegalAdapter.ItemViewHolder) holder, position);
    }

}
