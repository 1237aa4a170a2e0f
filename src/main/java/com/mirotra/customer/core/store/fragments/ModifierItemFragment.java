/*
 * Shows one menu modifier in a bottom sheet with its image, name, weight, nutrition values, price
 * and description, plus either a select toggle or an add/remove counter chosen by the plural flag.
 * newInstance writes the modifier and store as JSON arguments and hands the controller over
 * directly; onCreate parses them back into a ModifierItem, and onViewCreated binds the views. Each
 * click calls the controller with true (add or select) or false (remove), and its callback reports
 * the new count, whether more may be added and whether to close the sheet. Tapping a loaded bitmap
 * opens the shared PhotoViewer, which asks this fragment back for the thumbnail's placement.
 */
package com.mirotra.customer.core.store.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.misc.LogoTarget;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.views.ImageViewReceiver;
import com.mirotra.customer.core.common.views.PhotoViewer;
import com.mirotra.customer.core.common.views.PhotoViewer.PlaceProviderObject;
import com.mirotra.customer.core.store.misc.ModifierListItem;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
import com.mirotra.customer.core.store.network.dtos.MenuModifier;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.functions.Action2;
import callbacks.ItemCountCallback;

import modifier.ModifierItem;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class ModifierItemFragment extends BottomSheetDialogFragment implements PhotoViewer.PlaceProvider {

    public static final String TAG = "ModifierItemFragment";

    private static final String ARG_MENU_MODIFIER = "menuModifier";
    private static final String ARG_IS_RELATED_MODIFIER = "is_related_modifier";
    private static final String ARG_IS_PLURAL_MODIFIER = "is_plural";
    private static final String ARG_STORE = "store_dto";

    /**
     * Built anew on each openPhotoViewer call and handed back by getPlaceForPhoto; stays null
     * until the viewer has been opened once.
     */
    private PlaceProviderObject placeProviderObject;
    private View imageLayout;
    private ImageView itemImage;
    private TextView nameView;
    private TextView weightView;
    private LinearLayout energyBlock;
    private TextView kilocaloriesView;
    private TextView proteinView;
    private TextView fatView;
    private TextView carbohydrateView;
    private TextView placeholderView;
    private TextView priceView;
    private TextView descriptionView;
    private AppCompatButton addButton;
    private AppCompatButton removeButton;
    private TextView countView;
    private LinearLayout quantityBlock;
    private View selectedIndicator;
    private ModifierItem modifier;
    /**
     * Image list passed to PhotoViewer, filled lazily with the modifier's single image the first
     * time the viewer opens; currentIndex is a position in it and defaults to 0.
     */
    private List<ImageDto> modifierItems;
    private int currentIndex;
    private StoreDetails store;

    /**
     * Kept only as a field, not in the arguments, so it is null after the system recreates the
     * fragment; onCreate relies on that.
     */
    private Action2 modifierController;
    /**
     * True shows the quantity counter and hides the selected indicator; false does the opposite.
     */
    private boolean isPlural = false;

    public ModifierItemFragment() {
    }

    /**
     * Runs from the dialog's show listener; setting the peek height to the full screen height
     * makes the collapsed state show the whole sheet. If the design_bottom_sheet container is
     * missing, nothing is configured and no drag callback is attached.
     */
    private void configureBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;

        FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        SheetCallback bottomSheetCallback = new SheetCallback(this);

        if (bottomSheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            behavior.setPeekHeight(screenHeight);

            behavior.addBottomSheetCallback(bottomSheetCallback);
        }
    }

    /**
     * Always sends true, so whether a tap selects or deselects is up to the controller; the
     * indicator reflects the count it reports, selected only when above zero.
     */
    private void onSelectClick(View v) {
        modifierController.call(true, (ItemCountCallback) (options, canAdd, closeFragment) -> {
            selectedIndicator.setSelected(options > 0);
            if (closeFragment) {
                dismiss();
            }
        });
    }

    private void onRemoveClick(View v) {
        // Remove stays enabled only while the reported count is nonzero, e.g. going from 1 to 0
        // disables it; add follows canAdd from the controller, not the count.
        modifierController.call(false, (ItemCountCallback) (count, canAdd, closeFragment) -> {
            removeButton.setEnabled(count != 0);

            countView.setText(String.valueOf(count));
            addButton.setEnabled(canAdd);

            if (closeFragment) {
                dismiss();
            }
        });
    }

    private void onAddClick(View v) {
        modifierController.call(true, (ItemCountCallback) (count, canAdd, closeFragment) -> {
            removeButton.setEnabled(count != 0);
            addButton.setEnabled(canAdd);
            countView.setText(String.valueOf(count));
            if (closeFragment) {
                dismiss();
            }
        });
    }

    private void onImageClick(View v) {
        // openPhotoViewer casts the drawable to BitmapDrawable for the thumbnail, so the viewer
        // opens only once a bitmap is actually shown.
        if (itemImage.getDrawable() != null && itemImage.getDrawable() instanceof BitmapDrawable) {
            openPhotoViewer();
        }
    }

    /**
     * Used as the viewer's close action; an entry not found in modifierItems resets currentIndex
     * to 0 instead of leaving -1 for the next openPhoto call.
     */
    private void loadItemImage(ImageDto imageDto) {
        currentIndex = modifierItems.indexOf(imageDto);
        if (currentIndex < 0) {
            currentIndex = 0;
        }

        ImageLoader.load(imageDto.imageId, 223, true)
                .placeholder(R.color.transparent)
                .error(R.color.transparent)
                .noFade()
                .into(itemImage, new LogoTarget(placeholderView));

        // Undoes the INVISIBLE set by showPlaceholder when the viewer opened.
        itemImage.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the image's space, so the sheet layout does not change
     * while the viewer shows the photo.
     */
    private void showPlaceholder() {
        placeholderView.setVisibility(View.VISIBLE);
        itemImage.setVisibility(View.INVISIBLE);
    }

    public static ModifierItemFragment newInstance(ModifierListItem itemHolder, @NonNull Action2 controller, StoreDetails store, boolean isPlural) {
        ModifierItemFragment fragment = new ModifierItemFragment();
        Bundle args = new Bundle();
        // A related modifier wins over the common one when both are present; the boolean records
        // which one was written so onCreate parses the matching class.
        args.putString(ARG_MENU_MODIFIER, JsonUtils.getGson().toJson(itemHolder.relatedModifier != null ? itemHolder.relatedModifier : itemHolder.commonModifier));
        args.putBoolean(ARG_IS_RELATED_MODIFIER, itemHolder.relatedModifier != null);
        args.putBoolean(ARG_IS_PLURAL_MODIFIER, isPlural);
        args.putString(ARG_STORE, JsonUtils.getGson().toJson(store));

        fragment.setArguments(args);
        // Set after setArguments and before the fragment is shown, so onCreate sees it on first
        // creation.
        fragment.modifierController = controller;

        return fragment;
    }

    private void openPhotoViewer() {
        View view = getView();
        if (view == null) {
            return;
        }

        // The list is built only when the modifier has an image, which onViewCreated already
        // requires before attaching the click listener.
        if (modifierItems == null && modifier.image != null) {
            modifierItems = new ArrayList<>();
            modifierItems.add(0, modifier.image);
        }

        placeProviderObject = new PlaceProviderObject();

        // The window position of the image is the starting place the viewer receives for the
        // photo.
        int[] location = new int[2];
        itemImage.getLocationInWindow(location);
        placeProviderObject.viewX = location[0];
        placeProviderObject.viewY = location[1];
        placeProviderObject.parentView = imageLayout;
        placeProviderObject.imageReceiver = new ImageViewReceiver(itemImage, false);
        placeProviderObject.thumb = ((BitmapDrawable) itemImage.getDrawable()).getBitmap();
        placeProviderObject.radius = 0;

        int clipTopAddition = 0;
        int clipLeftAddition = 0;

        // Grow the drawing region so the drawable's aspect ratio fills the view
        Rect cropRect = new Rect();
        itemImage.getDrawingRect(cropRect);
        Drawable drawable = itemImage.getDrawable();
        // Example: drawable 400x800 (scale 2) in a 300x300 view; 2 > 1, so scaledHeight is 600 and
        // clipTopAddition is (600-300)/2 = 150. A drawable 800x400 (scale 0.5) gives scaledWidth
        // 600 and clipLeftAddition 150 instead.
        float height = drawable.getBounds().height(), width = drawable.getBounds().width();
        float scale = height / width;
        if (scale > cropRect.height() / (float) cropRect.width()) {
            float originalWidth = cropRect.width();
            float scaledHeight = originalWidth * scale;
            float originalHeight = cropRect.height();
            clipTopAddition = (int) (scaledHeight - originalHeight);
            // Halving splits the overflow evenly between the two opposite edges; max keeps the
            // value from going negative.
            clipTopAddition = Math.max(clipTopAddition / 2, 0);
        } else {
            float originalHeight = cropRect.height();
            float scaledWidth = originalHeight / scale;
            float s_originalWidth = cropRect.width();
            clipLeftAddition = (int) (scaledWidth - s_originalWidth);
            clipLeftAddition = Math.max(clipLeftAddition / 2, 0);
        }

        // The rect grows by the same amount on both opposite sides, matching the symmetric clip
        // values set just below.
        cropRect.set(cropRect.left - clipLeftAddition, cropRect.top - clipTopAddition, cropRect.right + clipLeftAddition, cropRect.bottom + clipTopAddition);
        placeProviderObject.setDrawRegion(cropRect);

        placeProviderObject.clipTopAddition = clipTopAddition;
        placeProviderObject.clipBottomAddition = clipTopAddition;
        placeProviderObject.clipLeftAddition = clipLeftAddition;
        placeProviderObject.clipRightAddition = clipLeftAddition;

        placeProviderObject.scaleX = itemImage.getScaleX();
        placeProviderObject.scaleY = itemImage.getScaleY();
        // When the viewer closes, the entry it passes back is reloaded into the sheet, restoring
        // the image that showPlaceholder hid.
        placeProviderObject.onCloseAction = index -> loadItemImage(index);

        // The sheet's image is swapped for the placeholder only after a short delay, while the
        // receiver loads the full image sized to the fragment view's width.
        itemImage.postDelayed(() -> showPlaceholder(), 140);
        placeProviderObject.imageReceiver.setImage(modifier.image.imageId, false, view.getWidth(), false);

        PhotoViewer.getInstance().setParentActivity(getActivity());
        PhotoViewer.getInstance().setTitle(modifier.modifierName);
        // Opens at currentIndex, which is 0 unless an earlier close reported another entry.
        PhotoViewer.getInstance().openPhoto(this, currentIndex, modifierItems, false);
    }

    @Override
    public PlaceProviderObject getPlaceForPhoto(int index) {
        // Only index 0 gets a placement, and only when the modifier has an image; every other
        // index, or a modifier without an image, yields null.
        boolean hasImage = modifier.image != null;

        if (index < (hasImage ? 1 : 0) && index > -1) {
            return placeProviderObject;
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only newInstance hands the controller over; a sheet the system recreates has none, and
        // closes.
        if (modifierController == null) {
            dismissAllowingStateLoss();
        }

        // Missing or empty JSON leaves modifier null, in which case onViewCreated sets up the
        // click listeners but binds no content.
        Bundle args = getArguments();
        if (args != null) {
            String json = args.getString(ARG_MENU_MODIFIER);
            boolean isRelatedModifier = args.getBoolean(ARG_IS_RELATED_MODIFIER);
            isPlural = args.getBoolean(ARG_IS_PLURAL_MODIFIER);
            String storeJson = args.getString(ARG_STORE);
            if (!TextUtils.isEmpty(json)) {
                if (isRelatedModifier) {
                    RelatedModifier modifier = JsonUtils.getGson().fromJson(json, RelatedModifier.class);
                    if (modifier != null) {
                        this.modifier = new ModifierItem(modifier);
                    }
                } else {
                    MenuModifier modifier = JsonUtils.getGson().fromJson(json, MenuModifier.class);
                    if (modifier != null) {
                        this.modifier = new ModifierItem(modifier);
                    }
                }
            }
            if (!TextUtils.isEmpty(storeJson)) {
                store = JsonUtils.getGson().fromJson(storeJson, StoreDetails.class);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.restaurant_f_modifier_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Analytics.trackScreen("mirotra.customer.menuItem.details");

        itemImage = view.findViewById(R.id.itemImage);
        imageLayout = view.findViewById(R.id.imageLayout);
        nameView = view.findViewById(R.id.itemName);
        weightView = view.findViewById(R.id.item_weight);
        energyBlock = view.findViewById(R.id.energy_value_block);
        kilocaloriesView = view.findViewById(R.id.kilocalories);
        proteinView = view.findViewById(R.id.protein);
        fatView = view.findViewById(R.id.fat);
        carbohydrateView = view.findViewById(R.id.carbohydrate);
        placeholderView = view.findViewById(R.id.item_placeholderText);
        priceView = view.findViewById(R.id.item_price);
        descriptionView = view.findViewById(R.id.item_description);
        selectedIndicator = view.findViewById(R.id.modifier_selectedIndicator);
        selectedIndicator.setOnClickListener(v -> onSelectClick(v));
        quantityBlock = view.findViewById(R.id.quantityBlock);
        countView = view.findViewById(R.id.menuItemCount);
        removeButton = view.findViewById(R.id.menuItemRemove);
        removeButton.setOnClickListener(v -> onRemoveClick(v));
        addButton = view.findViewById(R.id.menuItemAdd);
        addButton.setOnClickListener(v -> onAddClick(v));

        // Without an image the drawable is cleared, and since no click listener is attached, the
        // viewer cannot open.
        if (modifier != null) {
            if (modifier.image != null && modifier.image.imageId != null) {
                ImageLoader.load(modifier.image.imageId, 223, true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(itemImage, new LogoTarget(placeholderView));
                itemImage.setOnClickListener(v -> onImageClick(v));
            } else {
                itemImage.setImageDrawable(null);
            }

            nameView.setText(modifier.modifierName);

            String weightLabel = modifier.getWeightLabel(requireContext());
            // An empty label hides the weight line instead of showing a blank one.
            if (!weightLabel.equals("")) {
                weightView.setText(weightLabel);
            } else {
                weightView.setVisibility(View.GONE);
            }

            // Without nutrition info the whole energy block is hidden rather than showing empty
            // values.
            if (modifier.hasNutritionInfo()) {
                kilocaloriesView.setText(FormatHelper.formatWholeNumber(modifier.multipliedKiloCalories));
                proteinView.setText(FormatHelper.formatWholeNumber(modifier.multipliedProtein));
                fatView.setText(FormatHelper.formatWholeNumber(modifier.multipliedFat));
                carbohydrateView.setText(FormatHelper.formatWholeNumber(modifier.multipliedCarbohydrate));
            } else {
                energyBlock.setVisibility(View.GONE);
            }

            // The placeholder shows the first character of the name, for when no image is loaded.
            placeholderView.setText(modifier.modifierName.substring(0, 1));
            priceView.setText(FormatHelper.formatMoney(modifier.price, store.tenant.currency, true));
            descriptionView.setText(modifier.description);
            // Initial control state comes from the parsed quantity and follows the same rules as
            // the click callbacks: remove enabled while nonzero, selected while above zero.
            removeButton.setEnabled(modifier.quantity != 0);
            countView.setText(String.valueOf(modifier.quantity));
            selectedIndicator.setSelected(modifier.quantity > 0);
            quantityBlock.setVisibility(isPlural?View.VISIBLE:View.GONE);
            selectedIndicator.setVisibility(isPlural?View.GONE:View.VISIBLE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // Configuration waits for the show event, when the dialog's content, including the
        // design_bottom_sheet container, has been set up.
        dialog.setOnShowListener(dialogInterface -> configureBottomSheet(dialogInterface));

        return dialog;
    }


}
