/*
 * Runs a QR scan inside a dialog. requestCameraPermission asks for the camera permission, and only
 * a grant leads to showScanner, which builds a frame holding a ZXing scanner view, a loading
 * label, a flash button and, in some cases, a camera-switch button. Each decoded result goes to
 * apiClient, and its Single<Boolean> outcome either dismisses the dialog, schedules
 * restartScanning, or reports an error. The loadingShown flag ties submission and restart
 * together, because restartScanning acts only while a submission is outstanding. Closing the
 * dialog by the cancel button, by a back-cancel or by a dismiss stops the camera and drops the
 * scanSource subscription.
 */
package com.mirotra.customer.core.common.misc.qr;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.Result;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.DrawableUtils;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ToastUtils;
import com.mirotra.customer.core.common.misc.DialogHelper;
import com.mirotra.customer.core.common.misc.ThreadHandler;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.views.FrameLayoutParamsFactory;
import com.yumasoft.ypos.tashkent.customer.R;

import rx.Observable;
import rx.Single;
import rx.Subscription;

import rx.functions.Func1;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrScanLauncher implements CameraPermissionRequester, ZXingScannerView.ResultHandler {

  /**
   * Current torch state. toggleFlash flips it and swaps the button icon to show the opposite
   * action.
   */
  public boolean flashOn = false;

  /**
   * Called with the decoded text. submitBarcode casts its return to a Single emitting Boolean, so
   * any other return type fails with ClassCastException.
   */
  private final Func1 apiClient;
  private final BaseFragment fragment;
  private final Context context;
  /**
   * Optional trigger stream, read only in showScanner, where each emission calls restartScanning.
   * It must be set before the permission grant to take effect.
   */
  public Observable scanSource;


  /**
   * Modes 0 and 1 pick a specific title and a square viewfinder, and only mode 0 allows the
   * switch-camera button. Any other value uses a generic title.
   */
  private final int scanMode;
  /**
   * Read in onSubmitResult. When true, a rejected code restarts scanning after 1500 ms.
   */
  public boolean autoRetry;
  private final boolean continuous;

  /**
   * Index passed to startCamera. switchCamera cycles it from 0 to cameraCount - 1.
   */
  private int cameraIndex = 0;
  /**
   * Null before showScanner and after releaseResources. toggleFlash and resetCamera check it for
   * null before use.
   */
  private me.dm7.barcodescanner.core.BarcodeScannerView scannerView;
  private int cameraCount;
  private ImageView switchCameraButton;
  private ImageView flashButton;
  private AlertDialog scannerDialog;

  /**
   * Subscription to scanSource, unsubscribed in releaseResources.
   */
  private Subscription pendingSubscription;
  /**
   * True from submitBarcode until restartScanning runs. restartScanning does nothing while it is
   * false.
   */
  private boolean loadingShown;
  private TextView loadingLabel;

  /**
   * The context is captured once here. showScanner later casts it to FragmentActivity.
   */
  public QrScanLauncher(BaseFragment fragment, boolean continuous, int scanMode, Func1<String, ?> apiClient) {
    this.fragment = fragment;
    this.context = fragment.getContext();
    this.continuous = continuous;
    this.apiClient = apiClient;
    this.scanMode = scanMode;
  }

  /**
   * The cancel button, back-cancel and dismiss handlers all route to releaseResources. Closing can
   * fire more than one of them, and the nulled fields make the repeated calls no-ops.
   */
  private void onCancelButtonClick(DialogInterface dialog, int which) {
    releaseResources();
  }

  private void onDialogCancel(DialogInterface dialog) {
    releaseResources();
  }

  private void onDialogDismiss(DialogInterface dialog) {
    releaseResources();
  }

  /**
   * Runs once the dialog is on screen. It re-lays out the frame so the scanner view is measured
   * inside the shown dialog, then starts the default camera.
   */
  private void onDialogShow(ViewGroup viewGroup, DialogInterface dialog) {
    viewGroup.requestLayout();
    scannerView.forceLayout();
    scannerView.startCamera();
  }

  /**
   * Stops the camera and drops the trigger subscription. Nulling both fields makes a second call
   * harmless.
   */
  private void releaseResources() {
    if (scannerView != null) {
      scannerView.stopCamera();
      scannerView = null;
    }

    if (pendingSubscription != null) {
      pendingSubscription.unsubscribe();
      pendingSubscription = null;
    }
  }

  /**
   * Cycles cameras round-robin. With cameraCount 2, index 0 becomes 1, then 1 wraps back to 0.
   */
  private void switchCamera() {
    scannerView.stopCamera();
    cameraIndex++;
    if (cameraIndex == cameraCount) cameraIndex = 0;
    scannerView.startCamera(cameraIndex);
  }

  private void showScanner() {
    if (scanSource != null) {
      pendingSubscription = scanSource.subscribe(this::onScanTriggered);
    }

    ViewGroup viewGroup = new ViewfinderFrameLayout(context);

    // With no camera, a toast is shown and no dialog is built.
    cameraCount = Camera.getNumberOfCameras();
    if (cameraCount == 0) {
      ToastUtils.showLongMessage(fragment.getActivity(), R.string.no_camera_found);
      return;
    }

    scannerView = new ZXingScannerView(context);
        scannerView.setShouldScaleToFill(false);
    scannerView.setLaserEnabled(false);

    int titleResId;
    switch (scanMode) {
      case 1:
        titleResId = R.string.scan_refrigerator;
        scannerView.setSquareViewFinder(true);
        break;

      case 0:
        titleResId = R.string.scan_table;
        scannerView.setSquareViewFinder(true);
        break;

      default:
        titleResId = R.string.scan_something;
    }

    // The scanner fills the width. The loading label is added after it, so it draws on top,
    // centered.
    viewGroup.addView(scannerView, FrameLayoutParamsFactory.createFrame(MATCH_PARENT, (float) WRAP_CONTENT));

    loadingLabel = (TextView) LayoutInflater.from(context)
        .inflate(R.layout.loading_ui_label_only, viewGroup, false);
    loadingLabel.setTextColor(Color.WHITE);
    loadingLabel.setVisibility(View.GONE);
    viewGroup.addView(loadingLabel,
        FrameLayoutParamsFactory.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));

    // Camera switching is offered only in mode 0 and only when more than one camera exists.
    if (cameraCount > 1 && scanMode == 0) {
      switchCameraButton = new ImageView(context);
      switchCameraButton.setImageResource(R.drawable.ic_switch_camera_white_36);
      switchCameraButton.setScaleType(ImageView.ScaleType.CENTER);
      switchCameraButton.setBackgroundResource(DrawableUtils.getThemeResourceId(context, androidx.appcompat.R.attr.selectableItemBackgroundBorderless));
      switchCameraButton.setOnClickListener(this::onSwitchCameraClick);

      ViewGroup.LayoutParams switchBtnLayoutParams = FrameLayoutParamsFactory
          .createFrame(56, 56f, Gravity.TOP | Gravity.END, 0f, 20f, 20f, 0f);
      viewGroup.addView(switchCameraButton, switchBtnLayoutParams);
    }

    flashButton = new ImageView(context);
    flashButton.setImageDrawable(DrawableUtils.loadDrawable(R.drawable.ic_flashlight_on, null));
    flashButton.setScaleType(ImageView.ScaleType.CENTER);
    flashButton.setBackgroundResource(DrawableUtils.getThemeResourceId(context, androidx.appcompat.R.attr.selectableItemBackgroundBorderless));
    flashButton.setOnClickListener(this::onFlashClick);

    ViewGroup.LayoutParams toggleFlashBtnLayoutParams = FrameLayoutParamsFactory
        .createFrame(48, 48f, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0f, 0f, 0f, 50f);

    viewGroup.addView(flashButton, toggleFlashBtnLayoutParams);

    // scannerView is typed as the base BarcodeScannerView, so the result handler can only be set
    // after the cast. The else branch only logs and shows an error, and the dialog is still built.
    if (scannerView instanceof ZXingScannerView) {
      ZXingScannerView zbarView = (ZXingScannerView) scannerView;
      zbarView.setResultHandler(this);
    } else {
      Throwable error = new Throwable("Unexpected internal error: corrupted barcode-ui state");
      Logger.logException(error);
      ErrorMapper.showErrorDialogFromApp(error);
    }

    // Cancel is wired as the positive button. The cancel and dismiss listeners both release the
    // camera.
    scannerDialog = new DialogHelper
        .DialogBuilder(context)
        .setTitleRes(titleResId)
        .setCustomView(viewGroup)
        .setHeight(WRAP_CONTENT)
        .setWidth(MATCH_PARENT)
        .setPositiveButton(R.string.cancel, this::onCancelButtonClick)
        .setOnCancelListener(this::onDialogCancel)
        .setOnDismissListener(this::onDialogDismiss)
        .create();

    // The show listener passes viewGroup to onDialogShow, so the camera starts only once the
    // dialog is displayed.
    scannerDialog.setOnShowListener(dialog -> onDialogShow(viewGroup, dialog));

    Window window = scannerDialog.getWindow();
    Drawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
    window.setBackgroundDrawable(colorDrawable);

    // The context must be an FragmentActivity. Showing a dialog on a finishing activity is skipped.
    FragmentActivity activity = (FragmentActivity) context;
    if (!activity.isFinishing()) {
      scannerDialog.show();
    }
  }

  /**
   * Any scanSource emission counts as a restart request, and its value is ignored.
   */
  private void onScanTriggered(@SuppressWarnings("unused") Object o) {
    restartScanning();
  }

  private void onSwitchCameraClick(@SuppressWarnings("unused") View view) {
    switchCamera();
  }

  private void onFlashClick(@SuppressWarnings("unused") View view) {
    toggleFlash();
  }

  /**
   * No-op once the scanner is released. The icon shows the next action, so flashlight-off appears
   * while the torch is on.
   */
  private void toggleFlash() {
    if (scannerView == null) return;
    flashOn = !flashOn;
    scannerView.setFlash(flashOn);

    if (flashOn) {
      flashButton.setImageDrawable(DrawableUtils.loadDrawable(R.drawable.ic_flashlight_off, null));
    } else {
      flashButton.setImageDrawable(DrawableUtils.loadDrawable(R.drawable.ic_flashlight_on, null));
    }
  }

  /**
   * Restarts camera 0, but only if a scanner is live and a camera exists.
   */
  public void resetCamera() {
    if (scannerView != null && cameraCount > 0) {
      scannerView.stopCamera();
      scannerView.startCamera(0);
    }
  }

  /**
   * Acts only while the dialog shows and a submission is pending, so triggers during live scanning
   * are ignored. It resumes the preview with this handler, clears the flag, and fades the label
   * out before hiding it.
   */
  public void restartScanning() {
    if (scannerDialog != null && scannerDialog.isShowing() && loadingShown) {
      if (scannerView instanceof ZXingScannerView) {
        ZXingScannerView zbarView = (ZXingScannerView) scannerView;
        zbarView.resumeCameraPreview(this);
      } else {
        Throwable error = new Throwable("Unexpected internal error: corrupted barcode-ui state");
        Logger.logException(error);
        ErrorMapper.showErrorDialogFromApp(error);
      }
      loadingShown = false;
      loadingLabel.animate().alpha(0f).withEndAction(this::hideLoadingLabel).start();
    }
  }

  /**
   * ZXing callback for a decoded result. The text goes straight to submission.
   */
  @Override
  public void handleResult(Result rawResult) {
    submitBarcode(rawResult.getText());
  }

  /**
   * Fades in the loading label, marks the submission as pending and hands the apiClient call to
   * fragment.track. Example: a decoded "T7" leads to apiClient.call("T7"). A result of true
   * dismisses the dialog, while false waits for autoRetry or an external restart.
   */
  private void submitBarcode(String text) {
    loadingLabel.setVisibility(View.VISIBLE);
    loadingLabel.setAlpha(0f);
    loadingLabel.animate().alpha(1f).start();
    loadingShown = true;
    fragment.track(((Single) apiClient.call(text))
        .subscribe(valid -> onSubmitResult((Boolean) valid), error -> onSubmitError((Throwable) error)));
  }

  /**
   * A valid code dismisses the dialog, which triggers releaseResources. An invalid code retries
   * after 1500 ms, but only with autoRetry. Both branches require the dialog to still be showing.
   */
  private void onSubmitResult(Boolean valid) {
    if (valid && scannerDialog.isShowing()) {
      scannerDialog.dismiss();
    } else if (autoRetry && scannerDialog.isShowing()) {
      new ThreadHandler(Looper.getMainLooper()).postDelayed(this::restartScanning, 1500);
    }
  }

  /**
   * While the dialog is up, an error schedules a restart after 800 ms regardless of autoRetry. The
   * error is then logged and passed to ErrorMapper together with the fragment.
   */
  private void onSubmitError(Throwable throwable) {
    if (scannerDialog.isShowing()) {
      new ThreadHandler(Looper.getMainLooper()).postDelayed(this::restartScanning, 800);
    }
    Logger.logException(throwable);
    ErrorMapper.showErrorDialogIfVisible(throwable, fragment);
  }

  /**
   * End action of the fade-out, so the label stops taking layout space only after it has become
   * transparent.
   */
  private void hideLoadingLabel() {
    loadingLabel.setVisibility(View.GONE);
  }

  /**
   * Takes only the first permission result, delivered on the main thread. doOnSuccess reports a
   * refusal before subscribe opens the scanner on a grant, and any stream errors are logged and
   * shown.
   */
  @Override
  public void requestCameraPermission() {
    Application.getInstance().getStorage().make(Manifest.permission.CAMERA)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .limit(1)
        .toSingle()
        .doOnSuccess(granted -> onCameraPermissionResult(granted))
        .subscribe(granted -> onCameraPermissionGranted(granted), throwable -> reportError(throwable));
  }

  /**
   * A refusal is only reported here. The next stage opens the scanner only when granted.
   */
  private void onCameraPermissionResult(Boolean granted) {
    if (!granted) {
      ErrorMapper.showErrorDialogFromApp(new Throwable(context.getString(R.string.camera_permission_is_not_granted)));
    }
  }

  private void onCameraPermissionGranted(Boolean granted) {
    if (granted) {
      showScanner();
    }
  }

  private static void reportError(Throwable throwable) {
    Logger.logException(throwable);
    ErrorMapper.showErrorDialogFromApp(throwable);
  }

  /**
   * Does nothing if the dialog was never built. Dismissing a shown dialog runs the dismiss
   * listener, and so releaseResources.
   */
  public void dismissDialog() {
    if (scannerDialog != null) {
      scannerDialog.dismiss();
    }
  }
}
