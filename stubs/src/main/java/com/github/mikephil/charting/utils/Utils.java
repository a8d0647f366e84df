/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.Utils (not served by a
 * registry): the number helpers of the fund charts' axis calculator and the dp and text sizes
 * the chart stand-ins use.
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

    /** dp to pixels with the system's display density. */
    public static float convertDpToPixel(float dp) {
        return dp * android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    /** The width of the text in the paint. */
    public static int calcTextWidth(android.graphics.Paint paint, String demoText) {
        return (int) paint.measureText(demoText);
    }

    /** The height of the text's bounds in the paint. */
    public static int calcTextHeight(android.graphics.Paint paint, String demoText) {
        android.graphics.Rect r = new android.graphics.Rect();
        paint.getTextBounds(demoText, 0, demoText.length(), r);
        return r.height();
    }
}
