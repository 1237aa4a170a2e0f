// Stand-in for Jetpack Compose's ui platform AndroidCompositionLocals_androidKt.
package androidx.compose.ui.platform;

import android.content.Context;
import android.content.res.Configuration;

import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.ProvidableCompositionLocal;

/**
 * The Android values a host provides to its composition: its context and that context's
 * configuration.
 */
public final class AndroidCompositionLocals_androidKt {
    private static final ProvidableCompositionLocal<Context> LocalContext = new ProvidableCompositionLocal<>(() -> {
        throw new IllegalStateException("CompositionLocal LocalContext not present");
    });
    private static final ProvidableCompositionLocal<Configuration> LocalConfiguration = new ProvidableCompositionLocal<>(() -> {
        throw new IllegalStateException("CompositionLocal LocalConfiguration not present");
    });

    private AndroidCompositionLocals_androidKt() {
    }

    public static ProvidableCompositionLocal<Context> getLocalContext() {
        return LocalContext;
    }

    public static ProvidableCompositionLocal<Configuration> getLocalConfiguration() {
        return LocalConfiguration;
    }

    /**
     * The locals of a composition hosted in a view of the given context.
     */
    public static CompositionLocalMap localsOf(Context context) {
        return new CompositionLocalMap() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> T get(CompositionLocal<T> key) {
                if (key == LocalContext) {
                    return (T) context;
                }
                if (key == LocalConfiguration) {
                    // Read from the context on each get and never observed, so unlike Compose a
                    // configuration change recomposes nothing.
                    return (T) context.getResources().getConfiguration();
                }
                return key.getDefaultValue();
            }
        };
    }
}
