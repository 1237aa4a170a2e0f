/*
 * Implemented by the phone and email holders: bind fills the field, isValid checks it, and the
 * submit methods return Observables that add or replace a contact.
 */
package com.mirotra.customer.core.profile.utils;

import com.mirotra.customer.core.profile.network.dtos.ContactRequest;

import rx.Observable;

public interface ValueHolder {
    boolean isValid();

    Observable<?> submitNew(String captchaResponse);

    void bind(ContactRequest contactRequest);

    Observable<?> submitUpdate(ContactRequest contactRequest, String captchaResponse);
}
