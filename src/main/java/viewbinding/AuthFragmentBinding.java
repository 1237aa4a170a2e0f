/*
 * Finds the auth page's views by id once and keeps them as final fields, so the fragment can read
 * them without further lookups. inflate builds the layout and passes its root to bind. bind checks
 * each required child in a fixed order. It either returns a binding holding all of them or throws
 * for the first missing id.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputLayout;

import com.mirotra.customer.core.common.views.CountryListPicker;
import com.mirotra.customer.core.common.views.PhoneNumberEditText;
import com.yumasoft.ypos.tashkent.customer.R;

/**
 * View binding of auth_f, the phone sign-in page of AuthFragment: the country picker, the phone
 * field and the legal texts.
 */
public final class AuthFragmentBinding {
  /**
   * The type is ScrollView because bind casts the given root to it. A root of any other type fails
   * there with ClassCastException.
   */
  private final ScrollView rootView;

  public final CountryListPicker countryPicker;

  public final TextInputLayout phoneLayout;

  public final PhoneNumberEditText phoneInput;

  public final CheckBox privacyCheckbox;

  public final TextView privacyError;

  public final TextView privacyText;

  public final TextView termsText;

  private AuthFragmentBinding(ScrollView rootView, CountryListPicker countryPicker,
      TextInputLayout phoneLayout, PhoneNumberEditText phoneInput, CheckBox privacyCheckbox,
      TextView privacyError, TextView privacyText, TextView termsText) {
    this.rootView = rootView;
    this.countryPicker = countryPicker;
    this.phoneLayout = phoneLayout;
    this.phoneInput = phoneInput;
    this.privacyCheckbox = privacyCheckbox;
    this.privacyError = privacyError;
    this.privacyText = privacyText;
    this.termsText = termsText;
  }

  /**
   * Returns the same object as getRoot, typed as a plain View.
   */
  public View getRootView() {
    return getRoot();
  }

  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container, and the caller attaches it.
   */
  public static AuthFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AuthFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added by hand when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.auth_f, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AuthFragmentBinding bind(View rootView) {
    int id;
    // Each child is looked up in turn; the first one missing is named in the error below.
    missingId: {
      // For example, if phone_input is absent, the two lookups before it succeed. id then holds
      // R.id.phone_input at the break, and the error names that resource.
      id = R.id.country_picker;
      CountryListPicker countryPicker = ViewBindings.findChildViewById(rootView, id);
      if (countryPicker == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phone_input;
      PhoneNumberEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.privacy_checkbox;
      CheckBox privacyCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (privacyCheckbox == null) {
        break missingId;
      }

      id = R.id.privacy_error;
      TextView privacyError = ViewBindings.findChildViewById(rootView, id);
      if (privacyError == null) {
        break missingId;
      }

      id = R.id.privacy_text;
      TextView privacyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.terms_text;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view. The root cast is not checked until this
      // point.
      return new AuthFragmentBinding((ScrollView) rootView, countryPicker, phoneLayout, phoneInput,
          privacyCheckbox, privacyError, privacyText, termsText);
    }
    // The message carries the full package:type/entry name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
