package com.elveza.stock.util;

import java.util.List;

/**
 * Joins stock codes into the comma-separated strings that self-stock change records and sync
 * requests carry, and formats one code for them.
 */
public class StockCodeJoiner {
    public static final String SEPARATOR = ",";

    /** A code as it is recorded: trimmed; null becomes "". */
    public static String formatCode(String codeWithMarket) {
        return codeWithMarket == null ? "" : codeWithMarket.trim();
    }

    /** The codes formatted one by one and joined with commas; empty codes are skipped. */
    public static String formatCodes(List<String> codes) {
        StringBuilder builder = new StringBuilder();
        if (codes != null) {
            for (String code : codes) {
                String formatted = formatCode(code);
                if (formatted.length() == 0) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(SEPARATOR);
                }
                builder.append(formatted);
            }
        }
        return builder.toString();
    }
}
