/*
 * Holds two composable lambdas, built once from the OkButtonContent and AlertDialogContent
 * instances and handed out through getters. The fields are public, static and not final, so a
 * write to one changes what every caller gets.
 */
package com.mirotra.customer.core.common.helpers;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class AlertDialogSingletons {
    public static final AlertDialogSingletons INSTANCE;

    public static Function3 buttonContentLambda;
    public static Function2 dialogContentLambda;

    static {
        // Built once at class load and shared. The keys 792625581 and 1344692055 match the ones
        // OkButtonContent and AlertDialogContent pass to ComposerKt.traceEventStart.
        INSTANCE = new AlertDialogSingletons();
        buttonContentLambda = ComposableLambdaKt.composableLambdaInstance(
                792625581,
                false,
                OkButtonContent.INSTANCE
        );
        dialogContentLambda = ComposableLambdaKt.composableLambdaInstance(
                1344692055,
                false,
                AlertDialogContent.INSTANCE
        );
    }

    private AlertDialogSingletons() {
    }

    /**
     * Returns the static field, so the getter and a direct field read always agree.
     */
    public final Function3 getButtonContentLambda() {
        return buttonContentLambda;
    }

    public final Function2 getDialogContentLambda() {
        return dialogContentLambda;
    }
}
