/*
 * Gson-mapped named span holding a position plus start and end positions; every field is a boxed
 * value and may be null.
 */
package com.mirotra.customer.core.store.entity;

import com.google.gson.annotations.SerializedName;

public class TextSpan {
    @SerializedName("position")
    public Integer position;

    @SerializedName("startPosition")
    public Integer startPosition;

    @SerializedName("endPosition")
    public Integer endPosition;

    @SerializedName("name")
    public String name;

    /**
     * Takes the name first, then the position, start and end.
     */
    public TextSpan(String name, Integer position, Integer startPosition, Integer endPosition) {
        this.name = name;
        this.position = position;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }
}
