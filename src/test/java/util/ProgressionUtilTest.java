/*
 * Checks getProgressionLastElement for int and long, stepping up and down: it gives the last value
 * reached from the start without passing the end, and it refuses a step of zero.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressionUtilTest {
    @Test
    public void lastElementStopsBeforePassingTheEndInEitherDirection() {
        assertEquals(9, ProgressionUtil.getProgressionLastElement(0, 10, 3));
        assertEquals(1, ProgressionUtil.getProgressionLastElement(10, 0, -3));
        assertEquals(-8L, ProgressionUtil.getProgressionLastElement(-2L, -10L, -3L));
    }

    @Test(expected = IllegalArgumentException.class)
    public void zeroStepIsRefused() {
        ProgressionUtil.getProgressionLastElement(0, 10, 0);
    }
}
