/*
 * Holds two prices and gives back the smaller one; for example, 5 and 3 make isInverted true and
 * getLowerValue return 3. Both prices must be non-null.
 */
package modifier;

import java.math.BigDecimal;

public class PriceBounds {
    public BigDecimal low;
    public BigDecimal high;

    public PriceBounds(BigDecimal price1, BigDecimal price2) {
        this.low = price1;
        this.high = price2;
    }

    public BigDecimal getLowerValue() {
        return isInverted() ? high : low;
    }

    public boolean isInverted() {
        return low.compareTo(high) > 0;
    }
}
