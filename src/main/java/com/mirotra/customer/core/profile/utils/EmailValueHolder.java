/*
 * Drives the email field of the contact editor: it validates the typed address, shows the
 * validator's message on the field, and turns a submit into an Rx Observable that calls the
 * profile repository. Nothing runs when the Observable is created. Validation and the repository
 * request happen on each subscription, and the repository's events go straight to the subscriber.
 */
package com.mirotra.customer.core.profile.utils;

import android.view.View;
import android.widget.EditText;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.Validators;
import com.mirotra.customer.core.profile.network.dtos.Contact;
import com.yumasoft.ypos.tashkent.customer.R;

import com.mirotra.customer.core.profile.network.dtos.ContactRequest;
import rx.Observable;
import rx.Subscriber;

public class EmailValueHolder implements ValueHolder {
    private final EditText emailField;

    public EmailValueHolder(View view) {
        this.emailField = view.findViewById(R.id.profile_emailText);
    }

    /**
     * A validation failure ends the stream with onError and makes no request. Otherwise the
     * repository Observable is subscribed with this subscriber, so its results and errors reach
     * the caller unchanged.
     */
    private void sendEmail(Subscriber emitter) {
        if (isValid()) {
            String email = emailField.getText().toString();

            Contact contact = new Contact();
            contact.contactValue = email;
            contact.contactType = Contact.ContactType.EMAIL;

            Application.getAppComponent().getProfileRepository().addContact2(contact)
                    .subscribe(emitter);
        } else {
            emitter.onError(new Exception("Email is not valid"));
        }
    }

    private void updateEmail(String captchaResponse, ContactRequest contactRequest, Subscriber emitter) {
        if (isValid()) {
            String email = emailField.getText().toString();
            Contact contact = new Contact();
            contact.contactValue = email;
            contact.contactType = Contact.ContactType.EMAIL;
            contact.captchaResponse = captchaResponse;

            // The old value to replace comes from the bound request, while the new value is read
            // from the field at subscription time.
            Application.getAppComponent().getProfileRepository().updateContact2(contact, contactRequest.contact, "")
                    .subscribe(emitter);
        } else {
            emitter.onError(new Exception("Email is not valid"));
        }
    }

    @Override
    public boolean isValid() {
        // A null message means valid; any other message is also set as the field's error so the
        // user sees why the submit stopped.
        String emailError = Validators.validateEmail(emailField.getText().toString());

        boolean isValid = emailError == null;
        if (!isValid) {
            emailField.setError(emailError);
        }
        return isValid;
    }

    @Override
    public Observable submitNew(String captchaResponse) {
        return Observable.create(emitter -> sendEmail((Subscriber) emitter));
    }

    @Override
    public void bind(ContactRequest contactRequest) {
        emailField.setText(contactRequest.contact);
    }

    @Override
    public Observable submitUpdate(ContactRequest contactRequest, String captchaResponse) {
        return Observable.create(emitter -> updateEmail(captchaResponse, contactRequest, (Subscriber) emitter));

    }
}
