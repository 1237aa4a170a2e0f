/*
 * Composite map key made of a group key and a view number, with value equality and a matching hash
 * so two keys built from equal parts find the same entry. Either field may be null, and two nulls
 * compare equal.
 */
package modifier;

public class ModifierViewGroupKey {

    /**
     * Fields are public and mutable; changing one while the key sits in a hash-based collection
     * changes its hash and makes the entry unreachable.
     */
    public String groupKey;
    public Integer viewNumber;

    public ModifierViewGroupKey(String groupKey, Integer viewNumber) {
        this.groupKey = groupKey;
        this.viewNumber = viewNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModifierViewGroupKey that = (ModifierViewGroupKey) o;

        if (groupKey != null ? !groupKey.equals(that.groupKey) : that.groupKey != null) return false;
        return viewNumber != null ? viewNumber.equals(that.viewNumber) : that.viewNumber == null;

    }

    @Override
    public int hashCode() {
        // Combines the two hashes with a multiplier of 31 and maps null to 0, e.g. groupKey null
        // and viewNumber 3 give 31 * 0 + 3 = 3.
        int result = groupKey != null ? groupKey.hashCode() : 0;
        result = 31 * result + (viewNumber != null ? viewNumber.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ModifierViewGroupKey{" +
                "groupKey='" + groupKey + '\'' +
                ", viewNumber=" + viewNumber +
                '}';
    }
}
