/*
 * Pairs an enabled flag with a count; the one-argument constructor leaves count at 0.
 */
package modifier;

public class ItemState {
    public boolean enabled;
    public int count;

    public ItemState(boolean enabled, int count) {
        this.enabled = enabled;
        this.count = count;
    }

    public ItemState(boolean enabled) {
        this.enabled = enabled;
    }
}
