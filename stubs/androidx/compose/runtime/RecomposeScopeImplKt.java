// Stand-in for Jetpack Compose's runtime RecomposeScopeImplKt.
package androidx.compose.runtime;

/**
 * Flags for a composable that restarts on its own: the force bit and the parameters known to be
 * static are kept, every other parameter is compared again.
 */
public final class RecomposeScopeImplKt {
    private RecomposeScopeImplKt() {
    }

    public static int updateChangedFlags(int flags) {
        int result = flags & 1;
        for (int shift = 1; shift + 3 <= 31; shift += 3) {
            int state = (flags >> shift) & 7;
            if ((state & 3) == 3) {
                result |= state << shift;
            }
        }
        return result;
    }
}
