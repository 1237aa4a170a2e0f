/*
 * An immutable, checked pair: the constructor rejects bad digits before any field is set, so every
 * instance holds two digits in 0..10.
 */
package app.telvetro;

import com.google.zxing.FormatException;

/**
 * Two digits read from one compact group and the bit position after them. A digit of 10 stands for
 * FNC1, which ends the field; anything outside 0..10 is a format error.
 */
final class CompactToken {
    private static final int FNC1 = 10;

    private final int newPosition;
    private final int firstDigit;
    private final int secondDigit;

    CompactToken(int newPosition, int firstDigit, int secondDigit) throws FormatException {
        // Each digit is checked against 0 and FNC1. For example, (10, 3) passes with
        // isFirstDigitEnd true, while (11, 3) or (-1, 0) throws FormatException.
        if (firstDigit < 0 || firstDigit > FNC1 || secondDigit < 0 || secondDigit > FNC1) {
            throw FormatException.getFormatInstance();
        }
        this.newPosition = newPosition;
        this.firstDigit = firstDigit;
        this.secondDigit = secondDigit;
    }

    int getNewPosition() {
        return newPosition;
    }

    int getFirstDigit() {
        return firstDigit;
    }

    int getSecondDigit() {
        return secondDigit;
    }

    boolean isFirstDigitEnd() {
        return firstDigit == FNC1;
    }

    boolean isSecondDigitEnd() {
        return secondDigit == FNC1;
    }
}
