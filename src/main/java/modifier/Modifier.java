/*
 * Copies a RelatedModifier into a plain value object at construction, taking its identity, price,
 * display order and group limits. Child modifiers are grouped through
 * ModifierGroup.groupModifiers, so building one Modifier can build a whole nested tree.
 * ModifierGroup reads viewNumber, isRequiredFlag, groupCode, noChoiceFlag, groupMaxQuantityLimit
 * and price from these objects. equals and hashCode cover every field, including nested groups and
 * quantity, so two instances match only when all their copied state matches.
 */
package modifier;

import com.mirotra.customer.core.store.network.dtos.ImageDto;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Modifier {
    public String productCode;
    public String productName;
    public BigDecimal price;
    public Boolean isRequiredFlag;
    public Integer sortOrder;
    public Integer viewNumber;
    public ImageDto storeModifier;
    public List<ModifierGroup> subGroups;
    public String groupCode;
    public Integer maxQuantity;
    public Boolean noChoiceFlag;
    /**
     * Defaults to 1, but the constructor always overwrites it with the source's quantity.
     */
    public int quantity = 1;
    public Boolean optional;
    public Integer groupMaxQuantityLimit;
    public Integer sortIndex;
    public Integer groupSize;
    public boolean isDefault;

    public Modifier(RelatedModifier source) {
        this.productCode = source.relatedModifierId;
        this.productName = source.name;
        this.price = source.price;
        this.isRequiredFlag = source.isRequired;
        this.sortOrder = source.displayOrder;
        this.viewNumber = source.viewNumber;
        this.storeModifier = source.image;
        // With no children, subGroups stays null; ModifierGroup.calculateMinTotal checks for that.
        if (source.children != null) {
            this.subGroups = ModifierGroup.groupModifiers(source.children);
        }
        this.groupCode = source.groupId;
        this.maxQuantity = source.maxQuantity;
        // optional and noChoiceFlag both take groupIsOptional; ModifierGroup reads noChoiceFlag to
        // decide whether a group adds to its minimum total.
        this.optional = this.noChoiceFlag = source.groupIsOptional;
        this.groupMaxQuantityLimit = source.groupMaxQuantity;
        // sortIndex receives the group minimum quantity and groupSize the group free quantity.
        this.sortIndex = source.groupMinQuantity;
        this.groupSize = source.groupFreeQuantity;
        this.isDefault = source.selected;
        this.quantity = source.quantity;
    }//constructor

    /**
     * Maps each source item in order into a new list; a null list throws.
     */
    public static List<Modifier> fromStoreItems(List<RelatedModifier> source) {
        List<Modifier> modifiers = new ArrayList<>();

        for (RelatedModifier rm : source) {
            modifiers.add(new Modifier(rm));
        }
        return modifiers;
    }

    /**
     * Compares all copied fields; boxed fields use null-safe checks, so two nulls match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Modifier modifier = (Modifier) o;

        if (isDefault != modifier.isDefault) return false;
        if (quantity != modifier.quantity) return false;
        if (productCode != null ? !productCode.equals(modifier.productCode) : modifier.productCode != null)
            return false;
        if (productName != null ? !productName.equals(modifier.productName) : modifier.productName != null)
            return false;
        if (price != null ? !price.equals(modifier.price) : modifier.price != null) return false;
        if (isRequiredFlag != null ? !isRequiredFlag.equals(modifier.isRequiredFlag) : modifier.isRequiredFlag != null)
            return false;
        if (sortOrder != null ? !sortOrder.equals(modifier.sortOrder) : modifier.sortOrder != null)
            return false;
        if (viewNumber != null ? !viewNumber.equals(modifier.viewNumber) : modifier.viewNumber != null)
            return false;
        if (storeModifier != null ? !storeModifier.equals(modifier.storeModifier) : modifier.storeModifier != null)
            return false;
        if (subGroups != null ? !subGroups.equals(modifier.subGroups) : modifier.subGroups != null)
            return false;
        if (groupCode != null ? !groupCode.equals(modifier.groupCode) : modifier.groupCode != null)
            return false;
        if (maxQuantity != null ? !maxQuantity.equals(modifier.maxQuantity) : modifier.maxQuantity != null)
            return false;
        if (noChoiceFlag != null ? !noChoiceFlag.equals(modifier.noChoiceFlag) : modifier.noChoiceFlag != null)
            return false;
        if (!Objects.equals(optional, modifier.optional)) return false;
        if (!Objects.equals(sortIndex, modifier.sortIndex)) return false;
        if (!Objects.equals(groupSize, modifier.groupSize)) return false;
        return groupMaxQuantityLimit != null ? groupMaxQuantityLimit.equals(modifier.groupMaxQuantityLimit) : modifier.groupMaxQuantityLimit == null;
    }

    /**
     * Mixes the same fields as equals with a multiplier of 31, so equal instances hash alike;
     * changing a field after the object is placed in a hashed collection changes its hash.
     */
    @Override
    public int hashCode() {
        int result = productCode != null ? productCode.hashCode() : 0;
        result = 31 * result + (productName != null ? productName.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (isRequiredFlag != null ? isRequiredFlag.hashCode() : 0);
        result = 31 * result + (sortOrder != null ? sortOrder.hashCode() : 0);
        result = 31 * result + (viewNumber != null ? viewNumber.hashCode() : 0);
        result = 31 * result + (storeModifier != null ? storeModifier.hashCode() : 0);
        result = 31 * result + (subGroups != null ? subGroups.hashCode() : 0);
        result = 31 * result + (groupCode != null ? groupCode.hashCode() : 0);
        result = 31 * result + (maxQuantity != null ? maxQuantity.hashCode() : 0);
        result = 31 * result + (noChoiceFlag != null ? noChoiceFlag.hashCode() : 0);
        result = 31 * result + (optional != null ? optional.hashCode() : 0);
        result = 31 * result + (groupMaxQuantityLimit != null ? groupMaxQuantityLimit.hashCode() : 0);
        result = 31 * result + (sortIndex != null ? sortIndex.hashCode() : 0);
        result = 31 * result + (groupSize != null ? groupSize.hashCode() : 0);
        result = 31 * result + (isDefault ? 1 : 0);
        result = 31 * result + quantity;
        return result;
    }
}
