package app.source;

/**
 * A SourceContainer that also reports a name through getName().
 */
public interface NamedSource extends SourceContainer {

    String getName();
}
