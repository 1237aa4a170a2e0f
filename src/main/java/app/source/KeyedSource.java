package app.source;

/**
 * Combines Source with functional.FunctionType and declares no members of its own.
 */
public interface KeyedSource extends Source, functional.FunctionType {
}
