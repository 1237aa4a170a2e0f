/*
 * Maps each gender to the integer sent to the server: UNKNOWN 0, MALE -1, FEMALE 1.
 */
package com.mirotra.customer.core.auth.network.dto;

public enum Gender {

    UNKNOWN(0), MALE(-1), FEMALE(1);

    private final int gender;

    Gender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }
}
