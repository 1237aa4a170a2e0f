/*
 * Contract for objects that report whether they are enabled.
 */
package app.storelist;

public interface Togglable {
    boolean isEnabled();
}
