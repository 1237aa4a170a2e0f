// Stand-in for Jetpack Compose's runtime ScopeUpdateScope.
package androidx.compose.runtime;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Returned by endRestartGroup: the group is given the block that runs it again when it recomposes.
 */
public interface ScopeUpdateScope {
    void updateScope(Function2<? super Composer, ? super Integer, ?> block);
}
