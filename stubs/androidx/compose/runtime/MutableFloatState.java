// Stand-in for Jetpack Compose's runtime MutableFloatState.
package androidx.compose.runtime;

/**
 * A float State that can be set; setting a new value recomposes the scopes that read it.
 */
public interface MutableFloatState {
    /**
     * Compose's MutableFloatState is also a MutableState of Float; this one is not.
     */
    float getFloatValue();

    void setFloatValue(float value);
}
