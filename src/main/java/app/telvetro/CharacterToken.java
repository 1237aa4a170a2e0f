/*
 * An immutable pair of a decoded character and the bit position after it.
 */
package app.telvetro;

/**
 * One decoded character and the bit position after it; '$' stands for FNC1, which ends a field.
 */
final class CharacterToken {
    private static final char FNC1 = '$';

    private final int newPosition;
    private final char value;

    CharacterToken(int newPosition, char value) {
        this.newPosition = newPosition;
        this.value = value;
    }

    int getNewPosition() {
        return newPosition;
    }

    char getValue() {
        return value;
    }

    /**
     * Any '$' value counts as the end, so a '$' cannot be carried as ordinary text.
     */
    boolean isEndMarker() {
        return value == FNC1;
    }
}
