/*
 * Gson-mapped modifier inside a modifier group, carrying price, promo price, nutrition values,
 * stop-list data and a selected quantity. getEffectivePrice picks the promo price only when it
 * undercuts the regular one. toOrderModifier turns the id and current quantity into an order line.
 * equals and hashCode cover a chosen subset of fields that includes quantity, so changing the
 * count changes equality.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.network.MeasureUnit;
import com.mirotra.customer.core.order.network.dtos.OrderModifierDto;

import java.math.BigDecimal;
import java.util.Objects;

public class MenuModifier {
    @SerializedName("modifierId")
    public String modifierId;
    @SerializedName("image")
    public ImageDto image;
    @SerializedName("price")
    public BigDecimal price;
    @SerializedName("priceWithPromo")
    public BigDecimal priceWithPromo;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("netWeight")
    public BigDecimal netWeight;

    @SerializedName("uom")
    public MeasureUnit uom;

    @SerializedName("grossWeight")
    public BigDecimal grossWeight;

    @SerializedName("kiloCalories")
    public BigDecimal kiloCalories;

    @SerializedName("protein")
    public BigDecimal protein;

    @SerializedName("carbohydrate")
    public BigDecimal carbohydrate;

    @SerializedName("fat")
    public BigDecimal fat;

    @SerializedName("multipliedKiloCalories")
    public BigDecimal multipliedKiloCalories;

    @SerializedName("multipliedProtein")
    public BigDecimal multipliedProtein;

    @SerializedName("multipliedCarbohydrate")
    public BigDecimal multipliedCarbohydrate;

    @SerializedName("multipliedFat")
    public BigDecimal multipliedFat;

    @SerializedName("sodium")
    public BigDecimal sodium;

    @SerializedName("fiber")
    public BigDecimal fiber;

    @SerializedName("sugar")
    public BigDecimal sugar;

    @SerializedName("saturatedFat")
    public BigDecimal saturatedFat;

    @SerializedName("firstFreeQuantity")
    public Integer firstFreeQuantity;

    @SerializedName("maxNumberSelections")
    public Integer maxNumberSelections;

    @SerializedName("stopListInfo")
    public StopListInfoDto stopListInfo;

    @SerializedName("quantity")
    public int quantity = 0;

    //region ______ constructors

    public MenuModifier(String modifierId, String imageId, BigDecimal price, String name) {
        this.modifierId = modifierId;
        // The image id is always wrapped in a new ImageDto, even when it is null.
        this.image = new ImageDto(imageId);
        this.price = price;
        this.name = name;
    }

    //endregion

    //region ______ methods

    public BigDecimal getEffectivePrice() {
        // E.g. price 500 with promo 450 gives 450; promo 500 or 600, or no promo, gives 500.
        return hasPromoPrice() ? priceWithPromo : price;
    }

    public int getStopListQuantity() {
        // Zero when no stop-list info is attached.
        return hasStopList() ? stopListInfo.quantity : 0;
    }

    public boolean hasPromoPrice() {
        // Promo must be strictly below price; price must be non-null whenever priceWithPromo is
        // set.
        return priceWithPromo != null && price.compareTo(priceWithPromo) > 0;
    }

    public boolean hasStopList() {
        return stopListInfo != null;
    }

    public OrderModifierDto toOrderModifier() {
        // Carries only the id and the current quantity; prices are not passed on.
        return new OrderModifierDto(modifierId, quantity);
    }

    //endregion

    @Override
    public boolean equals(Object obj) {
        // Compares quantity, id, image, price, name, weights, the four base nutrition values, and
        // the free and max selection counts. Promo price, description, uom, stop-list info and the
        // other nutrition fields are ignored.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MenuModifier that = (MenuModifier) obj;
        if (quantity != that.quantity) return false;
        if (!Objects.equals(modifierId, that.modifierId)) return false;
        if (!Objects.equals(image, that.image)) return false;
        if (!Objects.equals(price, that.price)) return false;
        if (!Objects.equals(name, that.name)) return false;
        if (!Objects.equals(netWeight, that.netWeight)) return false;
        if (!Objects.equals(grossWeight, that.grossWeight)) return false;
        if (!Objects.equals(kiloCalories, that.kiloCalories)) return false;
        if (!Objects.equals(protein, that.protein)) return false;
        if (!Objects.equals(carbohydrate, that.carbohydrate)) return false;
        if (!Objects.equals(fat, that.fat)) return false;
        if (!Objects.equals(firstFreeQuantity, that.firstFreeQuantity)) return false;
        return Objects.equals(maxNumberSelections, that.maxNumberSelections);
    }

    @Override
    public int hashCode() {
        // Combines the same fields equals compares, in a different order, with the usual 31
        // multiplier, so equal modifiers hash alike.
        int result = modifierId != null ? modifierId.hashCode() : 0;
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (firstFreeQuantity != null ? firstFreeQuantity.hashCode() : 0);
        result = 31 * result + (maxNumberSelections != null ? maxNumberSelections.hashCode() : 0);
        result = 31 * result + (netWeight != null ? netWeight.hashCode() : 0);
        result = 31 * result + (grossWeight != null ? grossWeight.hashCode() : 0);
        result = 31 * result + (kiloCalories != null ? kiloCalories.hashCode() : 0);
        result = 31 * result + (protein != null ? protein.hashCode() : 0);
        result = 31 * result + (carbohydrate != null ? carbohydrate.hashCode() : 0);
        result = 31 * result + (fat != null ? fat.hashCode() : 0);
        result = 31 * result + quantity;
        return result;
    }

    @Override
    public String toString() {
        // Prints only id, image, price, name, the two selection counts and quantity, under a fixed
        // label.
        return "MenuCommonModifierResponseDto{" +
                "modifierId='" + modifierId + '\'' +
                ", image=" + image +
                ", price=" + price +
                ", name='" + name + '\'' +
                ", firstFreeQuantity=" + firstFreeQuantity +
                ", maxNumberSelections=" + maxNumberSelections +
                ", quantity=" + quantity +
                '}';
    }
}
