/*
 * Shows a payment web form for the current order and turns what happens in it into payment
 * outcomes for the hosting activity's presenter. When the view is created, the order is fetched
 * and its store's processor data is cached in fields. A form request is then built and loaded into
 * the WebView, and PaymentWebViewClient passes each page start to handleRedirect, which looks for
 * the success URL prefix or a failure page. A JavaScript bridge lets the page cancel or hand over
 * a transaction id, and an order-status listener can also complete the payment when a PAID event
 * arrives for this order. The cancel, error, success, PAID and detach paths all clear
 * successUrlPrefix, so a later redirect cannot finish the payment again.
 */
package com.mirotra.customer.core.payment.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.models.PaymentProcessorType;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.push.OrderStatusNotifier;
import com.mirotra.customer.core.common.utils.DeviceUtils;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.payment.errors.WebFormPaymentException;
import com.mirotra.customer.core.payment.injection.presenter.PaymentPresenter;
import com.mirotra.customer.core.payment.models.PaymentDetailsViewModel;
import com.mirotra.customer.core.payment.models.PaymentInstrument;
import com.mirotra.customer.core.payment.models.PaymentResult;
import com.mirotra.customer.core.payment.processors.BasePaymentProcessor;
import com.yumasoft.ypos.tashkent.customer.R;
import app.dto2.OrderStatusEvent;
import api.ApiResponse;
import rx.Single;
import activities.PaymentActivity2;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Map;

public class OnlinePaymentFragment extends BaseFragment implements OrderStatusNotifier.OrderStatusListener {

    private static final String LOG_TAG = "OnlinePaymentFragment";
    /**
     * Holds the store id, not an order number (see storeOrderData); it is passed to the processor
     * as the second identifier of every form call.
     */
    private String orderNumber;
    private String extraOrderId;
    /**
     * Substring of the success page URL; while null or empty, no success redirect is detected.
     */
    private String successUrlPrefix;
    TextView errorLabel;
    TextView loadingText;
    WebView webView;
    ViewStateController loadingState;
    private BasePaymentProcessor paymentProcessor;
    private String paymentReference;
    /**
     * Set by the JavaScript bridge from the page's orderId; handleRedirect uses it in place of the
     * found instrument for one processor type.
     */
    private String processorTransactionId;
    /**
     * Copied from usePost in loadPaymentForm, so after a POSTed form the first page start is
     * passed over without checking it against the success or failure URLs.
     */
    private boolean skipNextRedirect = true;
    private PaymentDetailsViewModel viewModel;


    /**
     * Reads tips and the chosen instrument from the shared view model and asks the order's store
     * processor to start the web form. It runs after storeOrderData in the chain, so extraOrderId
     * and orderNumber are already set.
     */
    private Single<PaymentResult> buildFinishPaymentRequest(OrderDto order) {
        BigDecimal tipsAmount = viewModel.getTipsAmount().getValue();
        PaymentInstrument instrument = viewModel.getPaymentInstrument().getValue();
        final BasePaymentProcessor processor = order.store.getPaymentProcessor();
        return processor.startPaymentForm(this.extraOrderId, this.orderNumber, tipsAmount, instrument);
    }

    /**
     * Turns the error into the alert text ErrorMapper builds for this fragment, then ends the
     * payment through showPaymentError.
     */
    private void onPaymentLoadError(Throwable err) {
        Logger.logException(err);
        showPaymentError(ErrorMapper.buildErrorAlertForFragment(err, this).message);
    }

    public static OnlinePaymentFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.payment_f);
        OnlinePaymentFragment fragment = new OnlinePaymentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Exposed to the page as the "Android" object. Its methods are called on a WebView background
     * thread rather than the main thread, which is why cancellation is posted to the view.
     */
    public class PaymentJsBridge {
        Context context;

        public PaymentJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void onCancelButton() {
            webView.post(OnlinePaymentFragment.this::onPaymentCancelled);
        }

        @JavascriptInterface
        public void getPaymentResponseFromGeideaPayment(String paymentResponseJson) {
            // Parses the JSON as a flat string-to-string map. Malformed JSON is only logged, and
            // an absent orderId key leaves processorTransactionId unchanged.
            Type stringStringMap = new TypeToken<Map<String, String>>(){}.getType();
            try {
                Map<String, String> paymentResponse = JsonUtils.fromJson(paymentResponseJson, stringStringMap);
                if (paymentResponse.containsKey("orderId")) {
                    OnlinePaymentFragment.this.processorTransactionId = paymentResponse.get("orderId");
                    Logger.debug("GetPaymentResponseFromGeideaPayment paymentProcessorTransactionId: " + processorTransactionId);
                }
            } catch (JsonSyntaxException e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Ends the in-progress flag and clears the success prefix so a late redirect is not taken as
     * success, then asks the presenter to check the payment with no instrument. This is skipped
     * once detached, because getPresenter needs the host activity.
     */
    private void onPaymentCancelled() {
        viewModel.setWebPaymentInProgress(false);
        successUrlPrefix = null;
        Logger.errorWithTag(LOG_TAG, " User cancel operation");
        Activity activity = getActivity();
        if (activity != null) getPresenter().checkPayment(null);
    }

    /**
     * Shared end point for every failure. It clears the in-progress flag and success prefix before
     * the presenter shows the reason, and the presenter call is skipped when no activity is
     * attached.
     */
    private void showPaymentError(String reason) {
        viewModel.setWebPaymentInProgress(false);
        successUrlPrefix = null;
        Logger.errorWithTag(LOG_TAG, " Error: " + reason);
        Activity activity = getActivity();
        if (activity != null) getPresenter().showError(reason);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPaymentForm(PaymentResult res) {
        viewModel.setWebPaymentInProgress(true);

        // A mismatched processor flow is only logged; the form is still loaded.
        if (paymentProcessor.getPaymentFlow() != BasePaymentProcessor.PaymentFlow.WEB_FORM) {
            Logger.logException(new NotSupportedException("Showed payment webform for processor that not supported such payment"));
        }

        this.successUrlPrefix = res.successUrlPrefix;
        // With usePost true, the page start for the POSTed form itself is skipped once in
        // handleRedirect.
        this.skipNextRedirect = res.usePost;

        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        // Client and bridge are installed before any load, so the first page start and any page
        // script already see them.
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.addJavascriptInterface(new PaymentJsBridge(getContext()), "Android");
        webView.clearCache(true);

        // Three load modes: no content loads the URL directly; content with usePost sends it as
        // the POST body (bytes in the platform default charset), e.g. "a=1&b=2"; other content is
        // rendered as HTML with the URL as its base.
        if (TextUtils.isEmpty(res.content)) {
            webView.loadUrl(res.url);
        } else {
            if (res.usePost && res.content != null) {
                webView.postUrl(res.url, res.content.getBytes());
            } else {
                webView.loadDataWithBaseURL(res.url, res.content, null, null, null);
            }
        }
    }

    /**
     * Called from every page start with the HTML captured from the last finished page, which is
     * null before the first page finishes. It returns true only for a success match, which makes
     * the client stop revealing content.
     */
    private boolean handleRedirect(String url, String pageHtml) {
        if (skipNextRedirect) {
            skipNextRedirect = false;
            return false;
        }

        // Matching is a substring test: with prefix "/done", any URL containing "/done?id=5"
        // counts as success.
        if (!TextUtils.isEmpty(successUrlPrefix) && url.contains(successUrlPrefix)) {
            Logger.debug("Redirect: " + successUrlPrefix);

            // Cleared before any async work, so a second page start on the same URL cannot start a
            // second finish.
            successUrlPrefix = null;

            loadingState.reset();
            loadingState.showLoading();

            // The instrument is read from the URL and page HTML. When none is found, nothing is
            // persisted, but the form is still finished with a null instrument.
            PaymentInstrument instrument = paymentProcessor.findInstrument(url, pageHtml);
            if (instrument != null) {
                if (instrument.processorType == PaymentProcessorType.GEIDEA) {
                    instrument = PaymentInstrument.fromId(processorTransactionId);
                }
                // Persisting is fire-and-forget: errors are only logged, and finishing does not
                // wait for it.
                paymentProcessor.persistInstrumentAsync(instrument, paymentReference)
                                .subscribe(OnlinePaymentFragment::onPaymentSaved, Logger::logException /* log but not show */);
            }

            // Success leads to onPaymentFormFinished and payBill; failure is shown through
            // showPaymentError.
            paymentProcessor.finishPaymentForm(extraOrderId, orderNumber, instrument)
                            .subscribe(this::onPaymentFormFinished, this::onFinishPaymentError);
            return true;
        }

        // A failure page shows an error but still returns false, so page-finished handling
        // continues for it. The payment it leaves in process is cancelled (Orders/CancelPayment),
        // as the processor does for a failed charge, so the order can be paid again.
        if (url.contains("/paymentFailure/")) {
            paymentProcessor.fetchProcessorKey(extraOrderId, orderNumber).subscribe(response -> Logger.debug("payment canceled"),
                    ex -> Logger.logException((Throwable) ex));
            showPaymentError("Payment failure");
        }

        return false;
    }

    /**
     * Casts the host to PaymentActivity2, so callers first check getActivity for null.
     */
    private PaymentPresenter getPresenter() {
        final PaymentActivity2 activity = (PaymentActivity2) getActivity();
        return activity.getPresenter();
    }

    private static void onPaymentSaved(PaymentInstrument instrument) {
        Logger.debug("saved");
    }

    /**
     * Reached only after the processor confirms the finished form; it hands over to the
     * presenter's bill payment.
     */
    private void onPaymentFormFinished(ApiResponse res) {
        Logger.debug("FinishPaymentForm extraOrderId: " + extraOrderId);
        viewModel.setWebPaymentInProgress(false);
        Activity activity = getActivity();
        if (activity != null) getPresenter().payBill();
    }

    private void onFinishPaymentError(Throwable err) {
        showPaymentError(err.getMessage());
    }

    /**
     * Registers this fragment for status events keyed by the order id, which is how
     * onOrderStatusChanged receives PAID updates. The store id goes into orderNumber.
     */
    private void storeOrderData(OrderDto orderDto) {
        this.extraOrderId = orderDto.orderId;
        OrderStatusNotifier.getInstance().registerKeyedListener(extraOrderId, this);
        this.orderNumber = orderDto.store.id;
        this.paymentProcessor = orderDto.store.getPaymentProcessor();
        this.paymentReference = orderDto.store.paymentProcessorHash;
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Ignores events while detached and events for other orders, comparing ids case-insensitively.
     * A PAID status completes the payment like a success redirect, and clearing the prefix keeps a
     * later redirect from finishing it again.
     */
    @Override
    public void onOrderStatusChanged(OrderStatusEvent event) {
        final Activity activity = getActivity();
        if (activity == null) return;

        if (!extraOrderId.equalsIgnoreCase(event.orderId)) return;

        if (event.payStatus == OrderDto.PaymentStatus.PAID) {
            successUrlPrefix = null;
            viewModel.setWebPaymentInProgress(false);
            getPresenter().payBill();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        successUrlPrefix = null;
        webView.destroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorLabel = (TextView) view.findViewById(R.id.error_label);
        loadingText = (TextView) view.findViewById(R.id.loading_text);
        webView = (WebView) view.findViewById(R.id.payment_webview);
        // Switches between loading, WebView content and error panes; loading stays visible until
        // the first page finishes.
        loadingState = new ViewStateController.Builder()
                .setLoadingView(view.findViewById(R.id.loading_ui))
                .setContentView(webView)
                .setErrorView(view.findViewById(R.id.error_ui))
                .setInAnimation(R.anim.new_fade_in)
                .setOutAnimation(R.anim.new_fade_out)
                .build();
        loadingState.showLoading();
        requireActivity().setTitle(R.string.payment);
        viewModel = new ViewModelProvider(requireActivity()).get(PaymentDetailsViewModel.class);
        // Fetch order, cache its data, build the form request, then load it; a failure at any step
        // goes to onPaymentLoadError.
        viewModel.fetchOrder(true, false)
                .doOnSuccess(this::storeOrderData)
                .flatMap(this::buildFinishPaymentRequest)
                .subscribe(this::loadPaymentForm, this::onPaymentLoadError);
    }

    /**
     * Holds per-load state: the last page's HTML for instrument lookup, a flag that stops retry
     * dialogs from stacking, and pageHandled, set after a success redirect.
     */
    class PaymentWebViewClient extends WebViewClient {

        private String html;
        private boolean networkErrorShown = false;
        private boolean pageHandled;

        /**
         * Only status 400 ends the payment; other HTTP errors are logged only.
         */
        private boolean isHttpErrorStatus(int code) {
            return code == 400;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.infoWithTag(LOG_TAG, "onReceivedError error from URL: " + request.getUrl().toString());
            String errorMessage;
            if (error != null) {
                errorMessage = error.getDescription() != null ? error.getDescription().toString() : "Unknown web error";
                Logger.infoWithTag(LOG_TAG, "onReceivedError error: " + error.getDescription());
            } else {
                errorMessage = "";
            }
            // Once a dialog is up, further errors are ignored. Only retry resets this flag, so
            // after cancel it stays set.
            if (networkErrorShown)
                return;
            if (error != null) {
                // Network failures are recognised by substring match on the description; any other
                // error is logged and the page stays shown.
                if (error.getDescription().toString().contains("ERR_CONNECTION_ABORTED") ||
                        error.getDescription().toString().contains("ERR_INTERNET_DISCONNECTED") ||
                        error.getDescription().toString().contains("ERR_CONNECTION_CLOSED") ||
                        error.getDescription().toString().contains("ERR_CONNECTION_FAILED") ||
                        error.getDescription().toString().contains("ERR_CONNECTION_RESET") ||
                        error.getDescription().toString().contains("ERR_CONNECTION_TIMED_OUT")) {
                    networkErrorShown = true;
                    webView.stopLoading();
                    DialogHelper.createRetryDialogWithCancel(requireContext(),
                            getString(R.string.network_error_message),
                            getString(R.string.please_check_network_connection),
                            this::onRetryConfirmed,
                            (dialog, which) -> onNetworkErrorCancelled(errorMessage, dialog, which)).show();
                }
            }
        }

        /**
         * Clears the cache and reloads the current page; the flag is reset so a repeat failure
         * shows a new dialog.
         */
        private void onRetryConfirmed(DialogInterface dialog, int which) {
            networkErrorShown = false;
            webView.clearCache(true);
            webView.reload();
        }

        /**
         * Logs the cancelled failure and ends the payment with the error text inside the network
         * error message.
         */
        private void onNetworkErrorCancelled(String errorText, DialogInterface dialog, int which) {
            Logger.logException(new WebFormPaymentException(errorText));
            showPaymentError(getString(R.string.network_error, errorText));
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Logger.infoWithTag(LOG_TAG, "onReceivedHttpError error from URL: " + request.getUrl().toString());
            String errorMessage = "";
            if (errorResponse != null) {
                // A present reason phrase gives, e.g., "code 400"; without one, the text is
                // "Unknown web error".
                if (errorResponse.getReasonPhrase() != null) {
                    errorMessage = "code " + errorResponse.getStatusCode();
                } else {
                    errorMessage = "Unknown web error";
                }
                Logger.infoWithTag(LOG_TAG, "onReceivedHttpError status code: " + errorResponse.getStatusCode() + " - " + errorMessage);
            }
            if (errorResponse != null) {
                if (isHttpErrorStatus(errorResponse.getStatusCode())) {
                    Logger.logException(new WebFormPaymentException(errorMessage));
                    showPaymentError(getString(R.string.network_error, errorMessage));
                }
            }
        }

        @SuppressLint("WebViewClientOnReceivedSslError")
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The certificate is saved to a bundle, and its encoded bytes are read back below
            // under "x509-certificate".
            Bundle savedState = SslCertificate.saveState(error.getCertificate());
            // Primary errors not listed below keep this generic message.
            int message = R.string.ssl_certificate_error;

            switch (error.getPrimaryError()) {
                case SslError.SSL_DATE_INVALID : {
                    message = R.string.notification_error_ssl_date_invalid;
                    break;
                }
                case SslError.SSL_EXPIRED : {
                    message = R.string.notification_error_ssl_expired;
                    break;
                }
                case SslError.SSL_IDMISMATCH : {
                    message = R.string.notification_error_ssl_idmismatch;
                    break;
                }
                case SslError.SSL_INVALID : {
                    message = R.string.notification_error_ssl_invalid;
                    break;
                }
                case SslError.SSL_NOTYETVALID : {
                    message = R.string.notification_error_ssl_not_yet_valid;
                    break;
                }
                case SslError.SSL_UNTRUSTED : {
                    message = R.string.notification_error_ssl_untrusted;
                    break;
                }
            }
            Logger.errorWithTag(LOG_TAG, " SSL error: " + error);
            Logger.errorWithTag(LOG_TAG, " SSL error: " + getString(message));

            // The load continues only when DeviceUtils accepts the certificate bytes; otherwise it
            // is cancelled and the mapped message is shown.
            if(DeviceUtils.isTrustedCertificate(savedState.getByteArray("x509-certificate"))) {
                handler.proceed();
            } else {
                onSslErrorCancelled(handler, message);
            }
        }

        private void onSslErrorCancelled(SslErrorHandler handler, int message) {
            handler.cancel();
            showPaymentError(getString(message));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debugWithTag(LOG_TAG, "onPageFinished " + url);
            if (!pageHandled) {
                // The callback receives the result as a JSON-encoded string, quoted and escaped,
                // and this is stored as-is for the next page start. Content is revealed on each
                // finished page until a success redirect sets pageHandled.
                view.evaluateJavascript("document.documentElement.outerHTML.toString()", this::setHtml);
                loadingState.showContent();
            }
        }

        private void setHtml(String html) {
            this.html = html;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debugWithTag(LOG_TAG, "onPageStarted " + url);
            // handleRedirect sees the HTML of the previous finished page, not of the page now
            // starting.
            if (handleRedirect(url, html)) {
                // Redirect handled, later page-finished events are ignored
                pageHandled = true;
            }
        }
    }

}
