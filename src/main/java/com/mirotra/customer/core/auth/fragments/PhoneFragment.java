/*
 * A BaseFragment screen driven by its host activity: the host, an AuthHost, owns the progress,
 * action and back buttons, and sign-in goes through the AuthService the activity provides. The
 * phone arrives in the arguments. The code request calls the auth repository directly and only
 * retitles the form. Both submit paths, the action button and the keyboard's Go, meet in
 * submitCode.
 */
package com.mirotra.customer.core.auth.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.FormatHelper;
import com.mirotra.customer.core.common.helpers.Validators;
import com.yumasoft.ypos.tashkent.customer.R;

import api.ApiResponse;
import app.contract.ServiceProvider;
import auth.session.AuthService;
import host.AuthHost;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Second step of the phone sign-in: the phone found by the first step is shown, and the account's
 * password, or a one-time code the server texts on request, is typed to sign in.
 */
public class PhoneFragment extends BaseFragment {
    private static final String TAG = "PhoneFragment";

    private TextView phoneLabel;
    private TextInputLayout codeLayout;
    private EditText codeInput;
    private String phone;

    /**
     * The layout id and the phone go into the arguments, which Android keeps across recreation;
     * onViewCreated reads the phone back under the same key.
     */
    public static Fragment newInstance(String phone) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.auth_f_phone);
        args.putString("phone_number", phone);
        PhoneFragment fragment = new PhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onViewReady(View view) {
        phoneLabel = findView(R.id.auth_phoneLabel);
        codeLayout = findView(R.id.auth_codeLayout);
        codeInput = findView(R.id.auth_codeInput);
        setOnClickListenerById(R.id.auth_requestCode, this::onRequestCodeClick);
        setOnClickListenerById(R.id.auth_forgetPassword, this::onForgetPasswordClick);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was made without newInstance's arguments.
        phone = requireArguments().getString("phone_number");
        // phoneLabel must already be bound by onViewReady when this line runs.
        phoneLabel.setText(FormatHelper.formatPhoneNumber(phone));

        // The host's single action button is pointed at this screen's sign-in while the screen
        // shows.
        getAuthHost().setActionButton(getString(R.string.sign_in_button), this::onSignInClick);
        getAuthHost().hideProgress();
        getAuthHost().setBackButtonVisible(true);

        codeInput.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * These casts throw ClassCastException if the host activity does not implement AuthHost or
     * ServiceProvider.
     */
    private AuthHost getAuthHost() {
        return (AuthHost) requireActivity();
    }

    private AuthService getAuthService() {
        return ((ServiceProvider) requireActivity()).getResult();
    }

    private void onSignInClick(View v) {
        submitCode();
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's Go action submits; returning true consumes it, while false leaves
        // any other action to the default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submitCode();
            return true;
        }
        return false;
    }

    /**
     * The password and the texted code go the same way: the server takes either as the password.
     */
    private void submitCode() {
        // Surrounding spaces are trimmed, so a code made only of spaces counts as empty.
        String code = codeInput.getText().toString().trim();
        String error = Validators.checkRequired(code);
        // An error text from the validator stops here: it is shown on the field and no request is
        // sent.
        if (error != null) {
            codeLayout.setErrorEnabled(true);
            codeLayout.setError(error);
            return;
        }
        codeLayout.setErrorEnabled(false);
        getAuthHost().showProgress();
        onSearchSubmitted();
        // The null is the captcha answer; CaptchaHelper.showError makes this same call with a
        // token.
        getAuthService().signInWithCode(requireActivity(), phone, code, null);
    }

    private void onRequestCodeClick(View v) {
        getAuthHost().showProgress();
        // The request is handed to track, and observeOn brings the result to the main thread,
        // where the views are changed.
        track(Application.getInstance().getAuthRepository().sendPasswordBySms(phone, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCodeSent, this::onCodeRequestFailed));
    }

    private void onCodeSent(ApiResponse response) {
        getAuthHost().hideProgress();
        // After the code is sent, the label names the phone it went to and the field's hint
        // becomes the confirmation code; the same field and submitCode then carry the code.
        phoneLabel.setText(getString(R.string.contactVerify_label_codeRequested, FormatHelper.formatPhoneNumber(phone)));
        codeLayout.setHint(getString(R.string.confirmation_code));
        focusAndShowKeyboard(codeInput);
    }

    private void onCodeRequestFailed(Throwable error) {
        // Progress is hidden before the error is shown, so the form is usable again.
        getAuthHost().hideProgress();
        getAuthHost().showError(error);
    }

    /**
     * The keyboard is dismissed before the host switches to the forgotten-password step.
     */
    private void onForgetPasswordClick(View v) {
        getAuthHost().dismissKeyboard();
        getAuthHost().showForgetPassword(false);
    }
}
