package com.mirotra.customer.core.profile.utils;

import contactitems.ContactRequest;

import ei.e_2;

/**
 * One contact-type input row. The submit methods return a deferred stream that runs validation and
 * the request only on subscription.
 */
public interface ValueHolder {
    boolean isValid();

    e_2 submitNew(String captchaResponse);

    void bind(ContactRequest contactRequest);

    e_2 submitUpdate(ContactRequest contactRequest, String captchaResponse);
}
