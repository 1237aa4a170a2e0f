package com.mirotra.customer.core.common.helpers;

import androidx.annotation.NonNull;

import com.mirotra.customer.core.common.application.Application;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;

import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * Creates a {@link RxPermissions} for the current activity on the main thread and calls it with the given strings.
 */
public class RequestChainFactory {

    /** The app instance that provides the current activity */
    private final Application app;

    public RequestChainFactory(@NonNull Application application) {
        app = application;
    }

    /**
     * Creates a new {@link RxPermissions} for the current activity. Each time this is invoked,
     * a new instance is created.
     *
     * @param apiCommand the value emitted upstream, not used
     * @return a new RxPermissions
     */
    private RxPermissions createRequestFor(String apiCommand) {
        // A new RxPermissions is bound to whatever activity is current at the moment of subscription.
        return new RxPermissions(app.getCurrentActivity());
    }

    /**
     * Calls the given RxPermissions with the arguments.
     * @param arguments strings passed to the call
     * @param request RxPermissions to be called, must not be null
     * @return the observable returned by the call
     */
    private static Observable invokeWithArgs(final String[] arguments, @NonNull RxPermissions request) {
        return request.request(arguments);
    }

    /**
     * Returns an observable that creates a RxPermissions on the main thread scheduler and calls it with the arguments.
     * Nothing is created before it is subscribed to.
     *
     * @param arguments strings passed to the call
     * @return observable emitting the result of the call
     */
    @SuppressWarnings("unchecked")
    public Observable<Boolean> make(final String... arguments) {
        // The seed "" is only a trigger, and both the creation and the observation run on the
        // AndroidSchedulers.mainThread scheduler.
        return (Observable<Boolean>) Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .map(arg -> createRequestFor(arg))
                .flatMap(r -> invokeWithArgs(arguments, r))
                .subscribeOn(AndroidSchedulers.mainThread());
    }
}
