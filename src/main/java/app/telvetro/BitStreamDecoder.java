/*
 * Turns a BitArray into text by reading variable-width codes from a moving bit position. decodeAll
 * calls decodeSegment repeatedly. decodeSegment clears the shared result buffer, seeds it with any
 * carried digit and moves the BitSource to the start bit. decodeSegments then dispatches on the
 * current mode to the digit-pair, alphanumeric or extended-character reader. Each reader consumes
 * codes while its run test passes, then looks for a latch pattern that changes the mode and skips
 * the latch bits; decodeSegment sets no mode itself.
 */
package app.telvetro;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

/**
 * Reads and decodes a bit stream into text, switching between numeric,
 * alphanumeric and byte encodation as the stream latches.
 */
final class BitStreamDecoder {
    /**
     * These are the bits being decoded; every bounds check compares positions against its
     * getSize().
     */
    private final BitArray matrix;
    /**
     * Holds the read position and the current mode, shared by all segment readers.
     */
    private final BitSource bits = new BitSource();
    /**
     * Text of the segment being decoded; decodeSegment clears it at the start of each segment.
     */
    private final StringBuilder result = new StringBuilder();

    BitStreamDecoder(BitArray matrix) {
        this.matrix = matrix;
    }

    /**
     * Tries a 5-bit code first: 15 gives '$', and 5 to 14 give '0' to '9' (7 gives '2'). Otherwise
     * it rereads the same start as a 6-bit code, where 32 to 57 become 'A' to 'Z' by adding 33 and
     * 58 to 62 become five punctuation marks; the returned position skips 5 or 6 bits to match.
     */
    private CharacterToken readAlphanumericChar(int position) {
        int value = readBitsAt(position, 5);
        if (value == 15) {
            return new CharacterToken(position + 5, '$');
        } else if (value >= 5 && value < 15) {
            return new CharacterToken(position + 5, (char) (value + 48 - 5));
        } else {
            value = readBitsAt(position, 6);
            if (value >= 32 && value < 58) {
                return new CharacterToken(position + 6, (char) (value + 33));
            } else {
                char ch;
                switch (value) {
                    case 58:
                        ch = '*';
                        break;
                    case 59:
                        ch = ',';
                        break;
                    case 60:
                        ch = '-';
                        break;
                    case 61:
                        ch = '.';
                        break;
                    case 62:
                        ch = '/';
                        break;
                    default:
                        // decodeAlphaSegment only calls this after isAlphanumericRun accepted the
                        // position, and every value it accepts reaches one of the branches above.
                        throw new IllegalStateException("Decoding invalid alphanumeric value: " + value);
                }

                return new CharacterToken(position + 6, ch);
            }
        }
    }

    /**
     * Uses the same 5-bit digit and '$' codes as readAlphanumericChar. Next comes a 7-bit code,
     * where 64 to 89 become 'A' to 'Z' (value plus 1) and 90 to 115 become 'a' to 'z' (value plus
     * 7), so 100 gives 'k'. Last, an 8-bit code from 232 to 252 gives punctuation or a space.
     */
    private CharacterToken readExtendedChar(int position) throws FormatException {
        int value = readBitsAt(position, 5);
        if (value == 15) {
            return new CharacterToken(position + 5, '$');
        } else if (value >= 5 && value < 15) {
            return new CharacterToken(position + 5, (char) (value + 48 - 5));
        } else {
            value = readBitsAt(position, 7);
            if (value >= 64 && value < 90) {
                return new CharacterToken(position + 7, (char) (value + 1));
            } else if (value >= 90 && value < 116) {
                return new CharacterToken(position + 7, (char) (value + 7));
            } else {
                char ch;
                switch (readBitsAt(position, 8)) {
                    case 232:
                        ch = '!';
                        break;
                    case 233:
                        ch = '"';
                        break;
                    case 234:
                        ch = '%';
                        break;
                    case 235:
                        ch = '&';
                        break;
                    case 236:
                        ch = '\'';
                        break;
                    case 237:
                        ch = '(';
                        break;
                    case 238:
                        ch = ')';
                        break;
                    case 239:
                        ch = '*';
                        break;
                    case 240:
                        ch = '+';
                        break;
                    case 241:
                        ch = ',';
                        break;
                    case 242:
                        ch = '-';
                        break;
                    case 243:
                        ch = '.';
                        break;
                    case 244:
                        ch = '/';
                        break;
                    case 245:
                        ch = ':';
                        break;
                    case 246:
                        ch = ';';
                        break;
                    case 247:
                        ch = '<';
                        break;
                    case 248:
                        ch = '=';
                        break;
                    case 249:
                        ch = '>';
                        break;
                    case 250:
                        ch = '?';
                        break;
                    case 251:
                        ch = '_';
                        break;
                    case 252:
                        ch = ' ';
                        break;
                    default:
                        // Unlike the alphanumeric reader, an unknown value here raises the ZXing
                        // FormatException.
                        throw FormatException.getFormatInstance();
                }
                return new CharacterToken(position + 8, ch);
            }
        }
    }

    /**
     * One 7-bit code carries two values: subtracting 8 and dividing by 11 gives the quotient as
     * the first and the remainder as the second, so 100 becomes 92, giving 8 and 4.
     */
    private CompactToken readCompactPair(int position) throws FormatException {
        int n;
        // With fewer than 7 bits left, a 4-bit code is read instead: 0 yields the pair 10, 10 and
        // any other n yields n minus 1 with 10 second. The position jumps to the array end, so
        // isCompactRun then fails and the run stops.
        if (position + 7 > matrix.getSize()) {
            n = readBitsAt(position, 4);
            if (n == 0) {
                return new CompactToken(matrix.getSize(), 10, 10);
            } else {
                return new CompactToken(matrix.getSize(), n - 1, 10);
            }
        }

        n = readBitsAt(position, 7) - 8;
        int div = n / 11;
        int mod = n % 11;

        return new CompactToken(position + 7, div, mod);
    }

    /** Reads numBits bits from start as an unsigned integer, most significant bit first. */
    static int readBits(BitArray bitArray, int start, int numBits) {
        int result = 0;
        for (int i = 0; i < numBits; i++) {
            if (bitArray.get(start + i)) {
                result |= 1 << (numBits - i - 1);
            }
        }
        return result;
    }

    /**
     * True only when at least three bits remain and those three are all zero; the segment readers
     * treat this as the switch to numeric mode.
     */
    private boolean isTerminator(int start) {
        int end = start + 3;

        if (end > matrix.getSize()) {
            return false;
        }

        for (int bit = start; bit < end; bit++) {
            if (matrix.get(bit)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches 0, 0, 1, 0, 0 from start. Bits past the end go unchecked, so a tail of 0, 0, 1 or
     * even 0, 0 also matches, as long as one bit remains.
     */
    private boolean isLatchToByteMode(int start) {
        if (start + 1 > matrix.getSize()) {
            return false;
        }

        for (int bit = 0; bit < 5; bit++) {
            if (bit + start >= matrix.getSize()) {
                break;
            }
            if (bit == 2) {
                if (!matrix.get(start + 2)) {
                    return false;
                }
            } else if (matrix.get(bit + start)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for four zero bits at start. A truncated tail is tolerated in the same way as in
     * isLatchToByteMode, and at least one bit must remain.
     */
    private boolean isLatchToNumeric(int start) {
        if (start + 1 > matrix.getSize()) {
            return false;
        }

        for (int bit = 0; bit < 4; bit++) {
            if (bit + start >= matrix.getSize()) {
                break;
            }
            if (matrix.get(bit + start)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts a 5-bit code of 5 to 15 or a 6-bit code of 16 to 62, the codes readAlphanumericChar
     * can decode; it returns false when too few bits remain for the width being tested.
     */
    private boolean isAlphanumericRun(int pos) {
        if (pos + 5 > matrix.getSize()) {
            return false;
        }

        int number = readBitsAt(pos, 5);
        if (number >= 5 && number < 16) {
            return true;
        }

        if (pos + 6 > matrix.getSize()) {
            return false;
        }

        number = readBitsAt(pos, 6);
        return number >= 16 && number < 63;
    }

    /**
     * Makes the same layered check for readExtendedChar: a 5-bit code of 5 to 15, then a 7-bit
     * code of 64 to 115, then an 8-bit code of 232 to 252, each tried only when enough bits
     * remain.
     */
    private boolean isByteRun(int pos) {
        if (pos + 5 > matrix.getSize()) {
            return false;
        }

        int number = readBitsAt(pos, 5);
        if (number >= 5 && number < 16) {
            return true;
        }

        if (pos + 7 > matrix.getSize()) {
            return false;
        }

        number = readBitsAt(pos, 7);
        if (number >= 64 && number < 116) {
            return true;
        }

        if (pos + 8 > matrix.getSize()) {
            return false;
        }

        number = readBitsAt(pos, 8);
        return number >= 232 && number < 253;
    }

    /**
     * With fewer than 7 bits left, a pair can still be read if at least 4 remain. Otherwise the
     * run continues unless the next four bits are all zero, the pattern isLatchToNumeric looks
     * for.
     */
    private boolean isCompactRun(int pos) {
        if (pos + 7 > matrix.getSize()) {
            return pos + 4 <= matrix.getSize();
        }

        for (int bit = pos; bit < pos + 3; bit++) {
            if (matrix.get(bit)) {
                return true;
            }
        }
        return matrix.get(pos + 3);
    }

    /**
     * Appends characters while codes fit the alphanumeric set, and returns a finished segment at
     * an end-marker token. When the run ends, three zero bits switch to numeric mode and the 0, 0,
     * 1, 0, 0 pattern switches to byte mode. The latch skip is clamped to the array size, so a
     * truncated pattern at the end leaves the position at the size rather than past it.
     */
    private SegmentResult decodeAlphaSegment() {
        CharacterToken nextCharacter;

        while (isAlphanumericRun(bits.getPosition())) {
            nextCharacter = readAlphanumericChar(bits.getPosition());
            bits.setPosition(nextCharacter.getNewPosition());
            if (nextCharacter.isEndMarker()) {
                var segment = new DecodedSegment(bits.getPosition(), result.toString());
                return new SegmentResult(segment, true);
            }
            result.append(nextCharacter.getValue());
        }
        if (isTerminator(bits.getPosition())) {
            bits.incrementPosition(3);
            bits.setNumericMode();
        } else if (isLatchToByteMode(bits.getPosition())) {
            if (bits.getPosition() + 5 < matrix.getSize()) {
                bits.incrementPosition(5);
            } else {
                bits.setPosition(matrix.getSize());
            }
            bits.setByteMode();
        }
        return new SegmentResult(false);
    }

    /**
     * Runs the reader for the current mode again and again. The loop ends when a reader finishes a
     * segment, or when a pass leaves the position unchanged, since repeating it would read the
     * same bits forever. A latch that moves the position counts as progress, so decoding continues
     * in the new mode.
     */
    private DecodedSegment decodeSegments() throws FormatException {
        SegmentResult result;
        boolean isFinished;
        int lastBit;

        do {
            lastBit = bits.getPosition();
            if (bits.isAlphaMode()) {
                result = decodeAlphaSegment();
                isFinished = result.isFinished();
            } else if (bits.isByteMode()) {
                result = decodeByteSegment();
                isFinished = result.isFinished();
            } else {
                result = decodeCompactSegment();
                isFinished = result.isFinished();
            }

            // True when the pass consumed any bits, latch bits included.
            boolean numericMode = (lastBit != bits.getPosition());

            if ((!numericMode && !isFinished)) {
                break;
            }

            if (isFinished) {
                break;
            }
        } while (true);

        // decodeSegment builds its own segment from the shared buffer and position, and uses this
        // one only for its remaining digit.
        return result.getSegment();
    }

    /**
     * Mirrors decodeAlphaSegment using the extended reader. Three zero bits switch to numeric
     * mode, while the 0, 0, 1, 0, 0 pattern here switches to alphanumeric mode, with the same
     * clamped skip.
     */
    private SegmentResult decodeByteSegment() throws FormatException {
        CharacterToken nextCharacter;

        while (isByteRun(bits.getPosition())) {
            nextCharacter = readExtendedChar(bits.getPosition());
            bits.setPosition(nextCharacter.getNewPosition());
            if (nextCharacter.isEndMarker()) {
                var segment = new DecodedSegment(bits.getPosition(), result.toString());
                return new SegmentResult(segment, true);
            }
            result.append(nextCharacter.getValue());
        }
        if (isTerminator(bits.getPosition())) {
            bits.incrementPosition(3);
            bits.setNumericMode();
        } else if (isLatchToByteMode(bits.getPosition())) {
            if (bits.getPosition() + 5 < matrix.getSize()) {
                bits.incrementPosition(5);
            } else {
                bits.setPosition(matrix.getSize());
            }
            bits.setAlphaMode();
        }
        return new SegmentResult(false);
    }

    /**
     * Appends digit pairs while isCompactRun holds. When the first value reports an end, the
     * segment finishes, and the second is kept as a remaining digit unless it also reports an end.
     * When only the second reports an end, the first is appended before finishing.
     */
    private SegmentResult decodeCompactSegment() throws FormatException {
        CompactToken currentPair;

        while (isCompactRun(bits.getPosition())) {
            currentPair = readCompactPair(bits.getPosition());
            bits.setPosition(currentPair.getNewPosition());

            if (currentPair.isFirstDigitEnd()) {
                DecodedSegment segment;

                if (currentPair.isSecondDigitEnd()) {
                    segment = new DecodedSegment(bits.getPosition(), result.toString());
                }
                else {
                    segment = new DecodedSegment(bits.getPosition(), result.toString(), currentPair.getSecondDigit());
                }
                return new SegmentResult(segment, true);
            } else {
                result.append(currentPair.getFirstDigit());
                if (currentPair.isSecondDigitEnd()) {
                    var segment = new DecodedSegment(bits.getPosition(), result.toString());
                    return new SegmentResult(segment, true);
                }
                result.append(currentPair.getSecondDigit());
            }
        }

        // Four zero bits after the run switch to alphanumeric mode and are skipped. Otherwise the
        // position is left unchanged, so decodeSegments sees no progress and stops.
        if (isLatchToNumeric(bits.getPosition())) {
            bits.setAlphaMode();
            bits.incrementPosition(4);
        }

        return new SegmentResult(false);
    }

    /**
     * Decodes segments one after another from bitOffset and appends each one's converted text to
     * actualBytes, skipping null conversions. A remaining digit from one segment becomes the first
     * text of the next. The returned string also includes whatever actualBytes held beforehand.
     */
    String decodeAll(StringBuilder actualBytes, int bitOffset) throws FormatException, NotFoundException {
        String lastContinuation = null;
        do {
            DecodedSegment segment = decodeSegment(bitOffset, lastContinuation);
            String bytes = ByteStringConverter.convert(segment.getText());

            if (bytes != null) {
                actualBytes.append(bytes);
            }

            lastContinuation = segment.hasRemainingDigit() ? String.valueOf(segment.getRemainingDigit()) : null;

            // The loop ends only when a segment ends where it started; any forward movement
            // triggers another pass.
            if (bitOffset == segment.getNewPosition()) {
                return actualBytes.toString();
            }
            bitOffset = segment.getNewPosition();
        } while (true);
    }

    /**
     * Clears the shared buffer, seeds it with prior, and starts reading at bit parity. The result
     * takes its text and end position from the shared state after decoding, and keeps a remaining
     * digit only when decodeSegments reported one.
     */
    DecodedSegment decodeSegment(int parity, String prior) throws FormatException {
        result.setLength(0);
        if (prior != null) {
            result.append(prior);
        }

        bits.setPosition(parity);

        DecodedSegment segment = decodeSegments();
        if (segment == null || !segment.hasRemainingDigit()) {
            return new DecodedSegment(bits.getPosition(), result.toString());
        }

        return new DecodedSegment(bits.getPosition(), result.toString(), segment.getRemainingDigit());
    }

    /**
     * Reads from this decoder's matrix using readBits.
     */
    int readBitsAt(int start, int numbits) {
        return readBits(matrix, start, numbits);
    }
}
