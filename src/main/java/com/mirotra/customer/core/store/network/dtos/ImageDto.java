/*
 * Holds a backend image reference by id, with value equality so that two instances naming the same
 * image match in sets and maps.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * This is an image which retrieved from backend.
 */
public class ImageDto {

    @SerializedName("imageId")
    public String imageId;


    public ImageDto() {
        // NOP
    }

    public ImageDto(String imageId) {
        this.imageId = imageId;
    }

    /**
     * Equality rests on imageId alone and requires exactly the same class. Two instances with null
     * ids are equal, and hashCode returns 0 for both, which keeps the two methods consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageDto imageDto = (ImageDto) o;
        return Objects.equals(imageId, imageDto.imageId);
    }

    @Override
    public int hashCode() {
        return imageId != null ? imageId.hashCode() : 0;
    }
}
