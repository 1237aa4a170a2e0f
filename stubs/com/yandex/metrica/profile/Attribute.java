// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.profile;

/**
 * The predefined attributes of a user profile.
 */
public final class Attribute {

    private Attribute() {
    }

    public static NameAttribute name() {
        return new NameAttribute();
    }
}
