/*
 * Displays a country's flag and dial code as tappable text. A tap builds a CountryAdapter over the
 * cached country list and shows it in an AlertDialog. A pick there goes through onCountryPicked to
 * setPicked and then to the listener. setCodeByCca2 and setCodeByTenantSettings reach setPicked
 * directly, so they change the text and picked value without notifying anyone. The list field is
 * filled once and shared by the dialog and both lookups.
 */
package com.mirotra.customer.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.mirotra.customer.core.common.adapters.CountryAdapter;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.StringRes;
import com.mirotra.customer.core.common.misc.Country;
import com.mirotra.customer.core.common.misc.CountryPickedEvent;
import com.mirotra.customer.core.common.models.CountryCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

/**
 * Shows the picked country's flag and calling code beside a phone field; a tap opens the country
 * list, and the country picked there is reported to the listener so the phone field can follow
 * its region.
 */
public class CountryListPicker extends AppCompatTextView {

    /**
     * Built by getCountries on first use and reused afterwards, so every later dialog and lookup
     * reads the same CountryPickedEvent objects.
     */
    private List<CountryPickedEvent> countries;
    /**
     * Null until the dialog or a setter picks a country; getPickedCallingCode returns it as is,
     * including that null.
     */
    private CountryPickedEvent picked;
    private Action1<CountryPickedEvent> listener;

    public CountryListPicker(Context context) {
        super(context);
        init();
    }

    public CountryListPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryListPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // All three constructors call init, so every instance, whether built in code or from a
        // layout, opens the list on tap.
        setOnClickListener(v -> showCountries());
    }

    /**
     * The country list is read from the app's resources the first time it is needed.
     */
    private List<CountryPickedEvent> getCountries() {
        if (countries == null) {
            countries = new ArrayList<>();
            // toBlocking().value() waits on the calling thread until the countries are read, which
            // for a tap or a setter is the thread that called it, and rethrows the load's error if
            // it fails.
            for (Country country : StringRes.getCountriesAsync(getContext()).toBlocking().value()) {
                countries.add(new CountryPickedEvent(country));
            }
        }
        return countries;
    }

    private void showCountries() {
        CountryAdapter adapter = new CountryAdapter(getContext());
        adapter.setCountries(getCountries());
        // which is the clicked row's position in the adapter, so getItem(which) returns the
        // matching entry from the list just set; a list dialog dismisses itself after the click.
        new AlertDialog.Builder(getContext())
                .setAdapter(adapter, (dialog, which) -> onCountryPicked(adapter.getItem(which)))
                .show();
    }

    private void onCountryPicked(CountryPickedEvent country) {
        // The text and picked are updated before the listener runs, so a listener calling
        // getPickedCallingCode already sees the new country.
        setPicked(country);
        if (listener != null) {
            listener.call(country);
        }
    }

    private void setPicked(CountryPickedEvent country) {
        picked = country;
        // Text is the flag, a space, a plus sign and the dial code; for example, a dialCode of 44
        // shows the flag followed by " +44".
        setText(country.flag + " +" + country.dialCode);
    }

    /**
     * Picks the country with this two-letter code, for example "UZ"; an unknown code leaves the
     * pick as it was. The listener is not told, as the caller sets the region itself.
     */
    public void setCodeByCca2(String cca2) {
        if (cca2 == null) {
            return;
        }
        for (CountryPickedEvent country : getCountries()) {
            // Matching ignores case, so "uz" and "UZ" pick the same entry; when codes repeat, the
            // first one in list order wins.
            if (cca2.equalsIgnoreCase(country.regionCode)) {
                setPicked(country);
                return;
            }
        }
    }

    /**
     * Picks the tenant's country. The tenant names it by its three-letter code, which is turned
     * into the two-letter one the list uses.
     */
    public void setCodeByTenantSettings() {
        CountryCode tenantCountry = Application.getAppComponent().getTenantConfig().getCountry();
        if (tenantCountry == null) {
            return;
        }
        // Walks every ISO two-letter code and compares its three-letter form with the name() of
        // the tenant's CountryCode. For example, a name of "UZB" matches "UZ", since new
        // Locale("", "UZ").getISO3Country() is "UZB". The first match goes to setCodeByCca2; no
        // match leaves the pick unchanged.
        for (String cca2 : Locale.getISOCountries()) {
            if (tenantCountry.name().equals(new Locale("", cca2).getISO3Country())) {
                setCodeByCca2(cca2);
                return;
            }
        }
    }

    public void setOnCodePickedListener(Action1<CountryPickedEvent> listener) {
        this.listener = listener;
    }

    public CountryPickedEvent getPickedCallingCode() {
        return picked;
    }
}
