// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica;

/**
 * The settings AppMetrica is activated with.
 */
public class YandexMetricaConfig {

    public final String apiKey;
    public final boolean firstActivationAsUpdate;

    private YandexMetricaConfig(String apiKey, boolean firstActivationAsUpdate) {
        this.apiKey = apiKey;
        this.firstActivationAsUpdate = firstActivationAsUpdate;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    /** Builds a configuration. */
    public static class Builder {
        private final String apiKey;
        private boolean firstActivationAsUpdate;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder handleFirstActivationAsUpdate(boolean value) {
            firstActivationAsUpdate = value;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(apiKey, firstActivationAsUpdate);
        }
    }
}
