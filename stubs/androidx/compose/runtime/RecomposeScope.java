// Stand-in for Jetpack Compose's runtime RecomposeScope.
package androidx.compose.runtime;

/**
 * A restartable part of a composition that can be asked to run again.
 */
public interface RecomposeScope {
    void invalidate();
}
