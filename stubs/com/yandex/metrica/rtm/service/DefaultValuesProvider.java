// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.rtm.service;

/**
 * Gives the real-time monitor its default values.
 */
public interface DefaultValuesProvider {
}
