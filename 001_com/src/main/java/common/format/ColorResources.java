package common.format;

import java.math.BigDecimal;

/** Text formatting of the coloured value columns of the quote tables. */
public class ColorResources {

    /** The number in text rounded half up to scale decimals; text that is no number comes back as given. */
    public static String formatDecimal(String value, int scale) {
        try {
            return new BigDecimal(value.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return value;
        }
    }

    /** The background of a cell whose value changed since the last answer (a light amber). */
    public static int getHighlightColor() {
        return 0x40FFC107;
    }

    /** The throwable's stack trace as text, for error reports. */
    public static String getStackTraceString(Throwable t) {
        return android.util.Log.getStackTraceString(t);
    }
}
