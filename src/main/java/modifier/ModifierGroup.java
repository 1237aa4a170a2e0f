/*
 * Splits a list of RelatedModifier entries into ModifierGroup objects by viewNumber and computes
 * each group's cheapest possible total. groupModifiers walks the source list once and starts a new
 * run whenever viewNumber changes. addToGroups then merges each run into an earlier group with the
 * same view number or creates a new group. Group-level fields come from the first modifier of a
 * group, and minTotal is recomputed whenever modifiers are added.
 */
package modifier;

import com.mirotra.customer.core.store.network.dtos.RelatedModifier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ModifierGroup {
    public List<Modifier> modifiers;
    public Integer viewNumber;
    public Boolean isRequired;
    public String groupId;
    public Boolean noChoice;
    public Integer groupMaxQuantity;
    public BigDecimal minTotal;

    /**
     * Rejects a null or empty list, since every group field is read from the first element.
     */
    public ModifierGroup(List<Modifier> modifierList) {
        if (modifierList == null || modifierList.isEmpty())
            throw new NullPointerException("Modifiers list is empty");

        this.modifiers = modifierList;
        this.viewNumber = modifierList.get(0).viewNumber;
        this.isRequired = modifierList.get(0).isRequiredFlag;
        this.groupId = modifierList.get(0).groupCode;
        this.noChoice = modifierList.get(0).noChoiceFlag;
        // Must come after the modifiers and noChoice assignments, which calculateMinTotal reads.
        this.minTotal = calculateMinTotal();
        this.groupMaxQuantity = modifierList.get(0).groupMaxQuantityLimit;
    }

    /**
     * Appends to the existing list in place and recomputes the minimum.
     */
    private void addModifiers(List<Modifier> modifierList) {
        this.modifiers.addAll(modifierList);
        this.minTotal = calculateMinTotal();
    }

    /**
     * Returns zero for noChoice groups; otherwise, for each modifier, its price plus the minTotal
     * of each sub-group that is not noChoice, and keeps the lowest. Example: modifiers priced 2
     * and 3, where the 2 has a required sub-group with minTotal 1.5, give min(3.5, 3) = 3.
     * noChoice is unboxed, so it must not be null.
     */
    private BigDecimal calculateMinTotal() {
        if (noChoice) {
            return BigDecimal.ZERO;
        }

        BigDecimal minTotal = null;
        for (Modifier modifier : modifiers) {
            BigDecimal total = BigDecimal.ZERO;
            if (modifier.subGroups != null) {
                for (ModifierGroup subGroup : modifier.subGroups) {
                    if (!subGroup.noChoice) {
                        total = total.add(subGroup.minTotal);
                    }
                }
            }

            // The modifier price must be non-null here.
            total = total.add(modifier.price);
            if (minTotal == null || total.compareTo(minTotal) < 0) {
                minTotal = total;
            }
        }
        return minTotal;
    }

    /**
     * Returns an empty list for null or empty input.
     */
    public static List<ModifierGroup> groupModifiers(List<RelatedModifier> modifiers) {
        ArrayList<ModifierGroup> list = new ArrayList<>();
        Integer currentModifierGroup = null;
        List<Modifier> allModifiers = new ArrayList<>();

        if (modifiers == null || modifiers.isEmpty()) {
            return list;
        }

        for (RelatedModifier it : modifiers) {
            if (currentModifierGroup == null) {
                currentModifierGroup = it.viewNumber;
            } else if (!currentModifierGroup.equals(it.viewNumber)) {
                addToGroups(currentModifierGroup, allModifiers, list);
                currentModifierGroup = it.viewNumber;
                // A fresh list is needed because the previous one now belongs to a group.
                allModifiers = new LinkedList<>();
            }

            allModifiers.add(new Modifier(it));
        }

        // Flushes the last run, which the loop never closes.
        if (currentModifierGroup != null) {
            addToGroups(currentModifierGroup, allModifiers, list);
        }
        return list;
    }

    /**
     * Both sides of the view number comparison are unboxed, so viewNumber values must be non-null.
     */
    private static void addToGroups(int currentModifierGroup, List<Modifier> allModifiers, List<ModifierGroup> list) {
        boolean added = false;
        for (ModifierGroup it : list) {
            if (currentModifierGroup == it.viewNumber) {
                it.addModifiers(allModifiers);
                added = true;
            }
        }

        if (!added) {
            ModifierGroup newGroup = new ModifierGroup(allModifiers);
            list.add(newGroup);
        }
    }

    /**
     * minTotal is left out of equals and hashCode, since it is derived from modifiers and
     * noChoice.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModifierGroup that = (ModifierGroup) o;

        if (modifiers != null ? !modifiers.equals(that.modifiers) : that.modifiers != null)
            return false;
        if (viewNumber != null ? !viewNumber.equals(that.viewNumber) : that.viewNumber != null)
            return false;
        if (isRequired != null ? !isRequired.equals(that.isRequired) : that.isRequired != null)
            return false;
        if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null) return false;
        if (noChoice != null ? !noChoice.equals(that.noChoice) : that.noChoice != null)
            return false;
        return groupMaxQuantity != null ? groupMaxQuantity.equals(that.groupMaxQuantity) : that.groupMaxQuantity == null;
    }

    @Override
    public int hashCode() {
        int result = modifiers != null ? modifiers.hashCode() : 0;
        result = 31 * result + (viewNumber != null ? viewNumber.hashCode() : 0);
        result = 31 * result + (isRequired != null ? isRequired.hashCode() : 0);
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + (noChoice != null ? noChoice.hashCode() : 0);
        result = 31 * result + (groupMaxQuantity != null ? groupMaxQuantity.hashCode() : 0);
        return result;
    }

    /**
     * The label printed is RelatedModifierGroup.
     */
    @Override
    public String toString() {
        return "RelatedModifierGroup{" +
                "modifiers=" + modifiers +
                ", viewNumber=" + viewNumber +
                ", isRequired=" + isRequired +
                ", groupId='" + groupId + '\'' +
                ", noChoice=" + noChoice +
                ", groupMaxQuantity=" + groupMaxQuantity +
                '}';
    }
}
