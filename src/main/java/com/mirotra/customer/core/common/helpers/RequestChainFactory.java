package com.mirotra.customer.core.common.helpers;

import androidx.annotation.NonNull;

import com.mirotra.customer.core.common.application.Application;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;

import pc.b_2;

/**
 * Creates a {@link b_2} for the current activity on the main thread and calls it with the given strings.
 */
public class RequestChainFactory {

    /** The app instance that provides the current activity */
    private final Application app;

    public RequestChainFactory(@NonNull Application application) {
        app = application;
    }

    /**
     * Creates a new {@link b_2} for the current activity. Each time this is invoked,
     * a new instance is created.
     *
     * @param apiCommand the value emitted upstream, not used
     * @return a new b_2
     */
    private b_2 createRequestFor(String apiCommand) {
        // A new b_2 is bound to whatever activity is current at the moment of subscription.
        b_2 request = new b_2(app.getCurrentActivity());
        return request;
    }

    /**
     * Calls the given b_2 with the arguments.
     * @param arguments strings passed to the call
     * @param request b_2 to be called, must not be null
     * @return the observable returned by the call
     */
    private static Observable invokeWithArgs(final String[] arguments, @NonNull b_2 request) {
        return request.l(arguments);
    }

    /**
     * Returns an observable that creates a b_2 on the main thread scheduler and calls it with the arguments.
     * Nothing is created before it is subscribed to.
     *
     * @param arguments strings passed to the call
     * @return observable emitting the result of the call
     */
    public Observable make(final String... arguments) {
        // The seed "" is only a trigger, and both the creation and the observation run on the
        // AndroidSchedulers.c scheduler.
        return Observable.just("")
                .H(AndroidSchedulers.mainThread())
                .D(arg -> createRequestFor((String) arg))
                .u(r -> invokeWithArgs(arguments, (b_2) r))
                .V(AndroidSchedulers.mainThread());
    }
}
