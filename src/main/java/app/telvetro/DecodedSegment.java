/*
 * Immutable. The constructor used decides whether a leftover digit exists, and that flag is stored
 * apart from the digit because 0 is a valid digit.
 */
package app.telvetro;

/**
 * The text decoded up to a bit position, and the digit left over when a compact pair was cut in
 * half by FNC1 (it starts the next segment).
 */
final class DecodedSegment {
    private final int newPosition;
    private final String text;
    private final int remainingDigit;
    private final boolean remaining;

    DecodedSegment(int newPosition, String text) {
        this.newPosition = newPosition;
        this.text = text;
        this.remainingDigit = 0;
        this.remaining = false;
    }

    /**
     * Marks a leftover digit even when that digit is 0.
     */
    DecodedSegment(int newPosition, String text, int remainingDigit) {
        this.newPosition = newPosition;
        this.text = text;
        this.remainingDigit = remainingDigit;
        this.remaining = true;
    }

    int getNewPosition() {
        return newPosition;
    }

    String getText() {
        return text;
    }

    boolean hasRemainingDigit() {
        return remaining;
    }

    /**
     * Returns 0 when there is no leftover digit, which looks like a real 0, so check
     * hasRemainingDigit first.
     */
    int getRemainingDigit() {
        return remainingDigit;
    }
}
