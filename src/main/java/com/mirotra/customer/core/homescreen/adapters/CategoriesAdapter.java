/*
 * Shows catalog categories as square cards in a RecyclerView and opens the store menu for the
 * tapped one. Each card is sized itemSize by itemSize when it is bound. A tap forwards the screen
 * name given to the constructor together with the item's id to Navigation. The list is held by
 * reference, so its size and items are read only at bind and tap time.
 */
package com.mirotra.customer.core.homescreen.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.homescreen.network.dto.CatalogItem;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter
{
    private final List<CatalogItem> categories;
    private final int itemSize;
    private final String screenName;
    public static final String TAG = "MenuItemsAndCategoriesFragment";

    public CategoriesAdapter( List<CatalogItem> categories, int itemSize, String screenName )
    {
        this.categories = categories;
        this.itemSize = itemSize;
        this.screenName = screenName;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView categoryImage;
        public TextView categoryName;
        public CardView cardView;


        public CategoryViewHolder( View view )
        {
            super( view );

            // The listener is set once per holder and looks the position up at tap time, so a
            // recycled holder opens the item it currently shows.
            view.setOnClickListener( this::onItemClick );

            categoryName = view.findViewById( R.id.categories_name );
            categoryImage = view.findViewById( R.id.categories_image );
            cardView = view.findViewById( R.id.categories_card_view_item );
        }

        private void onItemClick( View view )
        {
            // During a layout pass this can be NO_POSITION (-1), so such taps are ignored.
            int position = getAdapterPosition();
            if ( position == RecyclerView.NO_POSITION )
            {
                return;
            }
            CatalogItem catalogItem = categories.get( position );
            Navigation.startStoreMenuCategory( view.getContext(), screenName, catalogItem.itemId );
        }
    }

    public void bindCategoryView( CategoryViewHolder holder, int position )
    {
        // LayoutParams margins are in pixels, so each card takes itemSize + 32 pixels across, e.g.
        // 232 for an itemSize of 200.
        int margin = 16;
        CatalogItem categoriesItem = categories.get( position );
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( itemSize, itemSize );
        params.setMargins( margin, margin, margin, margin );
        holder.cardView.setLayoutParams( params );
        // The recycled holder is cleared first, so items without an image, or with a null name,
        // do not show the previous item's text and picture.
        holder.categoryName.setText( "" );
        holder.categoryImage.setImageDrawable( null );
        // Text and image are set only when both the item's image and its name are non-null.
        // Otherwise the card stays blank but can still be tapped.
        if ( categoriesItem != null && categoriesItem.image != null )
        {
            String catalogItemName = categoriesItem.name;
            if ( catalogItemName != null )
            {
                holder.categoryName.setText( catalogItemName );
                String photoUrl = categoriesItem.image.imageId;
                ImageLoader.load( photoUrl, 300, true ).into( holder.categoryImage );
            }
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.home_screen_categories_img_li, parent, false );
        return new CategoryViewHolder( view );
    }


    @Override
    public int getItemCount()
    {
        return categories.size();
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
    {
        // The cast holds because onCreateViewHolder only ever creates CategoryViewHolder
        // instances.
        bindCategoryView( (CategoryViewHolder) holder, position );
    }
}
