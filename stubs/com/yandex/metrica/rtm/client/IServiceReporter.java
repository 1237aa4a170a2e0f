// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.rtm.client;

/**
 * The reporter a DataSender reports through.
 */
public interface IServiceReporter {
}
