/*
 * Finds Throwable's addSuppressed(Throwable) and getSuppressed methods once by reflection, in a
 * nested holder class that is initialized on first access. addSuppressed calls the method when it
 * was found and otherwise does nothing. Any failure is rethrown unchanged through an unchecked
 * generic cast. createStackTraceStrategy returns a new FallbackThreadLocalRandom on each call.
 */
package util;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

public class ThrowableUtils {
    public kotlin.random.Random createStackTraceStrategy() {
        return new kotlin.random.FallbackThreadLocalRandom();
    }

    private static final class ThrowableMethods {
        public static final ThrowableUtils.ThrowableMethods instance = new ThrowableUtils.ThrowableMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            // getMethods returns only public methods, including inherited ones. An overload is
            // chosen only if it is public and its name matches.
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");

            // addSuppressed(Throwable), if the runtime has it
            Method found = null;
            for (Method it : throwableMethods) {
                if (!Intrinsics.areEqual(it.getName(), "addSuppressed")) {
                    continue;
                }

                Class[] parameterTypes = it.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                // singleOrNull returns the single parameter type or null, so only the overload
                // with exactly one Throwable parameter matches.
                if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                    found = it;
                    break;
                }
            }

            addSuppressedMethod = found;

            found = null;
            for (Method it : throwableMethods) {
                // getSuppressed is matched by name alone, and the first method in the array with
                // that name wins.
                if (Intrinsics.areEqual(it.getName(), "getSuppressed")) {
                    found = it;
                    break;
                }
            }

            getSuppressedMethod = found;
        }
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method e = ThrowableMethods.addSuppressedMethod;
            if (e != null) {
                // Reflection wraps any exception from addSuppressed in InvocationTargetException,
                // and the catch below rethrows that wrapper without unwrapping it.
                e.invoke(cause, exception);
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no cast is checked at run time and checked exceptions escape
        // undeclared. The RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
