/*
 * Mutable cursor state for one decode: a bit position and one of three exclusive modes, starting
 * at position 0 in numeric mode. Numeric has no test of its own; it holds when neither isAlphaMode
 * nor isByteMode does.
 */
package app.telvetro;

/**
 * Where BitStreamDecoder stands in the bit stream, and which encodation it reads there: numeric
 * (compact digit pairs, the start), alphanumeric, or byte (ISO/IEC 646).
 */
final class BitSource {
    private static final int NUMERIC = 0;
    private static final int ALPHA = 1;
    private static final int BYTE = 2;

    private int position;
    private int mode = NUMERIC;

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /**
     * No bounds check; the caller keeps the position within the stream.
     */
    void incrementPosition(int delta) {
        position += delta;
    }

    boolean isAlphaMode() {
        return mode == ALPHA;
    }

    boolean isByteMode() {
        return mode == BYTE;
    }

    void setNumericMode() {
        mode = NUMERIC;
    }

    void setAlphaMode() {
        mode = ALPHA;
    }

    void setByteMode() {
        mode = BYTE;
    }
}
