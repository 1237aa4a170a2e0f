/*
 * Wraps a Kotlin Function1 as an AndroidX LiveData Observer, so each emitted value is passed
 * straight to the function. Equality and hashing go through the wrapped function, so two wrappers
 * around the same function compare equal and share a hash code. The constructor rejects a null
 * function.
 */
package com.mirotra.customer.core.payment.fragments;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Function;

final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    FunctionObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final Function getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final boolean equals(Object other) {
        boolean value;
        // The other object must be both an Observer and a FunctionAdapter; anything else is
        // unequal even if it wraps the same function.
        if (other instanceof Observer && other instanceof FunctionAdapter) {
            value = Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate());
        } else {
            value = false;
        }
        return value;
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }

    @Override
    public final void onChanged(Object value) {
        function.invoke(value);
    }
}
