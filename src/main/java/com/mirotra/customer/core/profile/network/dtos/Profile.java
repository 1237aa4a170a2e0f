/*
 * Gson model of the customer profile returned by Profile/Get and sent to Profile/Update, plus
 * read-only helpers for the screens. Address helpers wrap each DTO in the common-models Address2.
 * Contact helpers search or sort the contacts list without changing it. Most helpers return null
 * when the underlying list is null, so callers must handle null rather than an empty result.
 */
package com.mirotra.customer.core.profile.network.dtos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.ImageDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Profile {
    @SerializedName("customerId")
    public String customerId;

    @SerializedName("firstName")
    public String firstName;

    @SerializedName("lastName")
    public String lastName;

    @SerializedName("birthDate")
    public Date birthDate;

    @SerializedName("addresses")
    public List<Address2> addresses;

    @SerializedName("contacts")
    public List<Contact> contacts;

    @SerializedName("cardNo")
    public String cardNo;

    @SerializedName("image")
    public ImageDto image;

    @SerializedName("isDeviceVerified")
    public boolean isDeviceVerified;

    /**
     * Orders by contact type first, then puts login contacts ahead of non-login ones; if either
     * loginUse is null the pair ties. Example: two PHONE contacts with loginUse true and false
     * give false.compareTo(true) = -1, so the login phone comes first.
     */
    private static int compareContacts(Contact contact1, Contact contact2) {
        int result = contact1.contactType.compareTo(contact2.contactType);
        if (result != 0) {
            return result;
        }

        Boolean login1 = contact1.loginUse;
        Boolean login2 = contact2.loginUse;
        if (login1 != null && login2 != null) {
            result = login2.compareTo(login1);
        }
        return result;
    }

    /**
     * Returns null for both a missing and an empty list; otherwise copies into the common model
     * and sorts with its BY_FULL_ADDRESS comparator.
     */
    public List<com.mirotra.customer.core.common.models.Address2> getSortedAddresses() {
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        List<com.mirotra.customer.core.common.models.Address2> addressList = new ArrayList<>(addresses.size());
        for (Address2 address : addresses) {
            addressList.add(new com.mirotra.customer.core.common.models.Address2(address));
        }

        Collections.sort(addressList, com.mirotra.customer.core.common.models.Address2.BY_FULL_ADDRESS);
        return addressList;
    }

    /**
     * The addresses in server order as the address screens show them; null when there are none.
     */
    public List<com.mirotra.customer.core.common.models.Address2> getAddresses() {
        if (addresses == null) {
            return null;
        }
        // An empty server list yields an empty result, not null.
        List<com.mirotra.customer.core.common.models.Address2> result = new ArrayList<>(addresses.size());
        for (Address2 address : addresses) {
            result.add(new com.mirotra.customer.core.common.models.Address2(address));
        }
        return result;
    }

    /**
     * Requires addresses to be non-null, since the loop reads it without a check. Addresses
     * missing either coordinate are left out, and the DTOs themselves are returned.
     */
    public List<Address2> getAddressesWithLocation() {
        List<Address2> result = new ArrayList<>();

        for (Address2 address : addresses) {
            if (address.latitude != null && address.longitude != null) {
                result.add(address);
            }
        }
        return result;
    }

    /**
     * Returns the first contact used for login. A contact with a null loginUse is skipped.
     */
    public Contact getDefaultContact() {
        if (contacts != null) {
            for (Contact contact : contacts) {
                if (Boolean.TRUE.equals(contact.loginUse)) {
                    return contact;
                }
            }
        }

        return null;
    }

    /**
     * Only a PHONE contact flagged for login qualifies; a phone whose loginUse is false or null is
     * passed over.
     */
    public String getPhone() {
        if (contacts != null) {
            for (Contact contact : contacts) {
                if (contact.contactType.equals(Contact.ContactType.PHONE) && Boolean.TRUE.equals(contact.loginUse)) {
                    return contact.contactValue;
                }
            }
        }
        return null;
    }

    /**
     * Takes the first EMAIL contact whatever its loginUse, unlike getPhone.
     */
    public String getEmail() {
        if (contacts != null) {
            for (Contact contact : contacts) {
                if (contact.contactType.equals(Contact.ContactType.EMAIL)) {
                    return contact.contactValue;
                }
            }
        }

        return null;
    }

    /**
     * Joins the non-null parts with one space: first name "Ann" with a null last name gives "Ann",
     * and both null gives null.
     */
    public String getFullName() {
        List<String> names = new ArrayList<>();

        if (firstName != null) {
            names.add(firstName);
        }

        if (lastName != null) {
            names.add(lastName);
        }

        return names.isEmpty() ? null : TextUtils.join(" ", names);
    }

    public List<Contact> getSortedContacts() {
        if (contacts == null || contacts.size() == 0) {
            return null;
        }

        // Sorts a copy so the contacts field keeps server order; Collections.sort is stable, so
        // pairs that compareContacts ties keep their original order.
        List<Contact> sortedContacts = new ArrayList<>(this.contacts);
        Collections.sort(sortedContacts, (contact1, contact2) -> compareContacts(contact1, contact2));

        return sortedContacts;
    }
}
