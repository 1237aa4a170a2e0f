/*
 * Encodes channel operation results as plain Objects with no wrapper. A success is the value
 * itself, a failure is the shared Failed instance, and a closed channel is a Closed, which extends
 * Failed and carries the closing cause. Companion builds each kind, and the static predicates tell
 * them apart by type alone. Because Closed is a Failed, isSuccess and getOrNull treat a closed
 * result the same as a failed one.
 */
package channels;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ChannelResult {
    public static final Companion Companion = new Companion(null);
    private static final Failed failed = new Failed();

    public static final Failed getFailed() {
        return failed;
    }

    /**
     * wrap is the identity, so a success value and its result are the same object.
     */
    public static Object wrap(Object value) {
        return value;
    }

    /**
     * Returns null for successes, for plain failures and for a Closed whose cause is null.
     */
    public static final Throwable exceptionOrNull(Object result) {
        Closed closed = result instanceof Closed ? (Closed) result : null;
        return closed != null ? closed.cause : null;
    }

    public static final Object getOrNull(Object result) {
        return result instanceof Failed ? null : result;
    }

    public static final boolean isClosed(Object result) {
        return result instanceof Closed;
    }

    public static final boolean isSuccess(Object result) {
        return !(result instanceof Failed);
    }

    public static final class Closed extends ChannelResult.Failed {
        public final Throwable cause;

        public Closed(Throwable cause) {
            this.cause = cause;
        }

        @Override
        public boolean equals(Object other) {
            // Closed results compare by cause, so two closures with the same cause are equal, and
            // hashCode gives 0 for a null cause to match.
            return (other instanceof ChannelResult.Closed) && Intrinsics.areEqual(this.cause, ((ChannelResult.Closed) other).cause);
        }

        @Override
        public int hashCode() {
            Throwable cause = this.cause;
            return cause != null ? cause.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Closed(" + this.cause + ')';
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Object closed(Throwable cause) {
            return ChannelResult.wrap(new Closed(cause));
        }

        /**
         * Returns the same shared instance on every call.
         */
        public final Object failure() {
            return ChannelResult.wrap(ChannelResult.getFailed());
        }

        public final Object success(Object value) {
            return ChannelResult.wrap(value);
        }

        private Companion() {}
    }

    public static class Failed {
        @Override
        public String toString() {
            return "Failed";
        }
    }

}
