// Stand-in for Jetpack Compose's runtime ComposerKt: the composition tracing hooks.
package androidx.compose.runtime;

/**
 * Tracing hooks that composable code calls around its body. No tracer is installed here, so
 * tracing is never in progress and the start and end events are not recorded.
 */
public final class ComposerKt {
    private ComposerKt() {
    }

    public static boolean isTraceInProgress() {
        return false;
    }

    public static void traceEventStart(int key, int dirty1, int dirty2, String info) {
    }

    public static void traceEventEnd() {
    }
}
