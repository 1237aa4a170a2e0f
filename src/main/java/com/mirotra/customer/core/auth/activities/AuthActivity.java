/*
 * Hosts the sign-in flow. AuthFragment is the first screen, and the fragments drive the flow by
 * calling the AuthHost methods here to swap screens, show progress, set the shared bottom button
 * and finish. onCreate injects the AuthService presenter through AuthComponentImpl, and getResult
 * hands that presenter out as the ServiceProvider result. The activity ends with RESULT_OK when
 * the flow succeeds, or with RESULT_CANCELED at once if an account already exists.
 */
package com.mirotra.customer.core.auth.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.auth.AuthHelper;
import com.mirotra.customer.core.auth.PosAccountNotExistsException;
import com.mirotra.customer.core.auth.fragments.AuthFragment;
import com.mirotra.customer.core.auth.fragments.ForgetPasswordFragment;
import com.mirotra.customer.core.auth.fragments.PhoneFragment;
import com.mirotra.customer.core.auth.fragments.RegisterFragment;
import com.mirotra.customer.core.auth.fragments.ResetPasswordFragment;
import com.mirotra.customer.core.auth.fragments.TermsFragment;
import com.mirotra.customer.core.auth.injection.components.AuthComponentImpl;
import com.mirotra.customer.core.auth.network.dto.RegistrationFormResponse;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.dependencies.AppComponent;
import com.mirotra.customer.core.common.helpers.DialogHelper;
import com.mirotra.customer.core.common.helpers.StringRes;
import com.mirotra.customer.core.common.helpers.ViewAnimations;
import com.mirotra.customer.core.common.helpers.ViewStateController;
import com.mirotra.customer.core.common.network.ErrorMapper;
import com.mirotra.customer.core.legal.fragments.ShowWebFragment;
import com.mirotra.customer.core.order.fragments.VerifyContactFragment;
import com.yumasoft.ypos.tashkent.customer.R;

import app.contract.ServiceProvider;

import host.AuthHost;

import legal.LegalDocumentArgs;

import modules.AuthModule;

import auth.session.AuthService;

public class AuthActivity extends com.mirotra.customer.core.base.activities.BaseActivity implements AuthHost, ServiceProvider,
        VerifyContactFragment.VerifyContactListener {

    private static final String LOG_TAG = "AuthActivity";

    public static final String EXTRA_TOKEN_TYPE = "com.example.customer.EXTRA_TOKEN_TYPE";
    public static final String EXTRA_ERROR_CLASS_SIMPLE_NAME = "error_class_simple_name";
    public static final String EXTRA_ERROR_TEXT = "error_text";

    /**
     * Back stack name given to the registration and terms screens. onBackPressed pops back to it
     * inclusively to return to the first screen.
     */
    public static final String START_SCREEN_TAG = "start_screen_tag";

    /**
     * Assigned by AuthActivityInjector when injectComponents runs in onCreate.
     */
    AuthService presenter;

    private ViewStateController contentLoader;
    Button bottomButton;
    private boolean rememberMe;

    /**
     * Builds the auth component on top of the app component, with an AuthModule bound to this
     * activity, and fills the presenter field.
     */
    protected void injectComponents(AppComponent appComponent) {
        AuthComponentImpl.newBuilder()
                .setAppDependencies(appComponent)
                .setAuthModule(new AuthModule(this))
                .build()
                .injectActivity(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showPhone(String phone) {
        setFragmentNoBackStack(PhoneFragment.newInstance(phone));
    }

    @Override
    public void onVerifyDismissed(VerifyContactFragment fragment, boolean success) {
        // Ends the flow with success whatever the success flag says.
        finishWithSuccess();
    }

    @Override
    public void showVerifyContact(boolean code) {
        // true shows verification as a dialog and registers it as an overlay. false means no
        // verification is needed, so the flow ends at once.
        if (code) {
            final VerifyContactFragment fragment = VerifyContactFragment.newInstance(true, false);
            fragment.show(getSupportFragmentManager(), "VerifyContactFragment");
            showOverlayFragment(fragment);
        } else {
            finishWithSuccess();
        }
    }

    @Override
    public void hideProgress() {
        // Both progress methods switch contentLoader between the loading view and the content
        // view, with the fade animations set in onCreate.
        contentLoader.showContent();
    }

    @Override
    public void showError(Throwable error) {
        showDialog(ErrorMapper.showErrorDialog(error, this));
    }

    @Override
    public void showProgress() {
        contentLoader.showLoading();
    }

    @Override
    public void setActionButton(String text, View.OnClickListener listener) {
        // Each call replaces the listener and the label and fades the shared button in from the
        // bottom again.
        bottomButton.setOnClickListener(listener);
        bottomButton.setText(text);
        ViewAnimations.fadeInWithAnimation(bottomButton, null, R.anim.slide_from_bottom);
    }

    @Override
    public void hideBottomButton() {
        bottomButton.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the toolbar's up arrow; onOptionsItemSelected turns a tap on it into a back
     * press.
     */
    @Override
    public void setBackButtonVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dismissKeyboard() {
        BaseFragment.hideSoftKeyboard(this);
    }

    /**
     * Only kept with the activity: no screen reads it back.
     */
    @Override
    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    @Override
    public void notifyAccountNotFound(String phone) {
        // The phone is not used. Progress is hidden first so that the error dialog is not shown
        // over the loading view.
        hideProgress();
        showError(new PosAccountNotExistsException());
    }

    @Override
    public void finishWithSuccess() {
        // RESULT_OK tells the caller that the login completed before the activity closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showRegister(RegistrationFormResponse response) {
        // Added over the first screen under START_SCREEN_TAG with fade animations, so back can pop
        // to that entry.
        addFragmentWithAnimation(RegisterFragment.newInstance(response), START_SCREEN_TAG, R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void showTerms(boolean forReading, boolean forAcceptTerms) {
        addFragmentWithAnimation(TermsFragment.newInstance(forReading, forAcceptTerms), START_SCREEN_TAG, R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void showResetPassword(String token) {
        setFragmentNoBackStack(ResetPasswordFragment.newInstance(token));
    }

    @Override
    public void showForgetPassword(boolean userNotFound) {
        setFragmentNoBackStack(ForgetPasswordFragment.newInstance(userNotFound));
    }

    @Override
    public void openLegalDocument(LegalDocumentArgs args) {
        setFragmentNoBackStack(ShowWebFragment.newInstance(args));
    }

    @Override
    public void setDimBackground(boolean dim) {
        // When dimmed, the color comes from a theme attribute; otherwise the background is
        // transparent.
        findViewById(R.id.auth_content).setBackgroundColor(dim ?
                StringRes.getColorAttr(this, R.attr.yp_auth_dim_color) : getResources().getColor(R.color.transparent));
    }

    @Override
    public AuthService getResult() {
        return presenter;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result only to the current fragment and does not call super, which is why
        // the lint check is suppressed.
        final Fragment fragment = getCurrentFragment();
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        BaseFragment.hideSoftKeyboard(this);
        final Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof ResetPasswordFragment) {
            // Two entries are popped at once, so back from the reset password screen also skips
            // the screen beneath it.
            getSupportFragmentManager().popBackStackImmediate();
            getSupportFragmentManager().popBackStackImmediate();
        } else if (currentFragment instanceof TermsFragment || currentFragment instanceof RegisterFragment) {
            // Flag 1 is POP_BACK_STACK_INCLUSIVE: it pops the START_SCREEN_TAG entry and
            // everything above it. If no such entry exists, the default back handling runs.
            if (!getSupportFragmentManager().popBackStackImmediate(START_SCREEN_TAG, 1)) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The registration form and the terms are added over the first screen and set the bottom
     * button for themselves; once they are popped, the first screen's Continue is set again.
     */
    private void onBackStackChanged() {
        if (getCurrentFragment() instanceof AuthFragment) {
            ((AuthFragment) getCurrentFragment()).setProceedButton();
        }
    }

    @Override
    protected Fragment createInitialFragment() {
        return AuthFragment.newInstance();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.auth_a;
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must happen here, before any fragment asks for the presenter through
        // getResult.
        injectComponents(Application.getAppComponent());

        contentLoader = new ViewStateController.Builder()
                .loadingView(findViewById(R.id.loading_ui))
                .contentView(findViewById(R.id.content_ui))
                .setInAnimation(R.anim.new_fade_in)
                .setOutAnimation(R.anim.new_fade_out)
                .build();

        bottomButton = findViewById(R.id.auth_bottomButton);
        // Registered so that popping the registration or terms screen restores the first screen's
        // button.
        getSupportFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(StringRes.getColorAttr(this, R.attr.yp_auth_status_bar_color));
        // Finish immediately if an account is already open
        if (AuthHelper.getAccount(this) != null) {
            setResult(RESULT_CANCELED);
            finish();
        }

        // The presence of the error class name decides whether a dialog is shown, and
        // EXTRA_ERROR_TEXT supplies its text.
        if (getIntent().getStringExtra(EXTRA_ERROR_CLASS_SIMPLE_NAME) != null) {
            showDialog(DialogHelper.createErrorDialogNoCancel(this, getIntent().getStringExtra(EXTRA_ERROR_TEXT)));
        }
    }
}
