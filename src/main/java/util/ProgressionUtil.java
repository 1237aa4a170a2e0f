/*
 * Finds the last value of a stepped progression from start that does not pass end, for int and
 * long, using a modulo that is never negative. Example: start 1, end 9, step 3 gives 9 -
 * mod(mod(9,3) - mod(1,3), 3) = 9 - 2 = 7, so the values are 1, 4 and 7. A step of zero throws
 * IllegalArgumentException.
 */
package util;

public abstract class ProgressionUtil {
    private static final int differenceModulo(int a, int b, int c) {
        // Both operands are reduced into [0, c) before subtracting, so the difference stays within
        // (-c, c) and cannot overflow.
        return mod(mod(a, c) - mod(b, c), c);
    }

    private static final long differenceModulo(long a, long b, long c) {
        return mod(mod(a, c) - mod(b, c), c);
    }

    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            // When start is already at or past end, end is returned unchanged.
            return start >= end ? end : end - differenceModulo(end, start, step);
        } else if (step < 0) {
            return start <= end ? end : end + differenceModulo(start, end, -step);
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    public static final long getProgressionLastElement(long start, long end, long step) {
        if (step > 0L) {
            return start >= end ? end : end - differenceModulo(end, start, step);
        } else if (step < 0L) {
            return start <= end ? end : end + differenceModulo(start, end, -step);
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    private static final int mod(int a, int b) {
        int mod = a % b;
        // Java's % takes the sign of the dividend, so -1 % 3 is -1, which is shifted to 2.
        return mod >= 0 ? mod : mod + b;
    }

    private static final long mod(long a, long b) {
        long mod = a % b;
        return mod >= 0L ? mod : mod + b;
    }
}
