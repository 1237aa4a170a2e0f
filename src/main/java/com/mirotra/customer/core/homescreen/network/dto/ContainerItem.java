/*
 * Gson-mapped home screen container that pairs an integer type with content declared as Object, so
 * callers must cast or convert the content themselves.
 */
package com.mirotra.customer.core.homescreen.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Identifiable;

public class ContainerItem  implements Identifiable {
    @SerializedName("containerType")
    public Integer containerType;
    @SerializedName("content")
    public Object content;

    public int getContainerType() {
        return containerType;
    }

    public void setContainerType(Integer containerType) {
        this.containerType = containerType;
    }

    @Override
    public String getId() {
        // The id is the type as text, so two containers of the same type share an id. Like
        // getContainerType, this throws when containerType is null.
        return containerType.toString();
    }
}
