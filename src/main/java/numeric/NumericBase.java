/*
 * Declares an empty package-private abstract class with no members.
 */
package numeric;

abstract class NumericBase {
}
