// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.profile;

/**
 * One change to a user profile: an attribute and its new value.
 */
public class UserProfileUpdate {

    final String attribute;
    final String value;

    UserProfileUpdate(String attribute, String value) {
        this.attribute = attribute;
        this.value = value;
    }
}
