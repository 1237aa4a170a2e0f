/*
 * Holds an immutable triple of two data characters and a finder pattern. Equality covers all three
 * fields, so entries can be compared inside lists. The second character may be null, which
 * isSecondNull reports.
 */
package app.ui.tiles;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

import java.util.Objects;

final class TileEntry {
    private final DataCharacter first;
    private final DataCharacter second;
    private final FinderPattern extra;

    TileEntry(DataCharacter first, DataCharacter second, FinderPattern extra) {
        this.first = first;
        this.second = second;
        this.extra = extra;
    }

    FinderPattern getExtra() {
        return extra;
    }

    DataCharacter getFirst() {
        return first;
    }

    DataCharacter getSecond() {
        return second;
    }

    boolean isSecondNull() {
        return second == null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TileEntry)) {
            return false;
        }
        TileEntry e = (TileEntry) o;
        return Objects.equals(first, e.first)
                && Objects.equals(second, e.second)
                && Objects.equals(extra, e.extra);
    }

    @Override
    public int hashCode() {
        // XORs the three hashes. Null fields contribute 0, which matches the null handling of
        // Objects.equals in equals.
        return Objects.hashCode(first) ^ Objects.hashCode(second) ^ Objects.hashCode(extra);
    }

    @Override
    public String toString() {
        // Prints the finder pattern by its value and the characters by their own toString.
        return "[ " + first + " , " + second + " : " + (extra == null ? "null" : extra.getValue()) + " ]";
    }

}
