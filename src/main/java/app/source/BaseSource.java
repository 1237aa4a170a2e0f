/*
 * Marker interface making implementers Kotlin KCallable types, with no added members.
 */
package app.source;

public interface BaseSource extends kotlin.reflect.KCallable {

}
