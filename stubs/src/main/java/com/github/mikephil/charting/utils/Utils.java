/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Utils (not served by a
 * registry): the two number helpers the fund charts' axis calculator calls.
 */
package com.github.mikephil.charting.utils;

public final class Utils {

    private Utils() {
    }

    /** The number rounded to its first significant digit (1234 gives 1000, 0.0467 gives 0.05). */
    public static float roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) {
            return 0;
        }
        final float d = (float) Math.ceil((float) Math.log10(number < 0 ? -number : number));
        final int pw = 1 - (int) d;
        final float magnitude = (float) Math.pow(10, pw);
        final long shifted = Math.round(number * magnitude);
        return shifted / magnitude;
    }

    /** The next double after d away from zero (d itself for positive infinity). */
    public static double nextUp(double d) {
        if (d == Double.POSITIVE_INFINITY) {
            return d;
        }
        d += 0.0d;
        return Double.longBitsToDouble(Double.doubleToRawLongBits(d) + ((d >= 0.0d) ? +1L : -1L));
    }
}
