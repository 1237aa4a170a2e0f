package pricing;

/**
 * The app's price formatter.
 */
public class DefaultPriceFormatter implements PriceFormatter {
}
