/*
 * Drives the phone field of the contact editor: it formats input as the user types, checks that
 * the field is filled, and turns a submit into an Rx Observable that calls the profile repository.
 * Formatting and parsing use the region code from the app's locale settings. When a login contact
 * is bound, the field becomes read-only and a warning is shown. As with the email holder, work
 * starts only when the returned Observable is subscribed.
 */
package com.mirotra.customer.core.profile.utils;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Validators;
import com.mirotra.customer.core.profile.network.dtos.Contact;
import com.yumasoft.ypos.tashkent.customer.R;

import com.mirotra.customer.core.profile.network.dtos.ContactRequest;
import rx.Observable;
import rx.Subscriber;
import android.telephony.PhoneNumberFormattingTextWatcher;

@Deprecated
public class PhoneValueHolder implements ValueHolder {
    private final EditText phoneField;
    private final View defaultContactWarning;


    public PhoneValueHolder(View view) {
        this.phoneField = view.findViewById(R.id.profile_phoneText);
        String defaultRegion = Application.getAppComponent().getLocaleSettings().getCode();
        // The watcher reformats the text as typed using that region's conventions, so the field
        // may hold spaces or dashes when it is read back.
        phoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher(defaultRegion));
        SwitchCompat setDefaultSwitch = view.findViewById(R.id.setDefaultSwitch);
        View setDefaultRow = view.findViewById(R.id.setDefaultRow);
        defaultContactWarning = view.findViewById(R.id.defaultContactWarning);
    }

    private void sendPhone(String captchaResponse, Subscriber emitter) {
        String defaultRegion = Application.getAppComponent().getLocaleSettings().getCode();
        if (isValid()) {
            String phone = phoneField.getText().toString();

            try {
                // Parses with the locale region as default, so a number typed without a country
                // code is read as local, then normalizes it to E.164 before sending. Input that
                // libphonenumber cannot parse ends the stream with onError.
                String formatedPhone = PhoneNumberUtil.getInstance().format(PhoneNumberUtil.getInstance().parse(phone, defaultRegion), PhoneNumberUtil.PhoneNumberFormat.E164);
                Contact contact = new Contact();
                contact.contactValue = formatedPhone;
                contact.contactType = Contact.ContactType.PHONE;
                contact.captchaResponse = captchaResponse;
                Application.getAppComponent().getProfileRepository().addContact2(contact)
                        .subscribe(emitter);
            } catch (NumberParseException e) {
                emitter.onError(new Exception("Phone is not valid"));
            }
        } else {
            emitter.onError(new Exception("Phone is not valid"));
        }
    }

    private void updatePhone(String captchaResponse, ContactRequest contactRequest, Subscriber emitter) {
        if (isValid()) {
            String phone = phoneField.getText().toString();
            Contact contact = new Contact();
            // Sends the field text as shown, including any formatting the watcher added.
            contact.contactValue = phone;
            contact.contactType = Contact.ContactType.PHONE;
            contact.captchaResponse = captchaResponse;
            Application.getAppComponent().getProfileRepository().updateContact2(contact, contactRequest.contact, "")
                    .subscribe(emitter);
        } else {
            emitter.onError(new Exception("Phone is not valid"));
        }
    }

    @Override
    public boolean isValid() {
        // Checks only that text is present; for new contacts the number is further tested by the
        // parse in sendPhone.
        String numberError = Validators.checkRequired(phoneField.getText().toString());

        boolean isValid = numberError == null;
        if (!isValid) {
            phoneField.setError(numberError);
        }
        return isValid;
    }

    @Override
    public Observable submitNew(String captchaResponse) {
        return Observable.create(emitter -> sendPhone(captchaResponse, (Subscriber) emitter));
    }

    @Override
    public void bind(ContactRequest contactRequest) {
        phoneField.setText(contactRequest.contact);
        // Locking turns the field into display-only text: no keyboard, focus or cursor,
        // hint-colored text, and the warning made visible.
        if (contactRequest.locked) {
            phoneField.setInputType(InputType.TYPE_NULL);
            phoneField.setFocusable(false);
            phoneField.setFocusableInTouchMode(false);
            phoneField.setClickable(false);
            phoneField.setCursorVisible(false);
            phoneField.setTextColor(phoneField.getContext().getResources().getColor(R.color.text_hint_color));
            defaultContactWarning.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Observable submitUpdate(ContactRequest contactRequest, String captchaResponse) {
        return Observable.create(emitter -> updatePhone(captchaResponse, contactRequest, (Subscriber) emitter));
    }
}
