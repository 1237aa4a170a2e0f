// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.profile;

/**
 * The user's name in a profile.
 */
public class NameAttribute {

    NameAttribute() {
    }

    public UserProfileUpdate withValue(String value) {
        return new UserProfileUpdate("name", value);
    }
}
