/*
 * Turns a list of orders into a scrolling history list with month section headers and an optional
 * trailing paging row. The constructor, replaceItems and appendItems each sort orders newest first
 * by creation date. They insert a header Item whenever an order's date title differs from the one
 * before, so the headers depend on that sort. ItemType maps each row kind to a layout, a
 * RecyclerView view type id and a view holder, and both getItemViewType and onCreateViewHolder go
 * through it. The loader row's look depends on the shared loading flag, which LoaderViewHolder
 * reads at bind time, and its retry button calls back into the owner.
 */
package com.mirotra.customer.core.history.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import rx.functions.Action0;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.StringRes;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.misc.LogoTarget;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.store.network.dtos.Store;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {

   /**
    * Receives the order id, store id and order number when a row whose order has a store is
    * tapped.
    */
   public interface OrderClickListener {
      void onOrderSelected(String orderId, String storeId, Long orderNumber);
   }

   /**
    * Each constant ties a row kind to its layout and a view holder factory. Its id is assigned in
    * declaration order and serves as the RecyclerView view type, so HEADER is 0, ORDER 1 and
    * LOADER 2.
    */
   enum ItemType {
      HEADER(R.layout.history_li_section) {
         @Override
         public BaseViewHolder getViewHolder(View view, HistoryAdapter adapter) {
            return new HeaderViewHolder(view);
         }
      },
      /**
       * The layout is read from the app component's layout config once, when the enum class is
       * initialized. The app component must therefore exist before the adapter is first used, and
       * later config changes don't reach this constant.
       */
      ORDER(Application.getAppComponent().getLayoutConfig().getHistoryItemLayout()) {
         @Override
         public BaseViewHolder getViewHolder(View view, HistoryAdapter adapter) {
            return new OrderViewHolder(view, adapter);
         }

      },
      LOADER(R.layout.loading_li) {
         @Override
         public BaseViewHolder getViewHolder(View view, HistoryAdapter adapter) {
            return new LoaderViewHolder(view, adapter);
         }
      };

      public final int layoutId;
      /**
       * In the shown code only the constructor writes it.
       */
      public int id;

      /**
       * Searches the constants in order and returns null for an id that no constant holds.
       */
      public static ItemType getById(int id) {
         for (ItemType type : values()) {
            if (id == type.id) {
               return type;
            }
         }
         return null;
      }

      ItemType(int layoutId) {
         this.layoutId = layoutId;
         // Enum constructors can't read the enum's own non-constant static fields, so the counter
         // lives in a nested class, which is initialized on its first use here.
         id = IdCounter.nextId++;
      }

      public abstract BaseViewHolder getViewHolder(View view, HistoryAdapter adapter);

      // Hands out sequential view type ids to the enum constants.
      private static class IdCounter {
         public static int nextId = 0;
      }
   }

   /**
    * Flat row list in display order; an index into it is the adapter position.
    */
   private List<Item> items;
   /**
    * When true, the loader row shows its error view with retry; when false, it shows the loading
    * view.
    */
   private boolean loading;
   private final OrderClickListener listener;
   private final Action0 retryCallback;
   private final Context context;

   public HistoryAdapter(Context context,
                         List<OrderDto> orders,
                         OrderClickListener listener,
                         Action0 retryCallback) {
      this.context = context;
      this.listener = listener;
      this.retryCallback = retryCallback;
      items = new ArrayList<>();
      // The caller's list is sorted in place. Example: two orders titled A followed by one titled
      // B give the rows header A, order, order, header B, order.
      Collections.sort(orders, (o1, o2) -> {
         return HistoryAdapter.compareForInit(o1, o2);
      });
      String previousMonth = "";
      for (OrderDto order : orders) {
         if (!order.getDateTitle().equals(previousMonth)) {
            previousMonth = order.getDateTitle();
            items.add(new Item(previousMonth));
         }
         items.add(new Item(order));
      }
   }

   public void replaceItems(List<OrderDto> orders) {
      Collections.sort(orders, (o1, o2) -> {
         return HistoryAdapter.compareForReplace(o1, o2);
      });
      List<Item> newItems = new ArrayList<>();
      // The new list fully replaces the old one, so its first section always gets a header.
      String previousMonth = "";
      for (OrderDto order : orders) {
         if (!order.getDateTitle().equals(previousMonth)) {
            previousMonth = order.getDateTitle();
            newItems.add(new Item(previousMonth));
         }
         newItems.add(new Item(order));
      }
      // The old count is taken before the list is swapped, so the removal notice covers every old
      // row and the insert notice covers every new row.
      int itemCount = getItemCount();
      items = newItems;
      notifyItemRangeRemoved(0, itemCount);
      notifyItemRangeInserted(0, items.size());
   }

   public void appendItems(List<OrderDto> orders) {
      Collections.sort(orders, (o1, o2) -> {
         return HistoryAdapter.compareForAppend(o1, o2);
      });
      List<Item> newItems = new ArrayList<>();
      // This continues the current section. If the last row is an order, its date title seeds the
      // comparison, so a page that starts in the same month adds no duplicate header. If the last
      // row is a header or loader, the page begins with a header. The fragment removes the loader
      // before calling this, so the last row is an order.
      String previousMonth = items.isEmpty() ? "" : items.get(getItemCount() - 1).order == null ? "" : items.get(getItemCount() - 1).order
            .getDateTitle();
      for (OrderDto order : orders) {
         if (!order.getDateTitle().equals(previousMonth)) {
            previousMonth = order.getDateTitle();
            newItems.add(new Item(previousMonth));
         }
         newItems.add(new Item(order));
      }
      int itemCount = getItemCount();
      items.addAll(newItems);
      // Only the appended range is announced, starting at the old count.
      notifyItemRangeInserted(itemCount, newItems.size());
   }

   /**
    * The loader row is redrawn only when the flag actually changes.
    */
   public void setLoading(boolean loading) {
      boolean oldLoading = this.loading;
      this.loading = loading;
      if (oldLoading != loading) {
         refreshLoaderItem();
      }
   }

   /**
    * Does nothing on an empty list. Showing appends a loader only when the last row isn't one
    * already. Hiding removes the last row only when it is a loader.
    */
   public void setLoaderVisible(boolean visible) {
      if (items.size() <= 0) {
         return;
      }
      if (visible) {
         if (items.get(items.size() - 1).type != ItemType.LOADER) {
            items.add(new Item());
            notifyItemInserted(items.size() - 1);
         }
         return;
      }
      // Reached only when visible is false.
      int lastIndex = items.size() - 1;
      Item lastItem = items.get(lastIndex);
      if (lastItem.type == ItemType.LOADER) {
         items.remove(lastItem);
         notifyItemRemoved(lastIndex);
      }
   }

   private void refreshLoaderItem() {
      // Reads the last row, so it expects a non-empty list, and a loader that isn't last isn't
      // refreshed.
      if (items.get(items.size() - 1).type == ItemType.LOADER) {
         notifyItemChanged(items.size() - 1);
      }
   }

   @NonNull
   @Override
   public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // viewType is the ItemType id returned by getItemViewType.
      ItemType type = ItemType.getById(viewType);
      View v = LayoutInflater.from(context).inflate(type.layoutId, parent, false);

      return type.getViewHolder(v, this);
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
      BaseViewHolder viewHolder = (BaseViewHolder)holder;
      bindViewHolder(viewHolder, i);
   }

   /**
    * Each holder reads its own fields from the Item; the position matters only for
    * HeaderViewHolder's spacer.
    */
   public void bindViewHolder(BaseViewHolder holder, int i) {
      holder.bind(items.get(i), i);
   }

   @Override
   public int getItemCount() {
      return items.size();
   }

   @Override
   public int getItemViewType(int position) {
      return items.get(position).type.id;
   }

   /**
    * Comparing the arguments in reverse order sorts the newest creation date first; the three
    * comparators are identical.
    */
   private static int compareForReplace(OrderDto order1, OrderDto order2) {
      return order2.getDateCreated().compareTo(order1.getDateCreated());
   }

   private static int compareForAppend(OrderDto order1, OrderDto order2) {
      return order2.getDateCreated().compareTo(order1.getDateCreated());
   }

   private static int compareForInit(OrderDto order1, OrderDto order2) {
      return order2.getDateCreated().compareTo(order1.getDateCreated());
   }

   /**
    * One row, whose type decides which field is set: order for ORDER, headerTitle for HEADER, and
    * neither for LOADER.
    */
   private static class Item {
      final ItemType type;
      OrderDto order;
      String headerTitle;

      Item(OrderDto order) {
         this.order = order;
         type = ItemType.ORDER;
      }

      Item(String headerTitle) {
         this.headerTitle = headerTitle;
         type = ItemType.HEADER;
      }

      Item() {
         type = ItemType.LOADER;
      }
   }

   private static class OrderViewHolder extends BaseViewHolder {

      private final HistoryAdapter adapter;

      TextView storeName;
      TextView address;
      TextView orderNumber;
      ImageView icon;
      TextView status;
      TextView iconPlaceholder;

      OrderViewHolder(View v, HistoryAdapter adapter) {
         super(v);
         this.adapter = adapter;
      }

      @Override
      protected void initViews() {
         orderNumber = (TextView) findViewById(R.id.history_orderNumber);
         status = (TextView) findViewById(R.id.orderStatus);
         address = (TextView) findViewById(R.id.history_address);
         storeName = (TextView) findViewById(R.id.history_storeName);
         icon = (ImageView) findViewById(R.id.history_icon);
         iconPlaceholder = (TextView) findViewById(R.id.history_iconPlaceholder);
      }

      @Override
      public void bind(Item item, int position) {
         OrderDto order = item.order;
         Store store = order.store;
         // For an order without a store, the texts are cleared and the row gets no click listener.
         if (store != null) {
            storeName.setText(store.name);
            // The order line joins the order number label, the price and the payment state with
            // slashes. Order 42 gives the label text followed by 42, then " / ", the formatted
            // price, " / " and the payment state name.
            String orderNum = adapter.context.getString(R.string.slash_order_number) + order.number;
            String fullOrderText = orderNum + " / " + FormatHelper.formatStorePrice(order.amount, order.store) + " / ";

            SpannableString paymentMethod = new SpannableString(adapter.context.getString(order.paymentStatus.nameRes));
            // Any payment state other than PAID is tinted with the text_closed color across its
            // whole length.
            if (order.paymentStatus != OrderDto.PaymentStatus.PAID) {
               paymentMethod.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(
                     adapter.context.getResources(),
                     R.color.text_closed, null)), 0, paymentMethod.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            CharSequence orderText = TextUtils.concat(fullOrderText, paymentMethod);

            orderNumber.setText(orderText);
            address.setText(FormatHelper.formatStoreAddress(order.store.address));

            // The status text grows in steps: the order status name, then two spaces and the
            // spent-points span, then one space and the earned-points span, then the points label
            // if either points part was added. For example, 5 spent and 0 earned gives status,
            // spent span and label.
            CharSequence statusText = "";
            if (order.orderStatus != null) {
               statusText = TextUtils.concat(statusText, "", adapter.context.getString(order.orderStatus.getNameRes()));
               status.setCompoundDrawablesWithIntrinsicBounds(order.orderStatus.getIconResColored(), 0, 0, 0);
            }

            boolean pointsShown = false;
            if (order.pointsSpent != null && order.pointsSpent > 0) {
               pointsShown = true;
               String pointsSpentRaw = adapter.context.getString(R.string.points_spent_history, order.pointsSpent);
               SpannableString pointsSpentSpan = new SpannableString(pointsSpentRaw);
               pointsSpentSpan.setSpan(new BackgroundColorSpan(StringRes.getColorAttr(adapter.context,
                     androidx.appcompat.R.attr.colorPrimaryDark)),
                                       0,
                                       pointsSpentRaw.length(),
                                       Spanned
                                             .SPAN_EXCLUSIVE_INCLUSIVE);
               statusText = TextUtils.concat(statusText, "  ", pointsSpentSpan);
            }

            if (order.pointsEarned != null && order.pointsEarned > 0) {
               pointsShown = true;
               String pointsEarnedRaw = adapter.context.getString(R.string.points_earned_history, order.pointsEarned);
               SpannableString pointsEarnedSpan = new SpannableString(pointsEarnedRaw);
               pointsEarnedSpan.setSpan(new BackgroundColorSpan(StringRes.getColorAttr(adapter.context,
                     androidx.appcompat.R.attr.colorAccent)),
                                        0,
                                        pointsEarnedRaw.length(),
                                        Spanned
                                              .SPAN_EXCLUSIVE_INCLUSIVE);
               statusText = TextUtils.concat(statusText, " ", pointsEarnedSpan);
            }

            if (pointsShown) {
               statusText = TextUtils.concat(statusText, " ", adapter.context.getString(R.string.points_history_label));
            }

            status.setText(statusText);
            // The listener is set on every bind because a recycled row may have had it cleared by
            // the no-store branch.
            itemView.setOnClickListener(v -> onOrderClicked(order, v));

            if (iconPlaceholder != null) {
               // The first character of the store name is shown in the placeholder view, which
               // LogoTarget also receives.
               iconPlaceholder.setText(order.store.name.substring(0, 1));
            }
            if (icon != null) {
               // Without a tenant image id the icon is cleared, so a recycled row doesn't keep
               // another store's logo.
               if (order.store.tenant.image != null && order.store.tenant.image.imageId != null) {
                  ImageLoader
                        .load(
                              order.store.tenant.image.imageId,
                              70,
                              true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(icon, new LogoTarget(iconPlaceholder));
               } else {
                  icon.setImageDrawable(null);
               }
            }
         } else {
            storeName.setText("");
            address.setText("");
            orderNumber.setText("");
            status.setText("");
            itemView.setOnClickListener(null);
         }
      }

      private void onOrderClicked(OrderDto order, View v) {
         // Reads order.store.id, and this handler is only registered in the branch where the store
         // is present.
         adapter.listener.onOrderSelected(order.orderId, order.store.id, order.number);
      }
   }

   private static class HeaderViewHolder extends BaseViewHolder {

      public TextView headerText;
      public View spacer;

      HeaderViewHolder(View v) {
         super(v);
      }

      @Override
      protected void initViews() {
         headerText = (TextView) findViewById(R.id.historySectionHeader);
         spacer = findViewById(R.id.historySectionSpacer);
      }

      @Override
      public void bind(Item item, int position) {
         headerText.setText(item.headerTitle);
         // The first header has no spacer above it; every later header does.
         spacer.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
      }
   }

   private static class LoaderViewHolder extends BaseViewHolder {

      private final HistoryAdapter adapter;

      private View loadingView;
      private View errorView;

      LoaderViewHolder(View v, HistoryAdapter adapter) {
         super(v);
         this.adapter = adapter;
      }

      @Override
      protected void initViews() {
         loadingView = findViewById(R.id.loading_ui);
         errorView = findViewById(R.id.loading_error);
         // Retry goes to the adapter's retryCallback, which the fragment wires to its paging
         // retry.
         setClickListenerById(R.id.pagination_tryAgain, this::onRetryClicked);
      }

      @Override
      public void bind(Item item, int position) {
         // A true flag shows the error view and hides the spinner. INVISIBLE keeps both views'
         // space, so the row height stays the same either way.
         if (adapter.loading) {
            loadingView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
         } else {
            errorView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
         }
      }

      private void onRetryClicked(View v) {
         adapter.retryCallback.call();
      }
   }

   /**
    * Adds the bind contract to the shared base holder; subclasses look up their views in
    * initViews.
    */
   abstract static class BaseViewHolder extends com.mirotra.customer.core.common.adapters.BaseViewHolder {

      BaseViewHolder(View v) {
         super(v);
      }

      public abstract void bind(Item item, int position);
   }

}
