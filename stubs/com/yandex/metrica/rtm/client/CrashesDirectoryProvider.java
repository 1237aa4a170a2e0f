// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.rtm.client;

/**
 * Tells the real-time monitor where crashes are stored; nothing is stored here.
 */
public interface CrashesDirectoryProvider {
}
