/*
 * Inflates auth_f_reset_password and wraps its ScrollView root together with the country code
 * picker and four layout and input pairs: phone, code, password and confirm password. inflate
 * builds the views and hands the root to bind, and bind can also be called on a tree inflated
 * elsewhere. Either way bind checks every id before the private constructor runs, so no field is
 * ever null. The binding only holds view references and keeps no other state.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.mirotra.customer.core.common.views.CountryListPicker;
import com.mirotra.customer.core.common.views.PhoneNumberEditText;
import com.yumasoft.ypos.tashkent.customer.R;

/**
 * View binding of auth_f_reset_password, the password reset form of ResetPasswordFragment: phone,
 * reset code and the new password twice.
 */
public final class ResetPasswordBinding {
  private final ScrollView rootView;

  /**
   * Required like the rest, so a layout without country_code_picker cannot be bound at all.
   */
  public final CountryListPicker countryCodePicker;

  public final TextInputLayout phoneInputLayout;

  public final PhoneNumberEditText phoneEditText;

  public final TextInputLayout codeInputLayout;

  public final TextInputEditText codeEditText;

  public final TextInputLayout passwordInputLayout;

  public final TextInputEditText passwordEditText;

  /**
   * The confirm pair is a separate set of views; nothing here compares its text with
   * passwordEditText.
   */
  public final TextInputLayout confirmPasswordInputLayout;

  public final TextInputEditText confirmPasswordEditText;

  /**
   * Private, reached only from bind once all nine children are found.
   */
  private ResetPasswordBinding(ScrollView rootView, CountryListPicker countryCodePicker,
      TextInputLayout phoneInputLayout, PhoneNumberEditText phoneEditText,
      TextInputLayout codeInputLayout, TextInputEditText codeEditText,
      TextInputLayout passwordInputLayout, TextInputEditText passwordEditText,
      TextInputLayout confirmPasswordInputLayout, TextInputEditText confirmPasswordEditText) {
    this.rootView = rootView;
    this.countryCodePicker = countryCodePicker;
    this.phoneInputLayout = phoneInputLayout;
    this.phoneEditText = phoneEditText;
    this.codeInputLayout = codeInputLayout;
    this.codeEditText = codeEditText;
    this.passwordInputLayout = passwordInputLayout;
    this.passwordEditText = passwordEditText;
    this.confirmPasswordInputLayout = confirmPasswordInputLayout;
    this.confirmPasswordEditText = confirmPasswordEditText;
  }

  /**
   * Same object as getRoot, widened to View.
   */
  public View getRootView() {
    return getRoot();
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static ResetPasswordBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the root without parent-built LayoutParams, so its layout_ attributes
    // from the XML are dropped.
    return inflate(inflater, null, false);
  }

  public static ResetPasswordBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added by hand when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.auth_f_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds these ids under a ScrollView root, not only a view made by
   * inflate.
   */
  public static ResetPasswordBinding bind(View rootView) {
    int id;
    // Each child is looked up in turn; the first one missing is named in the error below.
    missingId: {
      // Lookups run in declaration order, so with both code views missing the error names
      // code_input_layout, the earlier one.
      id = R.id.country_code_picker;
      CountryListPicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.phone_input_layout;
      TextInputLayout phoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputLayout == null) {
        break missingId;
      }

      id = R.id.phone_edit_text;
      PhoneNumberEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.code_input_layout;
      TextInputLayout codeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeInputLayout == null) {
        break missingId;
      }

      id = R.id.code_edit_text;
      TextInputEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.password_input_layout;
      TextInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.confirm_password_input_layout;
      TextInputLayout confirmPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInputLayout == null) {
        break missingId;
      }

      id = R.id.confirm_password_edit_text;
      TextInputEditText confirmPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordEditText == null) {
        break missingId;
      }

      // The cast assumes the root is a ScrollView; any other root type throws ClassCastException
      // rather than the missing-view error.
      return new ResetPasswordBinding((ScrollView) rootView, countryCodePicker, phoneInputLayout,
          phoneEditText, codeInputLayout, codeEditText, passwordInputLayout, passwordEditText,
          confirmPasswordInputLayout, confirmPasswordEditText);
    }
    // For example, a missing confirm_password_edit_text leaves id at
    // R.id.confirm_password_edit_text, and the exception message ends in
    // id/confirm_password_edit_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
