// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib), which no registry serves here.
package com.yandex.metrica;

/**
 * Receives the deep link of the install referrer, or why there is none.
 */
public interface DeferredDeeplinkListener {

    enum Error {
        NOT_A_FIRST_LAUNCH("Deferred deeplink can be requested only on the first launch"),
        PARSE_ERROR("Referrer could not be parsed"),
        NO_REFERRER("No install referrer");

        private final String description;

        Error(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    void onDeeplinkLoaded(String deeplink);

    void onError(Error error, String referrer);
}
