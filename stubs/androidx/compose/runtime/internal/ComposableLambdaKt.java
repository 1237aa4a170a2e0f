// Stand-in for Jetpack Compose's runtime ComposableLambdaKt.
package androidx.compose.runtime.internal;

import androidx.compose.runtime.Composer;

/**
 * Wraps a composable lambda's block so it runs in a restart group of its own.
 */
public final class ComposableLambdaKt {
    private ComposableLambdaKt() {
    }

    /**
     * The lambda remembered at this place of the composition, given the current block.
     */
    public static ComposableLambda composableLambda(Composer composer, int key, boolean tracked, Object block) {
        composer.startReplaceableGroup(key);
        Object slot = composer.rememberedValue();
        ComposableLambdaImpl lambda;
        if (slot == Composer.Companion.getEmpty()) {
            lambda = new ComposableLambdaImpl(key, tracked, block);
            composer.updateRememberedValue(lambda);
        } else {
            lambda = (ComposableLambdaImpl) slot;
            lambda.update(block);
        }
        composer.endReplaceableGroup();
        return lambda;
    }

    /**
     * A lambda made once, outside any composition (the singletons of a file's lambdas).
     */
    public static ComposableLambda composableLambdaInstance(int key, boolean tracked, Object block) {
        return new ComposableLambdaImpl(key, tracked, block);
    }
}
