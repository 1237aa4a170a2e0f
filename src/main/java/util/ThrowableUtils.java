package util;

import java.lang.reflect.Method;

import kg.k_2;

import vg.p_2;

public class ThrowableUtils {
    public zg.c_2 createStackTraceStrategy() {
        return new zg.b_2();
    }

    /**
     * The lookup runs once, on first use of this holder. Each field stays null if the runtime's
     * Throwable has no such public method.
     */
    private static final class ThrowableMethods {
        public static final ThrowableUtils.ThrowableMethods instance = new ThrowableUtils.ThrowableMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            Method[] throwableMethods = Throwable.class.getMethods();
            p_2.f(throwableMethods, "throwableMethods");

            // addSuppressed(Throwable), if the runtime has it
            Method found = null;
            for (Method it : throwableMethods) {
                if (!p_2.b(it.getName(), "addSuppressed")) {
                    continue;
                }

                Class[] parameterTypes = it.getParameterTypes();
                p_2.f(parameterTypes, "it.parameterTypes");
                // Only the addSuppressed overload whose parameter types match Throwable.class is
                // taken.
                if (p_2.b(k_2.H(parameterTypes), Throwable.class)) {
                    found = it;
                    break;
                }
            }

            addSuppressedMethod = found;

            found = null;
            // getSuppressed is matched by name alone.
            for (Method it : throwableMethods) {
                if (p_2.b(it.getName(), "getSuppressed")) {
                    found = it;
                    break;
                }
            }

            getSuppressedMethod = found;
        }
    }

    /**
     * This does nothing when addSuppressed is unavailable. Any failure, including an
     * InvocationTargetException from invoke, is rethrown unchanged.
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            p_2.g(cause, "cause");
            p_2.g(exception, "exception");
            Method e = ThrowableMethods.addSuppressedMethod;
            if (e != null) {
                e.invoke(cause, exception);
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so a checked exception escapes undeclared.
        // The return type lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
