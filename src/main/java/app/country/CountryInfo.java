/*
 * Describes a country by its code, alternate code, restriction flag and numeric priority.
 */
package app.country;

public interface CountryInfo {
    String getCode();

    boolean isRestricted();

    String getAlternateCode();

    int getPriority();
}
