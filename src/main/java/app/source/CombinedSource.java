/*
 * Joins KeyedStore and BaseSource into one type with no added members.
 */
package app.source;

public interface CombinedSource extends KeyedStore, BaseSource {
}
