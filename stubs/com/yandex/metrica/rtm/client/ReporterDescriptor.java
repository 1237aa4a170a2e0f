// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica.rtm.client;

/**
 * Names a reporter, and whether it is the main one.
 */
public class ReporterDescriptor {

    private final String name;
    private final boolean main;

    public ReporterDescriptor(String name, boolean main) {
        this.name = name;
        this.main = main;
    }

    public String getName() {
        return name;
    }

    public boolean isMain() {
        return main;
    }
}
