/*
 * Runs a full-screen dialog that confirms the user's default contact with a code. It loads the
 * profile, optionally requests a code at once, counts down before a new code may be asked for, and
 * sends the entered code for confirmation. Each network call is an Rx subscription in one
 * composite that onDestroy clears, and its callbacks run on the main thread. Five boolean flags
 * track what is in progress, and updateStatus turns them into the enabled state of the request and
 * verify buttons whenever the status changes. A code arriving through the SMS user-consent flow is
 * copied into the input, and on dismissal the parent fragment or activity learns whether
 * confirmation succeeded.
 */
package com.mirotra.customer.core.order.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mirotra.customer.core.auth.external.hcaptcha.CaptchaHelper;
import com.mirotra.customer.core.base.fragments.BaseDialogFragment;
import com.mirotra.customer.core.common.AppConstants;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.utils.StringUtils;
import com.mirotra.customer.core.profile.network.dtos.Contact;
import com.mirotra.customer.core.profile.network.dtos.Profile;
import com.yumasoft.ypos.tashkent.customer.R;

import analytics.Analytics;
import api.ApiResponse;
import sms.SmsRetrieverReceiver;

import java.util.concurrent.TimeUnit;

public class VerifyContactFragment extends BaseDialogFragment {

    /**
     * Seconds the resend label counts down from; see formatCountdown and isResendAvailable.
     */
    private static final Long RESEND_SECONDS = 15L;

    public static final String TAG = "VerifyContactFragment";
    private static final String IS_OPTIONAL_ARG = "is_optional";
    private static final String ACTION_ON_CREATE_ARG = "action_on_create";

    private boolean isOptional;
    private boolean actionOnCreate;

    private Profile profile;

    /**
     * requestingCode, sendingCode and profileLoading are set when their call starts and cleared in
     * both of its callbacks. countingDown spans the countdown, and codeSent turns true after a
     * successful confirmation and is what onDismiss reports.
     */
    private boolean requestingCode;
    private boolean countingDown;
    private boolean sendingCode;
    private boolean profileLoading;
    private boolean codeSent;

    private EditText codeInput;
    private Button skipButton;
    private Button requestPinButton;
    private Button verifyButton;
    private TextView subtitleView;

    /**
     * Kept apart from subscriptions so startCountdown can cancel and replace just the countdown,
     * and onDismiss can stop it.
     */
    private rx.Subscription countdownDisposable;

    /**
     * Holds the profile, code-request and confirmation calls; cleared in onDestroy so their
     * callbacks stop arriving.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Registered on the activity in onViewCreated and unregistered in onDestroyView; null while
     * not registered.
     */
    private SmsRetrieverReceiver smsReceiver;

    /**
     * verifyImmediately makes onProfileLoaded request a code as soon as the profile arrives,
     * instead of treating one as already sent.
     */
    public static VerifyContactFragment newInstance(boolean isOptional, boolean verifyImmediately) {
        Bundle args = new Bundle();
        args.putBoolean(IS_OPTIONAL_ARG, isOptional);
        args.putBoolean(ACTION_ON_CREATE_ARG, verifyImmediately);
        VerifyContactFragment f = new VerifyContactFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful consent result is used; any other result leaves the input untouched.
        if (requestCode == SmsRetrieverReceiver.SMS_CONSENT_REQUEST && resultCode == Activity.RESULT_OK) {
            String message = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
            if (codeInput != null && message != null) {
                // Every non-digit is removed, so "Your code is 1234." becomes "1234"; any other
                // digits in the message would be kept and joined with the code.
                message = message.replaceAll("\\D+", "");
                codeInput.setText(message);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("mirotra.customer.profile.contact.confirm");

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Both default to false when absent, which gives a mandatory check with no immediate
            // code request.
            isOptional = arguments.getBoolean(IS_OPTIONAL_ARG, false);
            actionOnCreate = arguments.getBoolean(ACTION_ON_CREATE_ARG, false);
        } else {
            isOptional = false;
            actionOnCreate = false;
        }
    }

    /**
     * Returns the value of the first PHONE contact, or "" when there is none; used only to fill
     * status messages.
     */
    String getPhoneNumber(Profile profile) {
        for (Contact contact : profile.contacts) {
            if (contact.contactType == Contact.ContactType.PHONE) {
                return contact.contactValue;
            }
        }

        return "";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceST) {
        return inflater.inflate(R.layout.order_f_contact_verify, container, false);
    }

    @Override
    public void onDestroyView() {
        // The receiver is registered on the activity, so it would outlive this view; removing it
        // here also stops a recreated view from adding a second one.
        if (smsReceiver != null) {
            requireActivity().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the countdown so its ticks no longer update the dialog's button after dismissal.
        if (countdownDisposable != null) {
            countdownDisposable.unsubscribe();
            countdownDisposable = null;
        }

        VerifyContactListener listener = null;
        final Fragment parentFragment = getParentFragment();
        final FragmentActivity activity = getActivity();
        // The parent fragment takes priority over the activity; if neither implements the
        // listener, the missing callback is only logged.
        if (parentFragment instanceof VerifyContactListener) {
            listener = (VerifyContactListener) parentFragment;
        } else if (activity instanceof VerifyContactListener) {
            listener = (VerifyContactListener) activity;
        }

        if (listener != null) {
            listener.onVerifyDismissed(VerifyContactFragment.this, codeSent);
        } else {
            Logger.logException(new IllegalArgumentException("No listener found"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        final Window window = dialog.getWindow();
        if (window != null){
            // A transparent background, a full-size window and zero dim let the layout draw the
            // whole screen itself.
            window.setBackgroundDrawableResource(R.color.transparent);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0f;
            window.setAttributes(lp);
        }
    }

    @Override
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.confirm_title);
        title.setText(isOptional ? R.string.contactVerify_label_verifySkippable : R.string.contactVerify_label_verifyMandatory);

        subtitleView = view.findViewById(R.id.confirm_subtitle);
        codeInput = view.findViewById(R.id.confirm_confirmation);
        codeInput.setOnEditorActionListener(VerifyContactFragment.this::onEditorAction);

        skipButton = view.findViewById(R.id.confirm_skip);
        skipButton.setOnClickListener(VerifyContactFragment.this::onSkipClicked);

        requestPinButton = view.findViewById(R.id.confirm_requestPINButton);
        requestPinButton.setOnClickListener(VerifyContactFragment.this::onRequestPinClicked);

        verifyButton = view.findViewById(R.id.verify_button);
        verifyButton.setOnClickListener(VerifyContactFragment.this::onVerifyClicked);

        // Hides the buttons until the contact is known.
        loadProfile();

        // Starts listening for the consent SMS; a null sender number means a message from any
        // sender is offered.
        com.google.android.gms.auth.api.phone.SmsRetriever.getClient(requireContext()).startSmsUserConsent(null);

        // From Android 14 a dynamically registered receiver must declare its export flag. Older
        // versions use the overload without it. Only a sender holding SEND_PERMISSION is heard.
        smsReceiver = new SmsRetrieverReceiver(requireActivity());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            requireActivity().registerReceiver(
                    smsReceiver,
                    new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
                    com.google.android.gms.auth.api.phone.SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED
            );
        } else {
            requireActivity().registerReceiver(
                    smsReceiver,
                    new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
                    com.google.android.gms.auth.api.phone.SmsRetriever.SEND_PERMISSION, null
            );
        }
    }

    private void hideKeyboard() {
        final FragmentActivity activity = getActivity();
        // Callbacks can arrive after the fragment is detached, when there is no activity.
        if (activity == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null && inputMethodManager != null) {
            currentFocus.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // requestFeature must run before the window gets content, which is why it happens
            // here, while the dialog is being built.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Go action submits the code like the verify button does, but leaves the
        // keyboard open.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            sendCode(profile != null ? profile.getDefaultContact() : null, codeInput.getText());
            return true;
        }
        return false;
    }

    private void onSkipClicked(View v) {
        dismiss();
    }

    private void onRequestPinClicked(View v) {
        // Consent listening is restarted for the new SMS before the code is requested.
        com.google.android.gms.auth.api.phone.SmsRetriever.getClient(requireContext()).startSmsUserConsent(null);
        requestPinButton.setEnabled(false);
        hideKeyboard();
        requestCode();
        // A timer re-enables the button after AppConstants.ONE_MINUTE_MILLIS, separately from the
        // countdown.
        requestPinButton.postDelayed(this::enableRequestButton, AppConstants.ONE_MINUTE_MILLIS);
    }

    private void enableRequestButton() {
        requestPinButton.setEnabled(true);
    }

    private void onVerifyClicked(View v) {
        hideKeyboard();
        sendCode(profile != null ? profile.getDefaultContact() : null, codeInput.getText());
    }

    private void sendCode(Contact contact, @Nullable Editable code) {
        final String codeValue = code != null ? code.toString() : null;
        // Does nothing while a confirmation is in progress, when the code is empty, or when no
        // default contact is known, so repeated taps send at most one request at a time.
        if (!sendingCode && !TextUtils.isEmpty(codeValue) && contact != null) {
            sendingCode = true;
            updateStatus(requireContext().getString(R.string.contactVerify_label_codeSending));
            // The contact's value and type go with the code, and the result arrives on the main
            // thread in onCodeSent or onCodeSendFailed.
            subscriptions.add(Application.getAppComponent()
                    .getContactRepository()
                    .confirmContact2(contact.contactValue, codeValue, contact.contactType)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onCodeSent, this::onCodeSendFailed));
        }
    }

    private void onCodeSent(ApiResponse response) {
        sendingCode = false;
        // codeSent is never reset, so it stays true until onDismiss reports it.
        codeSent = true;

        updateStatus(requireContext().getString(R.string.contactVerify_label_codeSent));
        // dismiss commits a fragment transaction, which throws once the host has saved its state;
        // the error is logged instead of crashing.
        try {
            dismiss();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void onCodeSendFailed(Throwable t) {
        sendingCode = false;
        Logger.logException(t);
        updateStatus(requireContext().getString(R.string.contactVerify_label_codeSendingFailed));
        // The failure is reported both in the status line and in an error dialog, and the code
        // field keeps its text for another try.
        showDialog(ErrorMapper.showErrorDialog(t, getContext()));
    }

    private void loadProfile() {
        // A second call while a load is in progress is ignored.
        if (profileLoading) {
            return;
        }

        skipButton.setVisibility(View.GONE);
        requestPinButton.setVisibility(View.GONE);
        verifyButton.setVisibility(View.GONE);
        profileLoading = true;
        updateStatus(requireContext().getString(R.string.contactVerify_label_profileRequested));
        // doOnSuccess stores the profile before observeOn, so this.profile is already set when
        // onProfileLoaded runs and updateStatus can judge it valid.
        subscriptions.add(Application.getAppComponent()
                .getProfileRepository()
                .loadProfile(false)
                .doOnSuccess(this::storeProfile)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onProfileLoaded, this::onProfileLoadFailed));
    }

    private void storeProfile(Profile profile) {
        this.profile = profile;
    }

    private void onProfileLoaded(@Nullable Profile profile) {
        profileLoading = false;
        // Without a default contact nothing can be requested or verified, so the buttons stay
        // hidden and only the status is shown.
        if (profile == null || profile.getDefaultContact() == null) {
            updateStatus(requireContext().getString(R.string.default_contact_not_found));
            return;
        }

        skipButton.setVisibility(isOptional ? View.VISIBLE : View.GONE);
        requestPinButton.setVisibility(View.VISIBLE);
        verifyButton.setVisibility(View.VISIBLE);
        // actionOnCreate is cleared so that only the first load requests a code automatically.
        // Otherwise a code is treated as already sent and the countdown starts.
        if (actionOnCreate) {
            actionOnCreate = false;
            requestCode();
        } else {
            startCountdown();
            // The wording depends on whether the device is verified. Both messages are formatted
            // with the phone number, which is "" when the profile has no phone contact.
            int statusMessageId = (profile.isDeviceVerified)
                    ? R.string.contactVerify_label_codeRequested
                    : R.string.contact_verify_label_code_requested_is_not_verify;
            String statusMessage = requireContext().getString(statusMessageId, getPhoneNumber(profile));
            updateStatus(statusMessage);
        }

        focusAndShowKeyboard(codeInput, getContext());
    }

    private void onProfileLoadFailed(Throwable t) {
        profileLoading = false;
        Logger.logException(t);
        updateStatus(requireContext().getString(R.string.all_error_title_canGetProfile));
        showDialog(ErrorMapper.showErrorDialog(t, getContext()));
    }

    private void requestCode() {
        // Needs a loaded profile and no request in progress.
        if (requestingCode || profile == null) {
            return;
        }

        requestingCode = true;
        updateStatus(requireContext().getString(R.string.contactVerify_label_codeRequesting));
        subscriptions.add(Application.getAppComponent()
                .getProfileRepository()
                .sendConfirmationCode2(profile.getDefaultContact())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onCodeRequested, this::onCodeRequestFailed));
    }

    private void onCodeRequestFailed(Throwable t) {
        requestingCode = false;
        Logger.logException(t);
        if (t instanceof PosErrorContainer) {
            final PosErrorContainer posErrors = (PosErrorContainer) t;
            // An attempt-limit error switches to a captcha, but only when a captcha site key is
            // configured; every other failure shows the status and an error dialog.
            if (posErrors.hasAttemptLimitError() && !StringUtils.isEmpty(Application.getAppComponent().getAppSettings().getCaptchaSiteKey())) {
                showCaptcha(profile.getDefaultContact());
            } else {
                updateStatus(requireContext().getString(R.string.contactVerify_label_codeRequestingFailed));
                showDialog(ErrorMapper.showErrorDialog(t, getContext()));
            }
        } else {
            updateStatus(requireContext().getString(R.string.contactVerify_label_codeRequestingFailed));
            showDialog(ErrorMapper.showErrorDialog(t, getContext()));
        }
    }

    private void showCaptcha(Contact contact) {
        CaptchaHelper.show(requireActivity(), contact, this::onCaptchaPassed);
    }

    private void onCodeRequested(ApiResponse response) {
        requestingCode = false;
        // startCountdown sets countingDown before updateStatus recomputes the buttons, so the
        // request button comes out disabled.
        startCountdown();
        String statusMessage = requireContext().getString(R.string.contactVerify_label_codeRequested, getPhoneNumber(profile));
        updateStatus(statusMessage);
    }

    private void onCaptchaPassed() {
        requestingCode = false;
        // Formatted with "" in place of the phone number.
        String statusMessage = requireContext().getString(R.string.contactVerify_label_codeRequested, "");
        updateStatus(statusMessage);
        startCountdown();
    }

    private static void focusAndShowKeyboard(@NonNull EditText input, @Nullable Context context) {
        input.requestFocus();
        // The keyboard is shown 200 ms after focus is requested, posted on the input's message
        // queue.
        input.postDelayed(() -> showKeyboard(context, input), 200);
    }

    private static void showKeyboard(Context context, EditText input) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(input, 0);
        }
    }

    /**
     * Restarts the countdown, cancelling any running one first, so a call while counting starts
     * over. interval(0, 1 s) emits 0, 1, 2 and so on; takeUntil passes on the tick that makes
     * isResendAvailable true and then completes. With RESEND_SECONDS at 15, ticks 0 to 16 show
     * "(15)" down to "(0)" and then the plain label, after which completion runs resetResendButton
     * on the main thread.
     */
    private void startCountdown() {
        if (countdownDisposable != null) {
            countdownDisposable.unsubscribe();
        }

        countingDown = true;

        final String requestCodeString = getString(R.string.contactVerify_button_requestNewPIN);
        // ticks every second until RESEND_SECONDS have passed, then completes
        countdownDisposable = rx.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .takeUntil(VerifyContactFragment::isResendAvailable)
                .map(x -> formatCountdown(requestCodeString, x))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnTerminate(this::resetResendButton)
                .subscribe(this::setResendButtonText, Logger::logException);
    }

    private void setResendButtonText(@Nullable String text) {
        requestPinButton.setText(text);
    }

    private static String formatCountdown(String requestCodeString, Long seconds) {
        // seconds is the tick count: tick 3 gives label + " (12)", and tick 16 gives -1 and so the
        // bare label.
        long val = RESEND_SECONDS - seconds;
        return (val < 0) ? requestCodeString : requestCodeString + " (" + val + ")";
    }

    private static Boolean isResendAvailable(Long seconds) {
        // First true at tick 16, one tick after the label shows (0).
        return seconds > RESEND_SECONDS;
    }

    /**
     * Runs when the countdown completes or fails, not when it is unsubscribed.
     */
    private void resetResendButton() {
        countingDown = false;
        countdownDisposable = null;
        requestPinButton.setText(R.string.contactVerify_button_requestNewPIN);
        // An empty text leaves the subtitle as it is but still recomputes the buttons now that
        // countingDown is false.
        updateStatus("");
    }

    private void updateStatus(String text) {
        // Callbacks can land after the view is gone, when there are no live buttons to update.
        if (getView() == null) {
            return;
        }

        boolean profileInvalid = profile == null || profile.getDefaultContact() == null;
        // Request needs a valid profile and no code request, countdown or profile load in
        // progress. Verify needs a valid profile and no confirmation or profile load in progress.
        requestPinButton.setEnabled(!profileInvalid && !requestingCode && !countingDown && !profileLoading);
        verifyButton.setEnabled(!profileInvalid && !sendingCode && !profileLoading);

        if (!StringUtils.isEmpty(text)) {
            subtitleView.setText(text);
        }
    }

    /**
     * Implemented by the parent fragment or host activity to learn, on dismissal, whether a code
     * was confirmed.
     */
    public interface VerifyContactListener {
        void onVerifyDismissed(VerifyContactFragment contactFragment, boolean codeSent);
    }
}
