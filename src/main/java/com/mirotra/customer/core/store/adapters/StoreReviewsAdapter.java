/*
 * Shows a store's reviews in a RecyclerView, optionally headed by a row with the store's rating
 * and review count and optionally ending in a loader row. Each row is a ReviewListItem tagged with
 * an ItemType. getItemViewType hands RecyclerView the type's numeric id, and onCreateViewHolder
 * turns that id back into the type to inflate its layout and build the matching holder. The loader
 * row reads the adapter's hasError flag when bound, so setHasError rebinds it to switch between
 * the spinner and the error view. Its try-again button calls the retry callback passed to the
 * constructor.
 */
package com.mirotra.customer.core.store.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.adapters.BaseViewHolder;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.mirotra.customer.core.store.network.dtos.Review;
import com.yumasoft.ypos.tashkent.customer.R;
import rx.functions.Action0;

import java.util.ArrayList;
import java.util.List;

public class StoreReviewsAdapter extends RecyclerView.Adapter {
    private List<ReviewListItem> items;

    private Context context;

    /**
     * Read by LoaderViewHolder.bindItem to pick the spinner or the error view; only setHasError
     * changes it.
     */
    private boolean hasError;
    /**
     * Called when the loader row's try-again button is tapped.
     */
    private final Action0 retryListener;

    public StoreReviewsAdapter(Context context, Action0 retryListener) {
        this.context = context;
        this.retryListener = retryListener;
        items = new ArrayList<>();
    }

    /**
     * Only the last position is checked because setLoaderVisible only ever places the loader at
     * the end; notifyItemChanged makes RecyclerView rebind that row so it shows the current
     * hasError state.
     */
    private void refreshLoaderItem(){
        // An empty list has no loader to redraw; it is only reached through setHasError.
        if (items.isEmpty()) return;
        if (items.get(items.size()-1).type == ItemType.LOADER) {
            notifyItemChanged(items.size() - 1);
        }
    }

    public void appendReviews(List<Review> reviews) {
        if (reviews == null) return;
        List<ReviewListItem> elements = new ArrayList<>();
        for (Review review : reviews) {
            elements.add(new ReviewListItem(review));
        }

        // The size taken before addAll is where the new rows start: with 5 rows and 3 new reviews,
        // positions 5 to 7 are reported as inserted.
        int count = getItemCount();
        items.addAll(elements);
        notifyItemRangeInserted(count, elements.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The id is the enum constant's sequential number, which onCreateViewHolder decodes with
        // ItemType.getById.
        return items.get(position).type.id;
    }

    public void bindItem(final BaseReviewViewHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    @Override
    public BaseReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemType type = ItemType.getById(viewType);
        return type.getViewHolder(LayoutInflater.from(parent.getContext()).inflate(type.layoutRes,parent,false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseReviewViewHolder) holder, position);
    }

    public void setReviews(List<Review> productDTOs){
        // Replaces the whole list, so any header or loader row is dropped; unlike
        // setReviewsWithHeader, a null list is not handled and the loop would throw.
        items = new ArrayList<>();

        for (Review product : productDTOs){
            items.add(new ReviewListItem(product));
        }
        notifyDataSetChanged();
    }

    public void setReviewsWithHeader(List<Review> productDTOs, StoreDetails storeDetails, Integer overallReviews) {

        int productSize = productDTOs != null ? productDTOs.size() : 0;
        items = new ArrayList<>();
        // The header always comes first, even with no reviews. Its count is overallReviews when
        // given, otherwise the number of reviews passed: null with 12 reviews shows 12.
        items.add(new ReviewListItem(storeDetails, overallReviews != null ? overallReviews : productSize));

        if (productDTOs != null) {
            for (Review product : productDTOs) {
                items.add(new ReviewListItem(product));
            }
        }

        notifyDataSetChanged();
    }

    public void setHasError(boolean b) {
        boolean old = hasError;
        hasError = b;
        // Rebinds the loader only when the flag actually changes.
        if (old != hasError) {
            refreshLoaderItem();
        }
    }

    public void setLoaderVisible(boolean visible){
        // An empty list never gets a loader row.
        if (items.isEmpty()) return;

        // Adds the loader only if the last row is not already one, so the list ends in at most one
        // loader.
        if (visible && items.get(items.size() - 1).type != ItemType.LOADER) {
            items.add(new ReviewListItem());
            notifyItemInserted(items.size() - 1);
        } else {
            final int remPos = items.size() - 1;
            ReviewListItem lastItem = items.get(remPos);
            // The else branch is also reached when showing a loader that is already there, and
            // when hiding with no loader at the end; both cases leave the list unchanged.
            if (visible || lastItem.type != ItemType.LOADER){
                return;
            }
            items.remove(lastItem);
            notifyItemRemoved(remPos);
        }
    }

//*******************************        INNER        *********************************//

    public static class ReviewListItem {
        /**
         * Fixed by the constructor, which also decides which of the other fields is set: review
         * for REVIEW, header and reviewCount for HEADER, and none for LOADER.
         */
        private final ItemType type;
        private Review review;
        private StoreDetails header;
        private int reviewCount;

        public ReviewListItem(StoreDetails header, int reviewCount) {
            this.header = header;
            this.reviewCount = reviewCount;
            type = ItemType.HEADER;
        }

        public ReviewListItem(Review review) {
            this.review = review;
            type = ItemType.REVIEW;
        }

        /**
         * Package-private and carries no data; only setLoaderVisible creates loader rows.
         */
        ReviewListItem() {
            type = ItemType.LOADER;
        }
    }

    enum ItemType{
        LOADER(R.layout.loading_li){
            BaseReviewViewHolder getViewHolder(View v, StoreReviewsAdapter adapter){
                return new LoaderViewHolder(v, adapter);
            }
        },
        HEADER(R.layout.store_li_review_header){
            BaseReviewViewHolder getViewHolder(View v, StoreReviewsAdapter adapter){
                return new HeaderViewHolder(v, adapter);
            }
        },
        REVIEW(R.layout.store_li_review) {
            @Override
            BaseReviewViewHolder getViewHolder(View v, StoreReviewsAdapter adapter) {
                return new ReviewViewHolder(v, adapter);
            }
        };

        ItemType(int layoutRes){
            this.layoutRes = layoutRes;
        }

        public static ItemType getById(int id){
            for (ItemType type : values()){
                if (id == type.id){
                    return type;
                }
            }
            // Null when no constant has the given id.
            return null;
        }
        /**
         * Each constant overrides this to build the holder class for its own layout.
         */
        abstract BaseReviewViewHolder getViewHolder(View v, StoreReviewsAdapter adapter);

        private final int layoutRes;
        /**
         * Ids follow declaration order, so LOADER is 0, HEADER is 1 and REVIEW is 2. The counter
         * lives in a nested class because an enum constructor or field initializer may not refer
         * to the enum's own non-constant static fields, while the nested class is initialized on
         * its own before its first use.
         */
        public int id = IdCounter.nextId++;
        /**
         * Counter for assigning ID-s to enum values
         */
        private static class IdCounter { public static int nextId = 0; }
    }

//*******************************        HOLDERS        *********************************//

    public static abstract class BaseReviewViewHolder extends BaseViewHolder {
        public BaseReviewViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each implementation reads only the ReviewListItem fields that its item type sets.
         */
        public abstract void bindItem(ReviewListItem item);
    }


    public static class HeaderViewHolder extends BaseReviewViewHolder{
        private StoreReviewsAdapter adapter;

        private TextView reviewCounter;
        private RatingBar ratingBar;

        public HeaderViewHolder(View itemView, StoreReviewsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            reviewCounter = (TextView) findViewById2(R.id.review_counter);
            ratingBar = (RatingBar) findViewById2(R.id.review_ratingBar);
        }

        @Override
        public void bindItem(ReviewListItem item) {
            // The count is shown only when the store has a rating; otherwise the text is cleared
            // and the rating bar keeps whatever value it last had.
            if (item.header != null && item.header.rating != null) {
                reviewCounter.setText(reviewCounter.getContext().getResources().getQuantityString(R.plurals.reviews, item.reviewCount, item.reviewCount));
                // The rating is scaled by the bar's star count, so a rating of 0.8 on a five-star
                // bar sets 4.0 stars.
                float rating = item.header.rating * ratingBar.getNumStars();
                ratingBar.setRating(rating);
            } else {
                reviewCounter.setText("");
            }
        }
    }

    public static class ReviewViewHolder extends BaseReviewViewHolder{
        private StoreReviewsAdapter adapter;

        protected TextView titleView;
        protected TextView userView;
        protected TextView descriptionView;

        private RatingBar ratingBar;
        private TextView dateView;

        public ReviewViewHolder(View itemView, StoreReviewsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            titleView = (TextView) findViewById2(R.id.review_title);
            userView = (TextView) findViewById2(R.id.review_user);
            descriptionView = (TextView) findViewById2(R.id.review_description);

            ratingBar = (RatingBar) findViewById2(R.id.review_ratingBar);
            dateView = (TextView) findViewById2(R.id.review_date);
        }

        @Override
        public void bindItem(ReviewListItem item) {
            // Only used for REVIEW rows, so item.review is the one field set here.
            titleView.setText(item.review.title);
            // With no user the name view is cleared, so a recycled holder does not keep a
            // previous reviewer's name.
            if (item.review.user != null) {
                userView.setText(item.review.user.getName());
            } else {
                userView.setText("");
            }
            descriptionView.setText(item.review.description);
            if (item.review.rating != null) {
                // Scaled the same way as the header, so 0.6 on five stars shows 3.0.
                float rating = item.review.rating * ratingBar.getNumStars();
                ratingBar.setRating(rating);
            }
            // An empty or null title or description is set to GONE, so it takes no space in the
            // row.
            titleView.setVisibility(TextUtils.isEmpty(item.review.title) ? View.GONE : View.VISIBLE);
            descriptionView.setVisibility(TextUtils.isEmpty(item.review.description) ? View.GONE : View.VISIBLE);
            // The date is formatted through FormatHelper's short localized form.
            dateView.setText(FormatHelper.formatShortDateLocalized(item.review.getDate()));
        }
    }

    private static class LoaderViewHolder extends BaseReviewViewHolder {
        private final StoreReviewsAdapter adapter;

        private View loadingView;
        private View errorView;

        LoaderViewHolder(View itemView, StoreReviewsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        private void onTryAgainClicked(View v) {
            adapter.retryListener.call();
        }

        @Override
        protected void initViews() {
            loadingView = findViewById2(R.id.loading_ui);
            errorView = findViewById2(R.id.loading_error);
            // Routes the try-again button to the adapter's retryListener through
            // onTryAgainClicked.
            setClickListenerById(R.id.pagination_tryAgain, this::onTryAgainClicked);
        }

        @Override
        public void bindItem(ReviewListItem item) {
            // The flag is read at bind time rather than stored in the item, which is why
            // refreshLoaderItem only needs to notify a change.
            if (adapter.hasError) {
                // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
                loadingView.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

}
