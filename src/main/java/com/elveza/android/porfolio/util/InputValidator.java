package com.elveza.android.porfolio.util;

import java.util.regex.Pattern;

/**
 * Checks of what the order forms of a simulated portfolio take as text: isNumber for a plain
 * decimal number ("12", "12.5"), isValidPrice for an order price (a number above 0 with at most
 * three decimals, as share and fund prices have).
 */
public class InputValidator {

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");
    private static final Pattern PRICE = Pattern.compile("\\d+(\\.\\d{1,3})?");

    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text.trim()).matches();
    }

    public static boolean isValidPrice(String text) {
        if (text == null || !PRICE.matcher(text.trim()).matches()) {
            return false;
        }
        return Double.parseDouble(text.trim()) > 0;
    }

    /**
     * The length of a name as the portfolio names count it: a Chinese character counts 2, any
     * other character 1 ("组合" is 4, "ab" 2).
     */
    public static int getWeightedLength(String text) {
        int length = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            length += c >= '\u4e00' && c <= '\u9fa5' ? 2 : 1;
        }
        return length;
    }
}
