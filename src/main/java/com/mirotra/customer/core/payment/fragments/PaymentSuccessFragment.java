/*
 * Shows the confirmation screen after a successful payment, reading the order number, price, store
 * and scheduled time from the activity-scoped PaymentDetailsViewModel. onViewReady looks up the
 * views first. onViewCreated then builds the loading controller, shows it, obtains the shared
 * ViewModel and calls observeViewModel. That method registers LiveData observers tied to the view
 * lifecycle, sets the fixed texts and the OK handler, hides the loader and plays the success icon.
 * Observers write into the view fields and null-check each one, so a layout lacking an id just
 * leaves that part untouched. Pressing OK opens the main screen on the order history tab.
 */
package com.mirotra.customer.core.payment.fragments;

import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Navigation;
import com.mirotra.customer.core.common.helpers.ViewAnimations;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.models.ScreenType;
import com.mirotra.customer.core.payment.models.PaymentDetailsViewModel;
import com.mirotra.customer.core.store.network.dtos.StoreDetails;
import com.yumasoft.ypos.tashkent.customer.R;
import analytics.Analytics;

import java.io.IOException;
import java.util.Date;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class PaymentSuccessFragment extends BaseFragment {
  /**
   * Single factory holder; Companion.newInstance builds the fragment with its layout id argument.
   */
  public static final Companion Companion = new Companion();

  private final String screenTag;

  private TextView priceView;

  private TextView titleView;

  private ImageView statusIcon;

  private Button okButton;

  private TextView customTextView;

  private LinearLayout approximateLayout;

  private TextView approximateDateView;

  private TextView approximateTimeView;

  /**
   * Obtained through ViewModelProvider(activity), so it is the instance shared by the host
   * activity. It stays null until onViewCreated.
   */
  private PaymentDetailsViewModel viewModel;

  /**
   * Built in onViewCreated over the loading_ui and content_ui views. It is shown there and hidden
   * at the end of observeViewModel.
   */
  private ViewStateController loadingController;

  /**
   * Visibility value passed to setVisibility when the store has no tenant; the other hide paths
   * pass View.GONE directly.
   */
  private static final int hiddenVisibility = 8;

  public final ViewStateController getLoadingController() {
    return loadingController;
  }

  public final void setLoadingController(ViewStateController controller) {
    loadingController = controller;
  }

  /**
   * Static accessor so ApproximateTimeObserver, a separate class, can read the private time view.
   * It returns null before onViewReady has run.
   */
  public static final TextView approximateTimeViewOf(PaymentSuccessFragment fragment) {
    return fragment.approximateTimeView;
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * Stores the layout resource id under layoutIdArg in a new argument bundle, then attaches the
     * bundle to a fresh fragment.
     */
    public final PaymentSuccessFragment newInstance() {
      Bundle bundle = new Bundle();
      bundle.putInt("layoutIdArg", R.layout.order_f_payment_success);
      PaymentSuccessFragment fragment = new PaymentSuccessFragment();
      fragment.setArguments(bundle);
      return fragment;
    }
  }

  public PaymentSuccessFragment() {
    screenTag = "PaymentSuccessFragment";
  }

  @Override
  protected String getLogTag() {
    return screenTag;
  }

  /**
   * Starts the main screen on the HISTORY screen type through Navigation; the OK button triggers
   * it.
   */
  private void navigateToHistory() {
    Navigation.startMainWithProfile(getActivity(), ScreenType.HISTORY);
  }

  @Override
  protected void onViewReady(View root) {
    // Each lookup casts to the view type expected at that id, so a view of another type there
    // throws ClassCastException.
    priceView = (TextView) findView(R.id.price);
    // It only resolves if the inflated layout uses this id.
    titleView = (TextView) findView(R.id.title);
    statusIcon = (ImageView) findView(R.id.status_ok);
    okButton = (Button) findView(R.id.button);
    customTextView = (TextView) findView(R.id.custom_text);
    approximateLayout = (LinearLayout) findView(R.id.approximate);
    approximateDateView = (TextView) findView(R.id.approximate_date);
    approximateTimeView = (TextView) findView(R.id.approximate_time);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    Analytics.trackScreen("mirotra.customer.payment.details");
    // The show() below is paired with the hide() at the end of observeViewModel, and
    // observeViewModel runs synchronously within this same call.
    loadingController = new ViewStateController.Builder()
            .loadingView(view.findViewById(R.id.loading_ui))
            .contentView(view.findViewById(R.id.content_ui))
            .fadeInAnimation(R.anim.new_fade_in)
            .fadeOutAnimation(R.anim.new_fade_out)
            .build();
    if (loadingController != null) {
        loadingController.show();
    }
    // requireActivity throws IllegalStateException when the fragment is not attached. Scoping by
    // activity yields the same ViewModel instance that other fragments of that activity get.
    FragmentActivity activity = requireActivity();
    viewModel = new ViewModelProvider(activity)
            .get(PaymentDetailsViewModel.class);
    observeViewModel();
  }

  private void observeViewModel() {
      if (viewModel != null)  {
          LiveData titleData = viewModel.orderNumberText;
          if (titleData != null) {
              // Observers are bound to the view lifecycle, so LiveData stops delivering when the
              // view is destroyed and delivers the latest value once the view becomes active.
              LifecycleOwner owner = getViewLifecycleOwner();
              final class TitleObserver extends Lambda implements Function1 {
                  /**
                   * The order number text becomes the activity title, not titleView; titleView
                   * gets the fixed order_success string below.
                   */
                  public void update(String s) {
                      requireActivity().setTitle(s);
                  }

                  @Override
                  public Object invoke(Object o) {
                      update((String) o);
                      return Unit.INSTANCE;
                  }

                  TitleObserver() {
                      super(1);
                  }
              }
              final Function1 observer = new TitleObserver();
              titleData.observe(owner, new FunctionObserver(observer));
          }
      }

      if (titleView != null) {
          titleView.setText(getString(R.string.order_success));
      }

      if (viewModel != null) {
          LiveData priceData = viewModel.priceText;
          if (priceData != null) {
              LifecycleOwner owner = getViewLifecycleOwner();
              final class PriceObserver extends Lambda implements Function1 {
                  public void update(String s) {
                      TextView priceTextView = priceView;
                      if (priceTextView != null) {
                          priceTextView.setText(s);
                      }
                  }

                  @Override
                  public Object invoke(Object o) {
                      update((String) o);
                      return Unit.INSTANCE;
                  }

                  PriceObserver() {
                      super(1);
                  }
              }
              final Function1 observer = new PriceObserver();
              priceData.observe(owner, new FunctionObserver(observer));
          }
      }

      if (viewModel != null) {
          LiveData details = viewModel.store;
          if (details!= null) {
              LifecycleOwner owner = getViewLifecycleOwner();
              final class ReceiptTextObserver extends Lambda implements Function1 {
                  /**
                   * Both the store and its tenant must be present to show the tenant name.
                   * Otherwise the custom text view is hidden.
                   */
                  public void update(StoreDetails storeDetails) {
                      if ((storeDetails != null && storeDetails.tenant != null) != false) {
                          TextView txt = customTextView;
                          if (txt != null) {
                              txt.setText(storeDetails.tenant.name);
                          }
                          txt = customTextView;
                          if (txt != null) {
                              ViewAnimations.fadeIn(txt, null);
                          }
                      } else {
                          TextView txt = customTextView;
                          if (txt != null) {
                              txt.setVisibility(hiddenVisibility);
                          }
                      }
                  }

                  @Override
                  public Object invoke(Object o) {
                      update((StoreDetails)o);
                      return Unit.INSTANCE;
                  }

                  ReceiptTextObserver() {
                      super(1);
                  }
              }
              final Function1 observer = new ReceiptTextObserver();
              details.observe(owner, new FunctionObserver(observer));
          }
      }

      if (viewModel != null) {
          LiveData scheduledData = viewModel.scheduledDate;
          if (scheduledData != null) {
              LifecycleOwner owner = getViewLifecycleOwner();
              final class ApproximateDateObserver extends Lambda implements Function1 {
                  public void update(Date date) {
                      // A null scheduled date hides the whole approximate block, so the date and
                      // the time disappear together.
                      if (date == null) {
                          LinearLayout approximateLayout = PaymentSuccessFragment.this.approximateLayout;
                          if (approximateLayout != null) {
                              approximateLayout.setVisibility(View.GONE);
                          }
                      } else {
                          LinearLayout approximateLayout2 = PaymentSuccessFragment.this.approximateLayout;
                          if (approximateLayout2 != null) {
                              approximateLayout2.setVisibility(View.VISIBLE);
                          }
                          TextView approximateDateView = PaymentSuccessFragment.this.approximateDateView;
                          if (approximateDateView != null) {
                              approximateDateView.setText(FormatHelper.formatDateOnly(date, false));
                          }
                          // Binds the time text to this date: ApproximateTimeObserver formats each
                          // scheduledMinutes value against it.
                          viewModel.scheduledMinutes.observe(getViewLifecycleOwner(), new FunctionObserver(new ApproximateTimeObserver(PaymentSuccessFragment.this, date)));
                      }
                  }

                  @Override
                  public Object invoke(Object o) {
                      update((Date) o);
                      return Unit.INSTANCE;
                  }

                  ApproximateDateObserver() {
                      super(1);
                  }
              }
              final Function1 observer = new ApproximateDateObserver();
              scheduledData.observe(owner, new FunctionObserver(observer));
          }
      }

      // The label and the click handler are set after the observers are registered, still before
      // the loader is hidden.
      if (okButton != null) {
          okButton.setText(R.string.ok_button_text);
      }

      if (okButton != null) {
          okButton.setOnClickListener((v) -> {
              onOkClicked(this, v);
          });
      }

      if (loadingController != null) {
          loadingController.hide();
      }

      ImageView statusView;
      // ImageDecoder and AnimatedImageDrawable need API 28 (Android P). Older devices get the
      // static ic_success icon with the same success tint.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          Resources res = getResources();
          ImageDecoder.Source source = ImageDecoder.createSource(res, R.drawable.ic_success_anim);
          Drawable animationDrawable;
          try {
              animationDrawable = ImageDecoder.decodeDrawable(source);
          } catch (IOException e) {
              // decodeDrawable declares IOException. sneakyThrow rethrows it as is without a
              // checked declaration, and the throw keyword tells the compiler this branch ends, so
              // animationDrawable is definitely assigned after the try.
              throw sneakyThrow(e);
          }
          // Throws NullPointerException with this message if decodeDrawable returned null.
          Intrinsics.checkNotNullExpressionValue(animationDrawable, "decodeDrawable(ImageDeco…rawable.ic_success_anim))");
          statusView = statusIcon;
          if (statusView  != null) {
              statusView.setImageDrawable(animationDrawable);
          }

          AnimatedImageDrawable animatedImageDrawable;
          // The drawable counts as animated only when it decodes to an AnimatedImageDrawable, and
          // each of the three steps below checks the type again. A plain drawable is therefore
          // shown without tint or animation.
          if (animationDrawable instanceof AnimatedImageDrawable) {
              animatedImageDrawable = (AnimatedImageDrawable)animationDrawable;
          } else {
              animatedImageDrawable = null;
          }

          if (animatedImageDrawable != null) {
              // A repeat count of 0 makes the animation play once.
              animatedImageDrawable.setRepeatCount(0);
          }

          if (animationDrawable instanceof AnimatedImageDrawable) {
              animatedImageDrawable = (AnimatedImageDrawable) animationDrawable;
          } else {
              animatedImageDrawable = null;
          }

          if (animatedImageDrawable  != null) {
              // SRC_ATOP keeps the drawable's shape and alpha while painting its visible pixels in
              // the success color.
              animatedImageDrawable.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.color_success_payment), PorterDuff.Mode.SRC_ATOP);
          }

          if (animationDrawable instanceof AnimatedImageDrawable) {
              animatedImageDrawable = (AnimatedImageDrawable) animationDrawable;
          } else {
              animatedImageDrawable = null;
          }

          if (animatedImageDrawable != null) {
              animatedImageDrawable.start();
          }
      } else {
          statusView = statusIcon;
          if (statusView != null) {
              statusView.setImageResource(R.drawable.ic_success);
          }

          statusView = statusIcon;
          if (statusView != null) {
              statusView.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_success_payment), PorterDuff.Mode.SRC_ATOP);
          }
      }

      // Title and price fade in last, after the icon is set up.
      if (titleView != null) {
          ViewAnimations.fadeIn(titleView, null);
      }

      if (priceView  != null) {
          ViewAnimations.fadeIn(priceView, null);
      }
  }

  /**
   * Static helper that takes the fragment as a parameter; the OK button's lambda passes this.
   */
  private static final void onOkClicked(PaymentSuccessFragment this$0, View v) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      this$0.navigateToHistory();
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
  }
}
