package app.source;

/**
 * A KDeclarationContainer that also reports a name through getName().
 */
public interface NamedSource extends kotlin.reflect.KDeclarationContainer {

    String getName();
}
