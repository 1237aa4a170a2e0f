package pricing;

/**
 * Formats the prices the app shows.
 */
public interface PriceFormatter {
}
