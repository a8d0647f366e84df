package common.format;

import java.math.BigDecimal;

/** Quote numbers sent as scaled integers, shown as decimal text. */
public class PriceFormatter {

    /** value / 10^decimals with that many decimals; 12345 with 2 gives "123.45". */
    public static String formatPrice(int value, int decimals) {
        if (decimals <= 0) {
            return String.valueOf(value);
        }
        return BigDecimal.valueOf(value, decimals).toPlainString();
    }

    /**
     * A change rate sent as value / 10^scale, shown with places decimals (rounded half up) and a
     * leading "+" when above zero; 123 with 2, 2 gives "+1.23".
     */
    public static String formatRate(int value, int scale, int places) {
        BigDecimal rate = BigDecimal.valueOf(value, Math.max(scale, 0))
                .setScale(Math.max(places, 0), BigDecimal.ROUND_HALF_UP);
        return (value > 0 ? "+" : "") + rate.toPlainString();
    }
}
