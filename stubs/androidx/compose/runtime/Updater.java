// Stand-in for Jetpack Compose's runtime Updater.
package androidx.compose.runtime;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Sets a property of the node being emitted, only when it is new or has changed.
 */
public final class Updater {
    private Updater() {
    }

    public static Composer constructor(Composer composer) {
        return composer;
    }

    public static <T, V> void set(Composer composer, V value, Function2<? super T, ? super V, Unit> block) {
        if (composer.getInserting() || !Objects.equals(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, block);
        }
    }
}
