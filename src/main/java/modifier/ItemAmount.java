/*
 * Immutable triple of a name, a BigDecimal amount and a unit, set once by the constructor.
 */
package modifier;

import java.math.BigDecimal;

public class ItemAmount {

    public final String name;
    public final BigDecimal amount;
    public final String unit;

    public ItemAmount(String name, BigDecimal amount, String unit) {
        this.name = name;
        this.amount = amount;
        this.unit = unit;
    }
}
