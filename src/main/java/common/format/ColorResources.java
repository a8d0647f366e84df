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

    /** The number a quote field shows (a price or a rate, with or without "%"); 0 for a dash or any text that is no number. */
    public static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim().replace("%", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The premium of a dual listing in percent with two decimals: the A price over the H price
     * changed into yuan at the exchange rate, less one. A price or rate of 0 (no deal yet) is
     * taken from its previous close; a dash when a side still has no number.
     */
    public static String calcPremium(double aPrice, double aClose, double hPrice, double hClose, double ex,
            double exClose) {
        double a = aPrice != 0 ? aPrice : aClose;
        double h = hPrice != 0 ? hPrice : hClose;
        double rate = ex != 0 ? ex : exClose;
        if (a == 0 || h == 0 || rate == 0) {
            return "—";
        }
        return new BigDecimal((a / (h * rate) - 1) * 100).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "%";
    }

    /** Red for a premium above 0, green below it, grey for 0 or a dash. */
    public static int getPremiumColor(String premium) {
        double value = parseDouble(premium);
        return value > 0 ? 0xFFE83030 : value < 0 ? 0xFF1EA03C : 0xFF808080;
    }

    /** The sign of the pair's premium (as calcPremium): 1 above 0, -1 below, 0 for none. */
    public static int calcStatus(double aPrice, double aClose, double hPrice, double hClose, double ex, double exClose) {
        double value = parseDouble(calcPremium(aPrice, aClose, hPrice, hClose, ex, exClose).replace("%", ""));
        return value > 0 ? 1 : value < 0 ? -1 : 0;
    }

    /** value rounded half up to scale decimals (3512.4f - 3500f, 2 gives 12.4). */
    public static float round(float value, int scale) {
        return new java.math.BigDecimal(Float.toString(value)).setScale(scale, java.math.RoundingMode.HALF_UP).floatValue();
    }
}
