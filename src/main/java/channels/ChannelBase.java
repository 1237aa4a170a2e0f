/*
 * Declares an empty abstract base class with no fields or methods.
 */
package channels;

public abstract class ChannelBase {
}
