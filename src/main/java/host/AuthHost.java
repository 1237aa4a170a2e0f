/*
 * The calls fall into two kinds. Screen chrome covers progress, errors, the action button, the
 * back button, dimming and the keyboard. The steps to show next cover phone, registration, terms,
 * password recovery and reset, contact check and legal pages. finishWithSuccess ends the flow.
 * AuthModule carries one host, and SessionModule hands that host to each AuthService it builds.
 */
package host;

import android.content.Context;
import android.view.View;

import com.mirotra.customer.core.auth.network.dto.RegistrationFormResponse;

import legal.LegalDocumentArgs;

/**
 * The screen that hosts the auth steps: the auth fragments drive its bottom button, progress and
 * back button through it, and AuthService reports each request's outcome to it.
 */
public interface AuthHost {
    Context getContext();

    void showProgress();

    void hideProgress();

    void showError(Throwable error);

    void setActionButton(String text, View.OnClickListener listener);

    void hideBottomButton();

    void setBackButtonVisible(boolean visible);

    void setDimBackground(boolean dim);

    void dismissKeyboard();

    void openLegalDocument(LegalDocumentArgs args);

    void showPhone(String phone);

    void showRegister(RegistrationFormResponse response);

    void showTerms(boolean forReading, boolean forAcceptTerms);

    void showForgetPassword(boolean userNotFound);

    void showResetPassword(String phone);

    void showVerifyContact(boolean code);

    void finishWithSuccess();

    void setRememberMe(boolean rememberMe);

    void notifyAccountNotFound(String phone);
}
