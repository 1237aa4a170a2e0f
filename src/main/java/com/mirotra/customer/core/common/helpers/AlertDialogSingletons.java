package com.mirotra.customer.core.common.helpers;

import j0.c_2;

import ug.p_2;
import ug.q_2;

public final class AlertDialogSingletons {
    public static final AlertDialogSingletons INSTANCE;

    public static q_2 buttonContentLambda;
    public static p_2 dialogContentLambda;

    static {
        // Built once at class load and shared. The keys 792625581 and 1344692055 match the ones
        // OkButtonContent and AlertDialogContent pass to n_2.T.
        INSTANCE = new AlertDialogSingletons();
        buttonContentLambda = c_2.c(
                792625581,
                false,
                OkButtonContent.INSTANCE
        );
        dialogContentLambda = c_2.c(
                1344692055,
                false,
                AlertDialogContent.INSTANCE
        );
    }

    private AlertDialogSingletons() {
    }

    public final q_2 getButtonContentLambda() {
        return buttonContentLambda;
    }

    public final p_2 getDialogContentLambda() {
        return dialogContentLambda;
    }
}
