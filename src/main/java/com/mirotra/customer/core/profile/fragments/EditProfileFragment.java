/*
 * Lets the user edit a profile passed in as JSON: first and last name, a birth date that can only
 * be picked while it is unset, and an avatar image. The avatar comes from the camera, from the
 * system photo picker or from Navigation.pickImage. Results are handled in onActivityResult, which
 * sends the image through a square UCrop crop and keeps the cropped file's Uri in croppedUri.
 * Saving first uploads that file when it exists and stores the returned image id on the profile.
 * It then sends the whole profile and returns the emitted profile to the host activity as a JSON
 * extra before finishing it. The camera's output path lives in pendingPhotoPath and survives
 * recreation through the saved instance state.
 */
package com.mirotra.customer.core.profile.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.yalantis.ucrop.UCrop;
import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.CustomDatePickerDialog;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.ImageLoader;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.utils.FileUtils;
import com.mirotra.customer.core.common.utils.TempFileUtils;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.misc.DialogItem;
import com.mirotra.customer.core.profile.network.dtos.Profile;
import com.mirotra.customer.core.store.network.dtos.ImageDto;
import com.yumasoft.ypos.tashkent.customer.R;

import analytics.Analytics;

import contracts.GetImageContract;

import rx.Single;

import responses.NetworkResult;

import rx.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class EditProfileFragment extends BaseFragment {

    private static final String TAG = "EditProfileFragment";

    /**
     * The modern photo picker logs the URI it returns and hands it to the same cropping path as
     * results arriving through onActivityResult.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher = registerForActivityResult(
            new GetImageContract(),
            this::onImagePicked);

    private ImageView avatarView;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText birthDateEdit;
    private ViewStateController loadingController;
    /**
     * Set from the UCrop output and cleared by clearAvatarSelection. While it is non-null,
     * saveProfile tries to upload the file it points to, and the avatar menu offers removal.
     */
    private Uri croppedUri;

    /**
     * Decoded from the "profile" argument in onCreate and stays null if that argument is absent.
     * Name, date and image edits are written straight into this object.
     */
    private Profile profile;

    /**
     * A "file:" URI string for the file the camera writes into. It is set just before the camera
     * starts, consumed and nulled by the capture result, and kept across recreation under
     * "pending_photo_path".
     */
    private String pendingPhotoPath;


    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera target, so a capture result handled after the fragment was
            // recreated can still find its file.
            pendingPhotoPath = savedInstanceState.getString("pending_photo_path");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle args = getArguments();
        if (args != null) {
            // newInstance stores the profile JSON under this key; a missing key or bundle leaves
            // profile null.
            String profileBag = args.getString("profile", null);
            if (profileBag != null) {
                this.profile = JsonUtils.fromJson(profileBag, Profile.class);
            }
        }
        Analytics.trackScreen("mirotra.customer.profile.edit");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BaseActivity activity = getActivity2();
        Objects.requireNonNull(activity);

        // Toolbar
        ImageView toolbarButton = (ImageView) LayoutInflater.from(activity).inflate(R.layout.common_ui_submit_button, null);
        // The inflated root gets the save click listener, and the ImageView with id submit inside
        // it gets the tinted checkmark; the root is then handed to the activity's toolbar.
        toolbarButton.setOnClickListener(this::onSubmitClick);
        ImageView submitButton = toolbarButton.findViewById(R.id.submit);
        submitButton.setImageDrawable(DrawableUtils.getTintedDrawable(R.drawable.ic_checkmark_big, R.color.icon_color_primary));
        activity.addToolbarButton(toolbarButton);

        // Save button
        Button saveBtn = view.findViewById(R.id.profile_save);
        saveBtn.setOnClickListener(this::onSaveClick);

        // Layout
        avatarView = view.findViewById(R.id.profile_avatarHolder);
        firstNameEdit = view.findViewById(R.id.first_name_edit);
        lastNameEdit = view.findViewById(R.id.last_name_edit);
        birthDateEdit = view.findViewById(R.id.birthday_edit);

        // Switches between the loading and content views. saveProfile also reads its loading state
        // to refuse a second save while one is running.
        loadingController = new ViewStateController.Builder()
                .setLoadingView(view.findViewById(R.id.loading_ui))
                .setContentView(view.findViewById(R.id.content_ui))
                .setInAnimation(R.anim.new_fade_in)
                .setOutAnimation(R.anim.new_fade_out)
                .build();

        // Without a profile the fields stay empty and no avatar or date handlers are attached.
        if (profile != null) {

            // Avatar
            avatarView.setOnClickListener(this::onAvatarClick);

            // Names
            firstNameEdit.setText(profile.firstName);
            lastNameEdit.setText(profile.lastName);

            // Date
            if (profile.birthDate != null) {
                // A birth date that is already set is shown read-only; only a missing one gets the
                // spinner icon and the picker.
                birthDateEdit.setText(FormatHelper.formatDate(profile.birthDate));
                birthDateEdit.setEnabled(false);
            }
            else {
                Drawable dateSpinner = DrawableUtils.getTintedDrawable(R.drawable.ic_arrow_spinner, R.color.icon_color_primary);
                birthDateEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, dateSpinner, null);

                // A null key listener stops typing, so the field can only be changed through the
                // picker opened on focus or click.
                birthDateEdit.setKeyListener(null);
                birthDateEdit.setOnFocusChangeListener(this::onBirthDateFocusChanged);
            }

            // Setup avatar view
            Drawable placeholder = DrawableUtils.getTintedDrawable(R.drawable.ic_user_avatar, R.color.icon_color_primary);
            ImageDto image = profile.image;
            if (image != null) {
                String imageId = image.imageId;
                if (imageId != null) {
                    // Returns early, so the placeholder below is set only when the profile has no
                    // image id.
                    ImageLoader.load(imageId, 256, true).placeholder(placeholder).into(avatarView);
                    return;
                }
            }
            avatarView.setImageDrawable(placeholder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results that arrive while the fragment has no activity, are
        // ignored.
        if (resultCode == Activity.RESULT_OK && getActivity() != null) {
            boolean hasPhotoPickerAvailable =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                            GetImageContract.isPhotoPickerAvailable(requireContext());

            // Because && binds tighter than ||, this branch always takes the pick-image and
            // capture codes. When the system photo picker is available, it also takes any other
            // positive request code except the crop code, treating its data Uri as a picked image.
            if (requestCode > 0 && hasPhotoPickerAvailable && requestCode != AppConstants.REQUEST_AVATAR_CROP
                || requestCode == AppConstants.REQUEST_PICK_IMAGE || requestCode == AppConstants.REQUEST_IMAGE_CAPTURE) {
                Uri sourceUri;
                if (requestCode == AppConstants.REQUEST_IMAGE_CAPTURE) {
                    // there's no sense to continue if pendingPhotoPath is empty
                    if (TextUtils.isEmpty(pendingPhotoPath)) {
                        ToastUtils.show(getActivity(), R.string.error);
                        Logger.logException(new RuntimeException(" pendingPhotoPath is empty"));
                        return;
                    }
                    // The stored path is consumed here, so a later capture result cannot reuse a
                    // stale file.
                    sourceUri = Uri.parse(pendingPhotoPath);
                    pendingPhotoPath = null;
                } else {
                    sourceUri = data.getData();
                }

                // UCrop writes the cropped result into this new temp file. Without it, or without
                // a source Uri, the crop cannot start and an error dialog is shown instead.
                File destinationFile = TempFileUtils.createImageFile();
                if (destinationFile == null || sourceUri == null) {
                    showDialog(DialogHelper.createErrorDialogIfAdded(this, getString(R.string.error)));
                    return;
                }

                Uri destinationUri = Uri.fromFile(destinationFile);

                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(90);

                // Produces a square of at most 1024 by 1024 pixels, saved as JPEG at quality 90,
                // with the crop request code.
                Intent cropIntent = UCrop.of(sourceUri, destinationUri)
                        .withOptions(options)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(1024, 1024)
                        .getIntent(getActivity());
                getActivity().startActivityForResult(cropIntent, AppConstants.REQUEST_AVATAR_CROP);
            } else if (requestCode == AppConstants.REQUEST_AVATAR_CROP) {
                // Any server image is dropped as soon as a crop result arrives. The next save
                // therefore sends either the new file or, if the crop gave no output, no image at
                // all.
                croppedUri = UCrop.getOutput(data);
                profile.image = null;
                if (croppedUri != null) {
                    BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                    bmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Decodes the whole cropped file; the crop already caps it at 1024 pixels a
                    // side.
                    Bitmap bitmap = BitmapFactory.decodeFile(croppedUri.getPath(), bmpOptions);
                    avatarView.setImageBitmap(bitmap);
                } else {
                    Drawable placeholder = DrawableUtils.getTintedDrawable(R.drawable.ic_user_avatar, R.color.icon_color_primary);
                    avatarView.setImageDrawable(placeholder);
                }
            }
        }
    }

    /**
     * Packs the layout id and the profile JSON into the arguments. A null profileString leaves the
     * fragment without a profile.
     */
    public static EditProfileFragment newInstance(String profileString) {
        Bundle options = new Bundle();
        options.putInt("layoutIdArg", R.layout.profile_f_edit);
        options.putString("profile", profileString);

        EditProfileFragment f = new EditProfileFragment();
        f.setArguments(options);

        return f;
    }

    /**
     * Names are copied from the fields into the shared profile before the request, so a failed
     * save still leaves them on the object. The image id starts as the profile's current id, or
     * null if it has none. It is replaced by an avatar upload only when croppedUri points to an
     * existing file, and setImageId writes the uploaded id back into profile.image before the
     * update is sent.
     */
    private void saveProfile() {
        // Blocks a second request from double taps on the toolbar and save buttons while one is in
        // flight.
        if (loadingController.isLoading() || profile == null) {
            return;
        }
        loadingController.showLoading();

        String firstName = firstNameEdit.getText().toString();
        profile.firstName = firstName;

        String lastName = lastNameEdit.getText().toString();
        profile.lastName = lastName;

        Single<String> imageIdUpload;
        ImageDto image = profile.image;
        String imageId = image != null ? image.imageId : null;

        imageIdUpload = Single.just(imageId);

        if (croppedUri != null) {
            String avatarFullPath = FileUtils.getPath(getActivity(), croppedUri);
            File imageFile = new File(avatarFullPath);

            // If the cropped file no longer exists, the save goes on with the existing image id.
            if (imageFile.exists()) {
                imageIdUpload = Application.getAppComponent().imageRepository().uploadAvatar3(imageFile)
                        .map(EditProfileFragment::extractImageId)
                        .doOnSuccess(this::setImageId);
            }
        }

        // The profile update runs after the upload, if there is one. Success hands the result to
        // the activity; a failure in either step restores the content view and shows an error
        // dialog.
        imageIdUpload
                .flatMap(this::uploadProfile)
                .subscribe(this::returnProfileResult, this::handleSaveError);
    }

    private void onSubmitClick(View toolbarButton) {
        saveProfile();
    }

    private void onSaveClick(View saveBtn) {
        saveProfile();
    }

    private void onAvatarClick(View avatarHolder) {
        showAvatarOptions();
    }

    /**
     * Gaining focus opens the picker at once and adds a click listener, so tapping the
     * already-focused field opens it again. Losing focus removes that listener.
     */
    private void onBirthDateFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // The picker is seeded from the text in the field, parsed back into a date, not from
            // profile.birthDate.
            showDatePicker(FormatHelper.parseLocalDate(birthDateEdit.getText().toString(), true));
            v.setOnClickListener(this::onBirthDateClick);
        } else {
            v.setOnClickListener(null);
        }
    }

    private void onBirthDateClick(View v) {
        showDatePicker(FormatHelper.parseLocalDate(birthDateEdit.getText().toString(), true));
    }

    private Single<Profile> uploadProfile(String imageId) {
        return Application.getAppComponent().profileRepository().updateProfile3(profile);
    }

    /**
     * Returns the saved profile as JSON under "profile" with RESULT_OK and closes the activity.
     * When the fragment has no activity, the result is dropped.
     */
    private void returnProfileResult(Profile profile) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent data = new Intent();
            data.putExtra("profile", JsonUtils.toJson(profile));
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    private void handleSaveError(Throwable ex) {
        loadingController.showContent();
        showDialog(ErrorMapper.showErrorDialogIfVisible(ex, this));
    }

    /**
     * A null or empty id clears the image rather than storing an ImageDto with an empty id.
     */
    private void setImageId(String imageId) {
        profile.image = TextUtils.isEmpty(imageId) ? null : new ImageDto(imageId);
    }

    private static String extractImageId(NetworkResult<ImageDto> imageDto) {
        return imageDto.data.imageId;
    }

    /**
     * Builds the menu in this order: Remove only when there is a server image id or a cropped
     * file, Take photo only when some app handles the capture intent, and Choose photo always.
     */
    private void showAvatarOptions() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        List<DialogItem> items = new ArrayList<>();

        ImageDto image = profile.image;
        if ((image != null && !TextUtils.isEmpty(image.imageId)) || croppedUri != null) {
            items.add(new DialogItem(getString(R.string.all_button_remove), this::clearAvatar));
        }

        Intent cameraIntent = createCameraIntent(activity);
        if (cameraIntent != null) {
            items.add(new DialogItem(getString(R.string.all_button_takePhoto), dialog -> onCameraClick(activity, dialog)));
        }
        items.add(new DialogItem(getString(R.string.all_button_choosePhoto), dialog -> onGalleryClick(activity, dialog)));

        showDialog(DialogHelper.createListDialog(items, activity));
    }

    private void clearAvatar(DialogInterface dialog) {
        clearAvatarSelection();
    }

    /**
     * Clearing both the server image and the cropped file means the next save sends the profile
     * without an image.
     */
    private void clearAvatarSelection() {
        profile.image = null;
        croppedUri = null;
        Drawable drawable = DrawableUtils.getTintedDrawable(R.drawable.ic_user_avatar, R.color.icon_color_primary);
        avatarView.setImageDrawable(drawable);
    }

    /**
     * Returns null when no installed app can handle the image capture action.
     */
    private Intent createCameraIntent(Context context) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            return takePictureIntent;
        }
        return null;
    }

    private void startCamera(FragmentActivity activity) {
        Intent cameraIntent = createCameraIntent(activity);
        // Only the first emission of the CAMERA permission stream is used. It is observed on the
        // main thread because its handler starts an activity and may show dialogs. Errors are
        // logged and shown through logError.
        if (cameraIntent != null) {

            // Camera permission must be checked before opening camera
            Application.getInstance().getStorage().make(Manifest.permission.CAMERA)
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(1)
                    .toSingle()
                    .subscribe(
                            granted -> onCameraPermissionResult(activity, cameraIntent, granted),
                            EditProfileFragment::logError
                    );
        } else {
            showDialog(DialogHelper.createErrorDialogIfAdded(this, getString(R.string.camera_not_found)));
        }
    }

    private void onCameraClick(FragmentActivity activity, DialogInterface dialog) {
        startCamera(activity);
    }

    /**
     * The camera writes to a new temp file exposed through a FileProvider content Uri.
     * pendingPhotoPath keeps the plain file: form, which onActivityResult later passes to UCrop as
     * the crop source.
     */
    private void onCameraPermissionResult(FragmentActivity activity, Intent cameraIntent, Boolean granted) {
        if (granted) {

            File photoFile = TempFileUtils.createImageFile();

            if (photoFile != null) {
                pendingPhotoPath = "file:" + photoFile.getAbsolutePath();

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(activity, "com.yumasoft.ypos.tashkent.customer.provider", photoFile));

                activity.startActivityForResult(cameraIntent, AppConstants.REQUEST_IMAGE_CAPTURE);
            } else {
                showDialog(DialogHelper.createErrorDialogIfAdded(this, getString(R.string.unexpected_error_occurred)));
            }

        } else {
            // A denied permission produces an app-level error dialog and no camera launch.
            ErrorMapper.showErrorDialogFromApp(new Throwable(getString(R.string.camera_permission_is_not_granted)));
        }
    }

    /**
     * Used for failures of the permission stream: the error is logged, then shown to the user.
     */
    private static void logError(Throwable throwable) {
        Logger.logException(throwable);
        ErrorMapper.showErrorDialogFromApp(throwable);
    }

    private void onGalleryClick(FragmentActivity activity, DialogInterface dialog) {
        pickFromGallery(activity);
    }

    /**
     * The calendar works in UTC and is seeded from the given date, or from the current time when
     * the date is null. The picker takes its month and day from that calendar, while its year
     * argument is fixed at 1904.
     */
    private void showDatePicker(Date birthDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (birthDate != null) {
            calendar.setTime(birthDate);
        }

        CustomDatePickerDialog pickerDialog = new CustomDatePickerDialog(
                DeviceUtils.getThemedContext(requireContext()),
                (datePicker, year, month, day) -> onDateSet(calendar, datePicker, year, month, day),
                1904,
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                true);

        pickerDialog.setTitle("");

        DatePicker datePicker = pickerDialog.getDatePicker();
        // Dates after the current moment cannot be selected.
        datePicker.setMaxDate(new Date().getTime());

        showDialog(pickerDialog);

        pickerDialog.show();
    }

    /**
     * Reuses the picker's UTC calendar, so the hour, minute and second of the seed date, or of the
     * current time, carry over into the stored date.
     */
    private void onDateSet(Calendar calendar, DatePicker datePicker, int year, int month, int day) {
        calendar.set(year, month, day);
        setBirthDate(calendar.getTime());
    }

    /**
     * Stores the full picked date on the profile but shows it with its year replaced, as below.
     * Does nothing when hasView() is false.
     */
    private void setBirthDate(Date birthDate) {
        if (!hasView()) {
            return;
        }
        this.profile.birthDate = birthDate;

        if (birthDate != null) {

            // the displayed date always carries the year 1904
            Calendar futureCalendar = Calendar.getInstance();
            futureCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            futureCalendar.setTime(birthDate);
            futureCalendar.set(Calendar.YEAR, 1904);
            Date date = futureCalendar.getTime();

            birthDateEdit.setText(FormatHelper.formatDate(date));
        }
    }

    /**
     * On Android 13 and later with the system photo picker available, images come back through
     * pickImageLauncher with no permission request. Otherwise READ_EXTERNAL_STORAGE is requested
     * first, and onRequestPermissionsResult opens the picker once it is granted.
     */
    private void pickFromGallery(FragmentActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            GetImageContract.isPhotoPickerAvailable(requireContext())) {
            pickImageLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(GetImageContract.ImageOnly.INSTANCE)
                    .build());
        } else {
            int readExternalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, AppConstants.REQUEST_READ_STORAGE_PERMISSION);
            } else {
                Navigation.pickImage(activity);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == AppConstants.REQUEST_READ_STORAGE_PERMISSION) {
            // An empty grantResults array or a denial leaves the picker closed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Navigation.pickImage(requireActivity());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
         // Saved only while a capture is pending, under the key that onActivityCreated restores.
         if (!TextUtils.isEmpty(pendingPhotoPath)) {
            outState.putString("pending_photo_path", pendingPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * A null Uri, which logSelectedUri reports as no media selected, is only logged and starts no
     * crop.
     */
    private void onImagePicked(Uri uri) {
        logSelectedUri(uri);
        if (uri != null) {
            onActivityResult(AppConstants.REQUEST_PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(uri));
        }
    }

    private static void logSelectedUri(Uri uri) {
        if (uri != null) {
            Logger.debugWithTag("PhotoPicker", "Selected URI: " + uri);
        } else {
            Logger.debugWithTag("PhotoPicker", "No media selected");
        }
    }
}
