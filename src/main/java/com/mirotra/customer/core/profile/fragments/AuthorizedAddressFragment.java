/*
 * Holds no state: newInstance reads the app config's map flag on each call and returns a fresh
 * fragment of the matching map screen, so the choice follows the flag at the moment the picker
 * opens.
 */
package com.mirotra.customer.core.profile.fragments;

import androidx.fragment.app.Fragment;

import com.mirotra.customer.core.common.application.Application;

/**
 * The address picker AddAddressActivity opens for a signed-in customer: the Yandex map screen
 * when the app's maps are Yandex ones, otherwise the Google map screen.
 */
public class AuthorizedAddressFragment {

    public static Fragment newInstance() {
        return Application.getAppComponent().getAppConfig().isYandexMapsEnabled()
                ? AddAddressYandexMapFragment.newInstance()
                : AddAddressFragment.newInstance();
    }
}
