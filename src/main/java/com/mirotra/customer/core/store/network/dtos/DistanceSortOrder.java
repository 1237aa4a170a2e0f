/*
 * A Gson-mapped pair of a column name and a direction with value equality, so orders on the same
 * column with the same direction compare equal and hash alike in sets and lists.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One sort order of a filtered list: the column and whether it runs from the highest value down
 * (newest or best rated first) or from the lowest up (nearest first).
 */
public class DistanceSortOrder {

    @SerializedName("column")
    public String column;

    @SerializedName("descending")
    public boolean descending;

    public DistanceSortOrder(String column, boolean descending) {
        this.column = column;
        this.descending = descending;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // DistanceSortOrder.
        if (o == null || getClass() != o.getClass()) return false;
        DistanceSortOrder that = (DistanceSortOrder) o;
        return descending == that.descending && Objects.equals(column, that.column);
    }

    @Override
    public int hashCode() {
        return Objects.hash(column, descending);
    }
}
