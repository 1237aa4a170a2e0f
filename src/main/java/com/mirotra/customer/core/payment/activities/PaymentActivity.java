/*
 * Runs a payment screen that hosts payment fragments in one container and switches among loading,
 * content and error views, reacting to presenter callbacks received through PaymentSource.
 * onCreate finds the views, injects the view model and presenter, asks the presenter to confirm
 * the order when no fragment is showing, and then replays any pending action. Callbacks that
 * arrive after the activity is destroyed are stored in the static pendingAction and run on the
 * next instance created. Payment runs in a service started with a pending result, and
 * onActivityResult sends its outcome to payBill or showError. The paymentInProgress flag makes
 * back presses do nothing while a payment runs.
 */
package com.mirotra.customer.core.payment.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.mirotra.customer.core.base.activities.BaseActivity;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.misc.DialogItem;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.payment.fragments.OnlinePaymentFragment;
import com.mirotra.customer.core.payment.fragments.PaymentFragment;
import com.mirotra.customer.core.payment.fragments.PaymentInstrumentFragment;
import com.mirotra.customer.core.payment.fragments.PaymentSuccessFragment;
import com.mirotra.customer.core.payment.fragments.TipsFragment;
import com.mirotra.customer.core.payment.injection.component.PaymentComponentImpl;
import com.mirotra.customer.core.payment.injection.presenter.PaymentPresenter;
import com.mirotra.customer.core.payment.models.PaymentDetailsViewModel;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentRequest;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;
import com.mirotra.customer.core.profile.fragments.AddCardFragment;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;

import activities.PaymentActivity2;

import rx.Single;

import paymentview.PaymentSource;

import rx.functions.Action1;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.order.modifiers.RefrigeratorOpener;

import ixdavik.PaymentPresenterFactory;

public class PaymentActivity extends BaseActivity implements PaymentSource, PaymentActivity2,
    AddCardFragment.CardSubmitListener, PaymentInstrumentFragment.PaymentHost {

  private static final String TAG = "PaymentActivity";

  // Replayed on the next created instance when a callback arrives after this one was destroyed.
  private static Action1 pendingAction;

  /**
   * Package-private so PaymentActivityPresenterInjector can assign it; injectDependencies sets it
   * during onCreate, so it is null before that.
   */
  PaymentPresenter presenter;

  private TextView loadingText;
  private PaymentDetailsViewModel viewModel;

  private ViewStateController stateLayout;
  private TextView errorLabel;

  /**
   * While true, onBackPressed returns at once, which also disables the error view's OK button
   * because that button calls onBackPressed.
   */
  private boolean paymentInProgress = false;

  @Override
  public boolean shouldShowNavigation() {
    return true;
  }

  private static void deliverFailure(Throwable ex, PaymentSource target) {
    target.showOrderError(ex);
  }

  @Override
  public void showMessage(String str) {
    // Only one pending action is kept, so any later callback that arrives before the next onCreate
    // replaces this one.
    if (isDestroyed()) {
      pendingAction = target -> PaymentActivity.deliverMessage(str, (PaymentSource) target);
    } else {
      loadingText.setVisibility(View.GONE);
      showFragmentReplacingHolder(PaymentFragment.createErrorFragment(str), true);
      stateLayout.showContent();
    }
  }

  @Override
  public void onCardSubmitted(PaymentRequest paymentRequest) {
    getPresenter().setPaymentInfo(paymentRequest);
  }

  @Override
  public void showPaymentMethods() {
    if (isDestroyed()) {
      pendingAction = target -> ((PaymentSource) target).showPaymentMethods();
    } else {
      // If the instrument list is already showing, it reloads in place rather than being replaced
      // by a new instance.
      if (getCurrentFragment() instanceof PaymentInstrumentFragment) {
        ((PaymentInstrumentFragment) getCurrentFragment()).loadPayments();
      } else {
        showFragmentReplacingHolder(PaymentInstrumentFragment.newInstance(), true);
      }
      detachCurrentFragment();
      stateLayout.showContent();
    }
  }

  @Override
  public void proceedWithPayment(PaymentInstrument paymentInstrument, PaymentRequest paymentRequest) {
    setTitle(R.string.payment);
    // Set before the order fetch so back presses are ignored while the payment starts; cleared
    // again only in showPaymentError.
    paymentInProgress = true;
    loadingText.setVisibility(View.VISIBLE);
    loadingText.setText(R.string.payment_process);
    hideNavigationIcon();
    // The intent needs the fetched order's id and store id, so the service cannot start until the
    // fetch succeeds; a failure in the fetch or in building the intent goes to showPaymentError.
    viewModel.fetchOrder(true, false)
        .map(order -> buildPaymentIntent(paymentInstrument, paymentRequest, order))
        .subscribe(intent -> startService(intent),
            throwable -> showPaymentError(throwable));
  }

  @Override
  public void showProgress() {
    // Each callback below that checks isDestroyed defers itself the same way and shares the same
    // single pendingAction slot.
    if (isDestroyed()) {
      pendingAction = target -> ((PaymentSource) target).showProgress();
    } else {
      removeCurrentFragment();
      stateLayout.showLoading();
    }
  }

  @Override
  public void confirmPayment() {
    if (isDestroyed()) {
      pendingAction = target -> ((PaymentSource) target).confirmPayment();
    } else {
      showFragmentReplacingHolder(PaymentFragment.createPrePaymentFragment(), true);
      stateLayout.showContent();
    }
  }

  @Override
  public void showException(Throwable ex) {
    if (isDestroyed()) {
      pendingAction = target -> PaymentActivity.deliverErrorDialog(ex, (PaymentSource) target);
    } else {
      loadingText.setVisibility(View.GONE);
      detachCurrentFragment();
      ErrorMapper.showErrorSnackbar(ex, this);
      stateLayout.showContent();
    }
  }

  @Override
  public Single getPaymentsStream() {
    // Fetches the order's store and then syncs that store's processor instruments, so the stream
    // emits the mobile option followed by the saved instruments.
    return viewModel.fetchOrderStore(true, false)
        .flatMap(store -> loadPaymentMethods(store));
  }

  @Override
  public void showOrderError(Throwable ex) {
    // The error view shows the message that ErrorMapper builds for the throwable, and its OK
    // button leads to onBackPressed.
    loadingText.setVisibility(View.GONE);
    if (isDestroyed()) {
      pendingAction = target -> PaymentActivity.deliverFailure(ex, (PaymentSource) target);
    } else {
      loadingText.setVisibility(View.GONE);
      stateLayout.showError();
      errorLabel.setText(ErrorMapper.buildErrorAlert(ex, this).getMessage());
    }
  }

  @Override
  public void onPromotedPaymentSelected(PaymentInstrument paymentInstrument,
      boolean promoCodeApplied) {
    // Placeholder instruments get no dialog; a real one gets a single-item list dialog whose
    // action removes the card through the presenter.
    if (!paymentInstrument.isPlaceholder()) {
      List<DialogItem> actions = new ArrayList<>();
      actions.add(new DialogItem(getString(R.string.remove_card), dialog ->
          removeCard(paymentInstrument, dialog)));
      showDialog(DialogHelper.createListDialog(actions, this));
    }
  }

  @Override
  public void navigateToSuccess() {
    // Vending preferences are cleared before the isDestroyed check, so this happens even when the
    // success screen is only deferred.
    RefrigeratorOpener.clearVendingPrefs();
    if (isDestroyed()) {
      pendingAction = target -> ((PaymentSource) target).navigateToSuccess();
    } else {
      loadingText.setVisibility(View.GONE);
      showFragmentReplacingHolder(PaymentSuccessFragment.Companion.newInstance(), true);
      stateLayout.showContent();
    }
  }

  @Override
  public void openWebForm(PaymentInstrument paymentInstrument) {
    // Like proceedWithPayment, this blocks back navigation; nothing in this class resets the flag
    // afterwards.
    hideNavigationIcon();
    paymentInProgress = true;
    showFragmentReplacingHolder(OnlinePaymentFragment.newInstance(), true);
    stateLayout.showContent();
  }

  @Override
  public void showPaymentError(Throwable e) {
    // Resetting the flag makes back navigation work again; the alert text then goes through
    // showMessage, which defers itself if the activity is destroyed.
    paymentInProgress = false;
    loadingText.setVisibility(View.GONE);
    Logger.errorWithTag(TAG, e.getMessage());
    showMessage(ErrorMapper.buildErrorAlert(e, this).getMessage());
  }

  @Override
  public void onPaymentSelected(PaymentInstrument instrument, boolean promoApplied) {
    getPresenter().startPayment(instrument, promoApplied);
  }

  @Override
  public PaymentDetailsViewModel getViewModel() {
    return viewModel;
  }

  @Override
  public void askForTip() {
    showFragmentReplacingHolder(TipsFragment.newInstance(), true);
    stateLayout.showContent();
  }

  @Override
  public void showFormFields(boolean hasCardNumber, boolean hasExpirationDate, boolean hasCvc,
      boolean cardNumberEnabled, boolean expirationDateEnabled, boolean cvcEnabled) {
    if (isDestroyed()) {
      pendingAction = target -> PaymentActivity.deliverFormFlags(hasCardNumber, hasExpirationDate,
          hasCvc, cardNumberEnabled, expirationDateEnabled, cvcEnabled, (PaymentSource) target);
    } else {
      showFragmentReplacingHolder(AddCardFragment.newInstance(hasCardNumber, hasExpirationDate,
          hasCvc, cardNumberEnabled, expirationDateEnabled, cvcEnabled), true);
      stateLayout.showContent();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The result comes from the pending result created in buildPaymentIntent; a missing
    // "payment_success" extra counts as failure, and in that case errorMessage may be null.
    if (requestCode == AppConstants.PAYMENT_REQUEST_CODE) {
      boolean paymentSucceeded = data.getBooleanExtra("payment_success", false);
      String errorMessage = data.getStringExtra("error_text");
      if (paymentSucceeded) {
        presenter.payBill();
      } else {
        presenter.showError(errorMessage);
      }
    }
  }

  @Override
  public void onBackPressed() {
    if (paymentInProgress) {
      return;
    }
    // Hands the previously selected instrument from the view model to the presenter before the
    // default back handling finishes the screen.
    presenter.checkPayment(viewModel.getOldPaymentInstrument().getValue());
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Switches between loading_ui, fragmentContainer and error_ui with fade animations; every
    // show* callback goes through this controller.
    stateLayout = new ViewStateController.Builder()
        .loadingView(findViewById(R.id.loading_ui))
        .contentView(findViewById(R.id.fragmentContainer))
        .errorView(findViewById(R.id.error_ui))
        .inAnimation(R.anim.new_fade_in)
        .outAnimation(R.anim.new_fade_out)
        .build();
    errorLabel = (TextView) findViewById(R.id.error_label);
    loadingText = (TextView) findViewById(R.id.loading_text);
    findViewById(R.id.error_okButton).setOnClickListener(view -> onErrorOkClicked(view));
    setNavigationIcon(R.drawable.ic_clear_black_24dp);
    // Must run before confirmOrder and the pending replay below, because both rely on presenter
    // and viewModel being set.
    injectDependencies(Application.getAppComponent());
    // Only when the container is empty, such as on a first start, does the flow begin with
    // confirmOrder; a restored fragment skips it.
    if (getCurrentFragment() == null) {
      stateLayout.showLoading();
      presenter.confirmOrder();
    }
    // The replay runs after the views and dependencies exist, and clearing the static afterwards
    // makes it run only once.
    if (pendingAction != null) {
      pendingAction.call(this);
      pendingAction = null;
    }
  }

  private void onErrorOkClicked(View view) {
    onBackPressed();
  }

  private void removeCard(PaymentInstrument instrument, DialogInterface dialog) {
    getPresenter().removeCard(instrument);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.payment_a;
  }

  @Override
  protected String getLogTag() {
    return TAG;
  }

  protected void injectDependencies(AppComponent appComponent) {
    // The view model is scoped to this activity through ViewModelProvider, and the presenter
    // factory is built with this activity as its PaymentSource.
    viewModel = new ViewModelProvider(this)
        .get(PaymentDetailsViewModel.class);
    PaymentComponentImpl.builder()
        .appComponent(appComponent)
        .presenterFactory(new PaymentPresenterFactory(this, Boolean.FALSE))
        .build()
        .injectPayment(this);
  }

  @Override
  protected Fragment createInitialFragment() {
    // No initial fragment is shown; the first content comes from presenter callbacks after
    // confirmOrder.
    return null;
  }

  @Override
  public void onEmpty() {

  }

  private Intent buildPaymentIntent(PaymentInstrument instrument, PaymentRequest request,
      OrderDto currentOrder) {
    // The tip is read when the fetched order arrives, not when the instrument was chosen.
    BigDecimal tipAmount = viewModel.getTipsAmount().getValue();
    // The pending result built with PAYMENT_REQUEST_CODE lets the payment service report back
    // through onActivityResult.
    return Navigation.createBindingPaymentIntent(this, currentOrder.orderId, currentOrder.getStoreId(),
        tipAmount, createPendingResult(AppConstants.PAYMENT_REQUEST_CODE, new Intent(), 0),
        instrument, request);
  }

  @Override
  public PaymentPresenter getPresenter() {
    return presenter;
  }

  private static void deliverErrorDialog(Throwable error, PaymentSource value) {
    value.showException(error);
  }

  private static void deliverMessage(String message, PaymentSource target) {
    target.showMessage(message);
  }

  private static void deliverFormFlags(boolean hasCardNumber, boolean hasExpirationDate,
      boolean hasCvc, boolean cardNumberEnabled, boolean expirationDateEnabled,
      boolean cvcEnabled, PaymentSource value) {
    value.showFormFields(hasCardNumber, hasExpirationDate, hasCvc, cardNumberEnabled,
        expirationDateEnabled, cvcEnabled);
  }

  private static Single loadPaymentMethods(StoreDetails storeDetails) {
    // The instruments come from the store's own payment processor, so the list depends on the
    // store attached to the order.
    return storeDetails.getPaymentProcessor().syncInstruments(storeDetails)
        .map(instruments -> buildPaymentMethods(storeDetails, (List) instruments));
  }

  // The mobile payment option always comes first, followed by the saved instruments.
  private static List buildPaymentMethods(StoreDetails storeDetails,
      List<PaymentInstrument> instruments) {
    // A null instruments list yields only the mobile entry; two saved cards give a three-item
    // list: MOBILE, card one, card two.
    List<PaymentInstrument> instruments2 = new ArrayList<>();
    BasePaymentProcessor processor = storeDetails.getPaymentProcessor();
    // The mobile entry carries the processor's type, so it matches the processor that synced the
    // saved instruments.
    instruments2.add(PaymentInstrument.ofType(OrderDto.PaymentType.MOBILE,
        processor.processorType));
    if (instruments != null) {
      instruments2.addAll(instruments);
    }
    return instruments2;
  }
}
