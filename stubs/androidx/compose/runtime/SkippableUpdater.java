// Stand-in for Jetpack Compose's runtime SkippableUpdater.
package androidx.compose.runtime;

/**
 * The composer handed to a node's modifier materializer.
 */
public final class SkippableUpdater<T> {
    private final Composer composer;

    private SkippableUpdater(Composer composer) {
        this.composer = composer;
    }

    public static Composer constructor(Composer composer) {
        return composer;
    }

    public static <T> SkippableUpdater<T> box(Composer composer) {
        return new SkippableUpdater<>(composer);
    }

    public Composer unbox() {
        return composer;
    }
}
