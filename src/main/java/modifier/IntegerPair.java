/*
 * Holds a boxed min and max, either of which may be null.
 */
package modifier;

public class IntegerPair {
    public Integer min;
    public Integer max;

    public IntegerPair(Integer min, Integer max) {
        this.min = min;
        this.max = max;
    }
}
