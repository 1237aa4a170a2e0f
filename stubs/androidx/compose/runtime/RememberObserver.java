// Stand-in for Jetpack Compose's runtime RememberObserver.
package androidx.compose.runtime;

/**
 * A remembered value told when it enters the composition and when it leaves it.
 */
public interface RememberObserver {
    void onRemembered();

    void onForgotten();

    /**
     * Nothing here calls onAbandoned, whereas Compose calls it for values remembered by a
     * composition that is abandoned.
     */
    void onAbandoned();
}
