/*
 * Inflates auth_f_register and wraps its ScrollView root with fourteen required children: the
 * container, the country picker, and a layout and input pair each for phone, first name, last
 * name, email, birthday and password. inflate builds the views and passes the root to bind, which
 * looks up every child and fails on the first absent one. The binding is built only after all
 * lookups pass, so each public field is non-null once an instance exists. Fields are final and set
 * once, so a binding keeps pointing at the same views for its whole life.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.mirotra.customer.core.common.views.CountryListPicker;
import com.mirotra.customer.core.common.views.PhoneNumberEditText;
import com.yumasoft.ypos.tashkent.customer.R;

/**
 * View binding of auth_f_register, the registration form of RegisterFragment; the field layouts
 * sit in container, which the fragment refills with the fields the server asks for.
 */
public final class RegisterFragmentBinding {
  /**
   * Kept private and read through getRoot, which returns it as a ScrollView.
   */
  private final ScrollView rootView;

  /**
   * Found by id like every other child, so the form views are matched wherever they sit below the
   * root, not only directly inside container.
   */
  public final LinearLayout container;

  public final CountryListPicker countryPicker;

  /**
   * Each input comes with its TextInputLayout, and both are required, so removing either view from
   * the layout makes bind throw.
   */
  public final TextInputLayout phoneLayout;

  public final PhoneNumberEditText phoneInput;

  public final TextInputLayout firstNameLayout;

  public final TextInputEditText firstNameInput;

  public final TextInputLayout lastNameLayout;

  public final TextInputEditText lastNameInput;

  public final TextInputLayout emailLayout;

  public final TextInputEditText emailInput;

  public final TextInputLayout birthdayLayout;

  public final TextInputEditText birthdayInput;

  public final TextInputLayout passwordLayout;

  public final TextInputEditText passwordInput;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private RegisterFragmentBinding(ScrollView rootView, LinearLayout container,
      CountryListPicker countryPicker, TextInputLayout phoneLayout, PhoneNumberEditText phoneInput,
      TextInputLayout firstNameLayout, TextInputEditText firstNameInput,
      TextInputLayout lastNameLayout, TextInputEditText lastNameInput, TextInputLayout emailLayout,
      TextInputEditText emailInput, TextInputLayout birthdayLayout, TextInputEditText birthdayInput,
      TextInputLayout passwordLayout, TextInputEditText passwordInput) {
    this.rootView = rootView;
    this.container = container;
    this.countryPicker = countryPicker;
    this.phoneLayout = phoneLayout;
    this.phoneInput = phoneInput;
    this.firstNameLayout = firstNameLayout;
    this.firstNameInput = firstNameInput;
    this.lastNameLayout = lastNameLayout;
    this.lastNameInput = lastNameInput;
    this.emailLayout = emailLayout;
    this.emailInput = emailInput;
    this.birthdayLayout = birthdayLayout;
    this.birthdayInput = birthdayInput;
    this.passwordLayout = passwordLayout;
    this.passwordInput = passwordInput;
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

  public static RegisterFragmentBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the root without parent-built LayoutParams, so its layout_ attributes
    // from the XML are dropped.
    return inflate(inflater, null, false);
  }

  public static RegisterFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added by hand when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.auth_f_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a ScrollView holding these ids, whether it came from
   * inflate or was inflated elsewhere.
   */
  public static RegisterFragmentBinding bind(View rootView) {
    int id;
    // Each child is looked up in turn; the first one missing is named in the error below.
    missingId: {
      // The order of these lookups only decides which id is reported when several are missing; it
      // does not change a successful result.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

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

      id = R.id.first_name_layout;
      TextInputLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.first_name_input;
      TextInputEditText firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.last_name_layout;
      TextInputLayout lastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.last_name_input;
      TextInputEditText lastNameInput = ViewBindings.findChildViewById(rootView, id);
      if (lastNameInput == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.email_input;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.birthday_layout;
      TextInputLayout birthdayLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLayout == null) {
        break missingId;
      }

      id = R.id.birthday_input;
      TextInputEditText birthdayInput = ViewBindings.findChildViewById(rootView, id);
      if (birthdayInput == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.password_input;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      // The cast assumes the root is a ScrollView; a different root type throws ClassCastException
      // rather than the missing-view error.
      return new RegisterFragmentBinding((ScrollView) rootView, container, countryPicker,
          phoneLayout, phoneInput, firstNameLayout, firstNameInput, lastNameLayout, lastNameInput,
          emailLayout, emailInput, birthdayLayout, birthdayInput, passwordLayout, passwordInput);
    }
    // For example, if phone_input is absent the block breaks with id set to R.id.phone_input, and
    // getResourceName turns it into a name ending in id/phone_input for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
