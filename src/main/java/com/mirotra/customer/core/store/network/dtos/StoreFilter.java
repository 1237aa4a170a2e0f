/*
 * A Gson-mapped filter condition with value equality over all four fields. matches tests a text
 * candidate against a single value or a list value, and getCondition views any condition as a
 * FilterCondition. Subclasses inherit equals, so a FilterCondition equals a plain StoreFilter with
 * the same four fields, whatever its label.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.Objects;

/**
 * One condition of a filter as the server reads it: the column, the value, how the value is
 * compared and how the condition joins the next one. The value is a single value or, for
 * WHERE_IN, a list of them.
 */
public class StoreFilter {

    @SerializedName("column")
    public String column;

    /**
     * Declared as Object, so Gson fills it with whatever the JSON holds, such as a string, a
     * number read as Double, or a list.
     */
    @SerializedName("value")
    public Object value;

    @SerializedName("operator")
    public FilterOperator operator;

    @SerializedName("conjunction")
    public Conjunction conjunction;

    /**
     * True when the value, or one entry of a list value, equals the given text; numbers compare
     * by their value, so 1 matches "1".
     */
    public boolean matches(String candidate) {
        // Any Collection counts as a list value whatever the operator; WHERE_IN is not checked
        // here.
        if (value instanceof Collection) {
            for (Object entry : (Collection<?>) value) {
                if (sameValue(entry, candidate)) {
                    return true;
                }
            }
            return false;
        }
        return sameValue(value, candidate);
    }

    private static boolean sameValue(Object entry, String candidate) {
        if (entry == null || candidate == null) {
            // Null matches only null: a null value with a null candidate is true, and either one
            // alone is false.
            return entry == null && candidate == null;
        }
        if (entry instanceof Number) {
            try {
                // Compared as doubles, so a Gson-read 1.0 matches "1" and "1.00"; a candidate that
                // is not a number never matches a numeric entry.
                return ((Number) entry).doubleValue() == Double.parseDouble(candidate);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return String.valueOf(entry).equals(candidate);
    }

    /**
     * This condition as a FilterCondition; a plain condition is copied into one.
     */
    public FilterCondition getCondition() {
        if (this instanceof FilterCondition) {
            return (FilterCondition) this;
        }
        // A copy, not a view: changing the returned condition leaves this one unchanged, and its
        // label is null.
        return new FilterCondition(value, column, operator, conjunction);
    }

    public FilterCondition toFilterCondition() {
        return getCondition();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StoreFilter)) return false;
        StoreFilter that = (StoreFilter) o;
        return Objects.equals(column, that.column)
                && Objects.equals(value, that.value)
                && operator == that.operator
                && conjunction == that.conjunction;
    }

    @Override
    public int hashCode() {
        return Objects.hash(column, value, operator, conjunction);
    }

    /**
     * How the value is compared with the column.
     */
    public enum FilterOperator {
        EQUALS,
        WHERE_IN,
        CONTAINS,
        EXISTS
    }

    /**
     * How a condition joins the next one; OR groups bind before AND.
     */
    public enum Conjunction {
        AND,
        OR
    }
}
