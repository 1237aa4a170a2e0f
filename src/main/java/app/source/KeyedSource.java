package app.source;

/**
 * Combines KCallable with kotlin.Function and declares no members of its own.
 */
public interface KeyedSource extends kotlin.reflect.KCallable, kotlin.Function {
}
