package app.ui.tiles;

import java.util.Objects;

/**
 * A value object in which any of the three fields may be null.
 */
final class TileEntry {
    private final chars.CharValue first;
    private final chars.CharValue second;
    private final chars.PatternMark extra;

    TileEntry(chars.CharValue first, chars.CharValue second, chars.PatternMark extra) {
        this.first = first;
        this.second = second;
        this.extra = extra;
    }

    chars.PatternMark getExtra() {
        return extra;
    }

    chars.CharValue getFirst() {
        return first;
    }

    chars.CharValue getSecond() {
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
        // Equality compares all three fields, and null matches null.
        return Objects.equals(first, e.first)
                && Objects.equals(second, e.second)
                && Objects.equals(extra, e.extra);
    }

    @Override
    public int hashCode() {
        // XOR makes swapped first and second values hash alike, but equals still tells them apart.
        return Objects.hashCode(first) ^ Objects.hashCode(second) ^ Objects.hashCode(extra);
    }

    @Override
    public String toString() {
        return "[ " + first + " , " + second + " : " + (extra == null ? "null" : extra.getValue()) + " ]";
    }

}
