/*
 * Extends StoreFilter with a label that Gson writes next to column, value, operator and
 * conjunction. The shorter constructors chain to the full one and leave label null, and value too
 * in the value-less form. Equality is inherited from StoreFilter, so it ignores label.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

/**
 * A filter condition built by the screens; label is the text a filter list shows for it (the
 * promo campaign a store-id condition came from, for example).
 */
public class FilterCondition extends StoreFilter {

    @SerializedName("label")
    public String label;

    /**
     * The fields are assigned directly because StoreFilter has only its implicit constructor.
     */
    public FilterCondition(Object value, String column, FilterOperator operator, Conjunction conjunction, String label) {
        this.value = value;
        this.column = column;
        this.operator = operator;
        this.conjunction = conjunction;
        this.label = label;
    }

    public FilterCondition(Object value, String column, FilterOperator operator, Conjunction conjunction) {
        this(value, column, operator, conjunction, null);
    }

    /**
     * A condition without a value: the column alone decides (the favourite column, for example).
     */
    public FilterCondition(String column, FilterOperator operator, Conjunction conjunction) {
        this(null, column, operator, conjunction, null);
    }
}
