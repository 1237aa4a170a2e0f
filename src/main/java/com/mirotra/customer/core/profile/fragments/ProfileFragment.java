/*
 * Shows the signed-in customer's profile screen as a vertical list of rows built in one container:
 * card QR code, loyalty points, bonuses, name and photo, birthday, contacts, passcode, addresses
 * and account removal. onViewCreated starts four loads: card flag, profile, points and bonuses.
 * Each callback stores its result in a field and, when something changed, calls renderContent,
 * which clears the container and rebuilds every row from the current fields, so results can arrive
 * in any order. The profile load drives the loading, content and error views, and a stored
 * "card_id" preference lets content show even when that load fails. Contact rows copy or open a
 * screen on tap and offer remove or set-as-login on long press; both actions reload the profile on
 * success.
 */
package com.mirotra.customer.core.profile.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mirotra.customer.core.auth.network.dto.ValueHolder;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.activities.DrawerActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.PreferencesHelper;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.misc.DialogItem;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.utils.AppUtils;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.profile.network.dtos.Contact;
import com.mirotra.customer.core.promo.fragments.PromoListContainerFragment;
import com.mirotra.customer.core.promo.network.dto.PersonalPromo;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
import com.mirotra.customer.core.store.network.dtos.StoreDetails2;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import api.ApiResponse;

import com.mirotra.customer.core.profile.network.dtos.ContactRequest;

import rx.schedulers.Schedulers;

import promoresponses.BonusesResponse;
import sms.SmsRetrieverReceiver;

public class ProfileFragment extends BaseFragment {
    private static final String TAG = "ProfileFragment";
    /**
     * Last loaded profile, null until the first load succeeds; while it is null renderContent can
     * show at most the card row.
     */
    private com.mirotra.customer.core.profile.network.dtos.Profile profile;
    /**
     * Set from the stored "card_id" preference, or otherwise from the configuration flag through
     * setCardEnabled.
     */
    private boolean hasCard;
    /**
     * Null when points are not loaded or are hidden; renderContent skips the points row for both
     * null and zero.
     */
    private Integer points;
    private List<PersonalPromo> bonuses;

    /**
     * Assigned in loadCardFlag and read by renderContent whenever hasCard is true, so loadCardFlag
     * must run before the first render.
     */
    SharedPreferences prefs;
    private TextView errorLabel;


    /**
     * Built in onViewCreated before any load starts, because reloadProfile and the result
     * callbacks call it unguarded.
     */
    private ViewStateController stateSwitcher;

    /**
     * The layout resource travels in the arguments bundle under the "layoutIdArg" key.
     */
    public static ProfileFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.profile_f);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK are ignored, including a declined SMS consent.
        if (resultCode != Activity.RESULT_OK) return;
        // These three request codes lead to a profile reload so edits made on those screens appear
        // here.
        if (requestCode == AppConstants.REQUEST_CODE_1404 || requestCode == AppConstants.REQUEST_CODE_1407
                || requestCode == AppConstants.REQUEST_CODE_1408) {
            reloadProfile();
        } else if (requestCode == SmsRetrieverReceiver.SMS_CONSENT_REQUEST) {
            // The SMS consent result arrives at this fragment, so it is passed on to the child
            // verification fragment; if that child is gone the result is dropped.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("VerifyContactFragment");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked in onCreate, so the screen counts once per fragment instance, not once per view
        // recreation.
        analytics.Analytics.trackScreen("mirotra.customer.profile");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DrawerActivity baseActivity = getBaseActivity();
        // Throws a NullPointerException at once if there is no host activity, rather than failing
        // later in the toolbar calls.
        Objects.requireNonNull(baseActivity);
        errorLabel = view.findViewById(R.id.error_label);
        view.findViewById(R.id.try_again_button).setOnClickListener(this::onRetryClick);
        baseActivity.setToolbar(view.findViewById(R.id.app_toolbar));
        baseActivity.setTitle(R.string.profileActivityTitle);

        // Inflated with no parent because the toolbar, not this layout, becomes its parent through
        // addToolbarButton.
        View editButton = LayoutInflater.from(getContext()).inflate(R.layout.common_ui_edit_button, null);
        editButton.setOnClickListener(this::onEditProfileClick);
        ImageView editIcon = editButton.findViewById(R.id.edit);
        editIcon.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_notes, R.color.icon_color_primary));
        baseActivity.addToolbarButton(editButton);

        stateSwitcher = new ViewStateController.Builder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();
        // loadCardFlag goes first so prefs is assigned before any renderContent call;
        // reloadProfile then switches to the loading view.
        loadCardFlag();
        reloadProfile();
        loadPoints();
        loadBonuses();
    }

    private void loadCardFlag() {
        prefs = PreferencesHelper.getPreferences();
        // A stored card id counts as having a card without asking the configuration.
        if (prefs.contains("card_id")) {
            hasCard = true;
            renderContent();
        } else {
            // The configuration answer is checked by setCardEnabled, which redraws only when the
            // flag actually changes; errors are only logged.
            track(Application.getAppComponent().getConfiguration().isCardEnabled()
                    .subscribe(this::setCardEnabled, Logger::logException));
        }
    }

    private void loadBonuses() {
        // When bonuses are disabled the field stays null and no bonus row is drawn.
        if (Application.getAppComponent().getConfiguration().isBonusesDisabled()) return;

        Application.getAppComponent().getPromoManager().getBonuses()
                .subscribe(this::onBonusesLoaded,
                        Logger::logException);
    }

    private void loadPoints() {
        // Either the device-level loyalty switch or the app setting hides points; points then stay
        // null.
        if (DeviceUtils.isLoyaltyHidden() || Application.getAppComponent().getAppSettings().isPointsDisabled()) {
            return;
        }

        // Resolves the current store, then loads points for its tenant id; setPoints receives the
        // unwrapped count.
        Application.getAppComponent().getStoreManager().getCurrentStore()
                .flatMap(ProfileFragment::loadPointsObservable)
                .subscribe(this::setPoints, Logger::logException);
    }

    private void addDivider(LinearLayout container) {
        // A full-width line one density-independent pixel tall between rows.
        View divider = new View(getActivity());
        divider.setBackgroundColor(getResources().getColor(R.color.bg_grey_light));
        container.addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DeviceUtils.dpToPx(getActivity(), 1)));
    }

    /**
     * OK runs removeContact through onRemoveConfirmed; Cancel just closes the dialog.
     */
    private void showRemoveConfirmation(final Contact contact) {
        String comment = getString(R.string.remove_contact);
        new AlertDialog.Builder(requireActivity())
                .setTitle(comment)
                .setMessage(R.string.are_you_sure)
                .setNegativeButton(android.R.string.cancel, ProfileFragment::onCancelClick)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onRemoveConfirmed(contact, dialog, which))
                .create()
                .show();
    }

    private View createItemView(LayoutInflater inflater, LinearLayout container,
                                String title, String subtitle, @DrawableRes int iconRes) {
        // Inflated without attaching so the caller decides where and when the row is added.
        View view = inflater.inflate(R.layout.common_li_icon_title_subtitle, container, false);
        TextView label = view.findViewById(android.R.id.title);
        // The title is bidi-wrapped so text in a direction other than the layout's keeps its
        // order.
        label.setText(BidiFormatter.getInstance().unicodeWrap(title));
        label.setTextColor(getResources().getColor(R.color.text_color));
        // An empty title or subtitle is hidden; a null subtitle, as passed for the passcode row,
        // also ends up empty and hidden.
        if (label.getText().length() == 0) {
            label.setVisibility(View.GONE);
        }

        label = view.findViewById(android.R.id.text1);
        label.setText(subtitle);
        label.setTextColor(getResources().getColor(R.color.text_color));
        if (label.getText().length() == 0) {
            label.setVisibility(View.GONE);
        }

        // Zero keeps the layout's default icon; the name row passes zero and sets its photo
        // afterwards.
        if (iconRes != 0) {
            ImageView icon = view.findViewById(android.R.id.icon);
            icon.setImageDrawable(DrawableUtils.getTintedDrawable(iconRes, R.color.icon_color_primary));
        }
        return view;
    }

    /**
     * Rebuilds the whole list from the current fields, so any callback can call it again without
     * duplicating rows.
     */
    private void renderContent() {
        FragmentActivity activity = getActivity();
        View rootView = getView();
        com.mirotra.customer.core.profile.network.dtos.Profile profile = this.profile;
        // Callbacks may arrive after the fragment is detached or its view destroyed; then nothing
        // is drawn.
        if (activity == null || rootView == null) return;

        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout container = rootView.findViewById(R.id.container);
        // Clearing first is what makes repeated calls safe.
        container.removeAllViews();

        if (hasCard) {
            String cardId;
            // A stored id wins; otherwise the profile's cardNo is saved to preferences so later
            // screens and failed loads can still show the card. With neither, the method returns
            // before drawing anything, leaving the container empty.
            if (prefs.contains("card_id")) {
                cardId = prefs.getString("card_id", "");
            } else if (profile != null) {
                cardId = profile.cardNo;
                PreferencesHelper.setString("card_id", cardId);
            } else {
                return;
            }

            View qrItemView = inflater.inflate(R.layout.profile_li_qr, container, false);
            TextView cardNumber = qrItemView.findViewById(R.id.profile_cardNumber);
            cardNumber.setText(getString(R.string.profile_label_cardNumber, cardId));
            ImageView barcode = qrItemView.findViewById(R.id.profile_barcode);
            // The QR code encodes a fixed prefix followed by the card id.
            barcode.setImageBitmap(AppUtils.generateQrCode("ypos://c/" + cardId));

            container.addView(qrItemView);
        }
        if (profile == null) return;

        // Zero is skipped as well as null; the plural form is chosen by the count, for example one
        // point versus five points.
        if (points != null && points != 0) {
            View pointsView = inflater.inflate(R.layout.common_li_simple, container, false);
            TextView textView = pointsView.findViewById(android.R.id.title);
            textView.setText(getResources().getQuantityString(R.plurals.point_with_digit, points, points));
            container.addView(pointsView);
            addDivider(container);
        }

        if (bonuses != null && !bonuses.isEmpty()) {
            // Counts completed promos; with two of three completed the badge reads 2 and the icon
            // is enabled, with none the badge is hidden and the icon disabled.
            int active = 0;
            for (PersonalPromo promo : bonuses) {
                // Each promo is refreshed before isCompleted is read, so the active count reflects
                // its current state rather than its state when it was loaded.
                promo.updateMissing();
                if (promo.isCompleted()) active++;
            }

            View bonusView = inflater.inflate(R.layout.profile_li_bonuses, container, false);
            bonusView.findViewById(android.R.id.icon).setEnabled(active > 0);
            TextView activeBonuses = bonusView.findViewById(android.R.id.text1);
            if (active > 0) {
                activeBonuses.setText(String.valueOf(active));
                activeBonuses.setVisibility(View.VISIBLE);
            } else {
                activeBonuses.setVisibility(View.GONE);
            }
            bonusView.setOnClickListener(this::openPromos);

            container.addView(bonusView);
            addDivider(container);
        }

        // The name row's icon is replaced by the user's photo, or by the tinted user icon when the
        // profile has no image.
        View profileNameView = createItemView(inflater, container, profile.getFullName(),
                getString(R.string.all_hint_userName), 0);
        ImageView userPhoto = profileNameView.findViewById(android.R.id.icon);
        ImageDto image = profile.image;
        if (image != null) {
            ImageLoader.load(image.imageId, 44, true)
                    .placeholder(R.drawable.ic_user)
                    .into(userPhoto);
        } else {
            Drawable drawable = DrawableUtils.getTintedDrawable(R.drawable.ic_user, R.color.icon_color_primary);
            userPhoto.setImageDrawable(drawable);
        }
        profileNameView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        container.addView(profileNameView);
        addDivider(container);

        // The birthday is formatted without a year.
        View profileInfoView = createItemView(inflater, container,
                FormatHelper.formatDateNoYear(profile.birthDate),
                getString(R.string.all_hint_birthday), R.drawable.ic_gift);
        container.addView(profileInfoView);
        addDivider(container);

        // A null contact list draws no contact rows; the rest of the list is unaffected.
        List<Contact> contacts = profile.getSortedContacts();
        if (contacts != null) {
            for (Contact contact : contacts) {
                // The right-to-left layout is chosen per contact from the current context.
                int layoutId = AppUtils.isRtl(requireContext()) ? R.layout.profile_li_contact_rtl : R.layout.profile_li_contact;
                View contactView = inflater.inflate(layoutId, container, false);
                contactView.setOnClickListener(v -> onContactClick(contact, v));
                contactView.setOnLongClickListener(v -> onContactLongClick(contact, v));
                TextView label = contactView.findViewById(android.R.id.title);
                label.setTextColor(getResources().getColor(R.color.text_color));
                // Phone numbers are formatted and bidi-wrapped so digits keep their order in
                // right-to-left layouts; other contact types show their raw value.
                if (contact.contactType == Contact.ContactType.PHONE) {
                    String formattedNumber = FormatHelper.formatPhoneNumber(contact.contactValue);
                    formattedNumber = BidiFormatter.getInstance().unicodeWrap(formattedNumber);
                    label.setText(formattedNumber);
                } else {
                    label.setText(contact.contactValue);
                }
                ImageView icon = contactView.findViewById(android.R.id.icon);
                icon.setImageDrawable(DrawableUtils.getTintedDrawable(contact.contactType.iconRes, R.color.icon_color_primary));
                // loginUse is a Boolean where null counts as false; only the login contact shows
                // the marker.
                if (contact.loginUse != null && contact.loginUse) {
                    contactView.findViewById(R.id.defaultMarker).setVisibility(View.VISIBLE);
                }
                container.addView(contactView);
                addDivider(container);
            }
        }

        // These three action rows are appended after the contacts whenever a profile is present.
        View passcodeView = createItemView(inflater, container, getString(R.string.configure_passcode),
                null, R.drawable.ic_lock);
        passcodeView.setOnClickListener(v -> openPasscodeSetup(activity, v));
        container.addView(passcodeView);
        addDivider(container);

        View addressesView = createItemView(inflater, container, getString(R.string.my_addresses),
                getString(R.string.all_hint_editAddresses), R.drawable.ic_svg_addresses);
        addressesView.setOnClickListener(v -> openAddresses(activity, v));
        container.addView(addressesView);
        addDivider(container);

        View removeAccountView = createItemView(inflater, container, getString(R.string.remove_account),
                null, R.drawable.ic_delete_account);
        removeAccountView.setOnClickListener(this::onRemoveAccountClick);
        container.addView(removeAccountView);
        addDivider(container);
    }


    // Cancel only closes the dialog
    private static void onCancelClick(DialogInterface dialog, int which) {
    }

    private void onRemoveConfirmed(Contact contact, DialogInterface dialog, int which) {
        removeContact(contact);
    }

    /**
     * Redraws only when the flag changes, so a repeated answer costs no rebuild.
     */
    private void setCardEnabled(Boolean state) {
        if (hasCard == state) return;
        hasCard = state;
        renderContent();
    }

    /**
     * Skips the redraw when both the held list and the response are empty. For example, held []
     * and response null returns early, while held [a] and response [] replaces the list and
     * removes the bonus row.
     */
    private void onBonusesLoaded(BonusesResponse response) {
        boolean hasNoBonuses = bonuses == null || bonuses.isEmpty();
        boolean responseHasNoBonuses = response.data == null || response.data.promos == null || response.data.promos.isEmpty();
        if (hasNoBonuses && responseHasNoBonuses) return;

        // A response without data clears the held list to null.
        bonuses = (response.data != null) ? response.data.promos : null;
        renderContent();
    }

    /**
     * With no current store there is no tenant to ask, so the result is null and no points row
     * appears.
     */
    private static Single<Integer> loadPointsObservable(StoreDetails2 details2) {
        if (details2 != null) {
            return Application.getAppComponent().getLoyaltyManager().getPoints2(details2.tenantId)
                    .map(ProfileFragment::unwrapPoints);
        }
        return Single.just(null);
    }

    /**
     * Unwraps the response wrapper to the bare points count.
     */
    private static Integer unwrapPoints(app.auth.response.ResponseWrapper<Integer> wrapper) {
        return wrapper.data.value;
    }

    private void setPoints(Integer newPoints) {
        // Objects.equals treats two nulls as equal, so null followed by null or 5 followed by 5
        // causes no redraw.
        if (Objects.equals(points, newPoints)) return;
        points = newPoints;
        renderContent();
    }

    private void openPromos(View view) {
        getBaseActivity().showFragment(PromoListContainerFragment.newInstance(true),
                ScreenType.PROMO.tag, true);
    }

    /**
     * Tap delegates to copyContact, which copies the login contact or opens the add-info screen
     * for others.
     */
    private void onContactClick(Contact contact, View view) {
        copyContact(contact);
    }

    /**
     * Always reports the long press as handled, even when no menu is shown.
     */
    private boolean onContactLongClick(Contact contact, View view) {
        return showContactMenu(contact);
    }

    private static void openPasscodeSetup(FragmentActivity activity, View view) {
        Navigation.startPasscode(activity);
    }

    private static void openAddresses(FragmentActivity activity, View view) {
        Navigation.startProfileAddresses(activity);
    }

    private void onRemoveAccountClick(View view) {
        showHelp();
    }

    private static void addItemToAdapter(ArrayAdapter<String> adapter, DialogItem dialogMenu) {
        adapter.add(dialogMenu.getTitle());
    }

    /**
     * Positions match menuItems because the adapter was filled from that list in the same order;
     * the action runs before the dialog is dismissed.
     */
    private static void runSelectedAction(final List<DialogItem> menuItems, DialogInterface dialog, int position) {
        DialogItem menuItem = menuItems.get(position);
        menuItem.getData().call(dialog);
        dialog.dismiss();
    }

    private void onRemoveContactSelected(Contact contact, DialogInterface dialog) {
        showRemoveConfirmation(contact);
    }

    private void onSetAsLoginSelected(Contact contact, DialogInterface dialog) {
        setContactAsLogin(contact);
    }

    private void onRetryClick(View view) {
        reloadProfile();
    }

    private void onEditProfileClick(View v) {
        if (profile != null) {
            Navigation.startEditProfile(getActivity(), profile);
        }
    }

    /**
     * Renders before switching views so the content view appears already filled.
     */
    private void onProfileLoaded(com.mirotra.customer.core.profile.network.dtos.Profile value) {
        this.profile = value;
        renderContent();
        stateSwitcher.showContent();
    }

    /**
     * With a stored card the card row can still be drawn, so content stays visible and the error
     * goes to a dialog; otherwise the full error view with a retry button shows the message.
     */
    private void onProfileLoadError(Throwable error) {
        SharedPreferences defPrefs = PreferencesHelper.getPreferences();
        if (defPrefs.contains("card_id")) {
            renderContent();
            showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
            stateSwitcher.showContent();
        } else {
            stateSwitcher.showError();
            errorLabel.setText(ErrorMapper.buildErrorAlertForFragment(error, this).getMessage());
        }
    }

    /**
     * A successful removal reloads the profile so the removed row disappears.
     */
    private void onRemoveContactDone(ApiResponse data) {
        ToastUtils.showToast(this, R.string.done);
        // The reload happens only when hasView holds. The toast is shown either way.
        if (hasView()) {
            reloadProfile();
        }
    }

    /**
     * Leaves the loading view set by removeContact and returns to content before showing the
     * error.
     */
    private void onRemoveContactError(Throwable error) {
        if (hasView()) {
            stateSwitcher.showContent();
            showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
        }
    }

    /**
     * Reloading redraws the contacts so the login marker moves to the new contact.
     */
    private void onSetLoginDone(ApiResponse data) {
        ToastUtils.showToast(this, R.string.done);
        if (hasView()) {
            reloadProfile();
        }
    }

    /**
     * Same recovery as a failed removal: content view back, then an error dialog.
     */
    private void onSetLoginError(Throwable error) {
        if (hasView()) {
            stateSwitcher.showContent();
            showDialog(ErrorMapper.showErrorDialogIfVisible(error, this));
        }
    }

    private void copyContact(Contact contact) {
        // The login contact is copied to the clipboard with an empty label; any other contact
        // opens the add-info screen with a request built from it.
        if (contact.loginUse != null && contact.loginUse) {
            ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", contact.contactValue);
            clipboard.setPrimaryClip(clip);

            ToastUtils.showShortText(requireContext(), getString(R.string.contact_copy_to_clipboard, contact.contactValue));
        } else {
            Navigation.startAddInfoWithProfile((BaseActivity) getActivity(), new ContactRequest(contact));
        }
    }

    /**
     * A null contact consumes the press without a menu. A non-login contact gets "remove", plus
     * "set as login" only when confirmed; the login contact gets no items, so no dialog opens.
     */
    private boolean showContactMenu(Contact contact) {
        if (contact == null) return true;

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                androidx.appcompat.R.layout.select_dialog_item_material);
        final List<DialogItem> menuItems = new ArrayList<>();
        if (contact.loginUse == null || !contact.loginUse) {
            menuItems.add(new DialogItem(getString(R.string.remove_contact), dialog1 -> onRemoveContactSelected(contact, dialog1)));
            if (contact.isConfirmed) {
                menuItems.add(new DialogItem(getString(R.string.set_as_login),
                        dialog1 -> onSetAsLoginSelected(contact, dialog1)));
            }
        }
        // Fills the adapter in list order, which runSelectedAction relies on.
        rx.Observable.from(menuItems).subscribe(item -> addItemToAdapter(adapter, item));
        builder.setAdapter(adapter, (dialog, which) -> runSelectedAction(menuItems, dialog, which));

        // An empty menu would show an empty dialog, so none is created.
        if (!menuItems.isEmpty()) {
            builder.create().show();
        }
        return true;
    }

    /**
     * Account removal only opens the delete-account dialog from DialogHelper.
     */
    private void showHelp() {
        DialogHelper.createDeleteAccountDialog(getActivity2()).show();
    }

    /**
     * Loads on an IO thread and delivers on the main thread, where the callbacks touch views.
     */
    private void reloadProfile() {
        stateSwitcher.showLoading();
        Application.getAppComponent().getProfileManager()
                .loadProfile(false)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onProfileLoaded, this::onProfileLoadError);
    }

    private void removeContact(Contact contact) {
        // Null is ignored so the loading view is not shown for a request that never starts.
        if (contact == null) return;
        stateSwitcher.showLoading();
        Application.getAppComponent().getProfileManager()
                .deleteContact2(contact)
                .subscribe(this::onRemoveContactDone, this::onRemoveContactError);
    }

    private void setContactAsLogin(Contact contact) {
        if (contact == null) return;
        // The loading view stays up until onSetLoginDone reloads or onSetLoginError restores the
        // content.
        stateSwitcher.showLoading();
        Application.getAppComponent().getProfileManager()
                .changeContactForLogin2(contact)
                .subscribe(this::onSetLoginDone, this::onSetLoginError);
    }
}
