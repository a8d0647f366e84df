package com.elveza.android.network.req;

/**
 * Message ids of the plain quote packets that the order forms of a simulated portfolio post to the
 * linux quote host (numbers little-endian, texts a 2-byte length then UTF-8):
 * <ul>
 * <li>{@link #PRICE}: request code, flag (1); answer code, name, price decimals (1), latest price
 * (4), previous close (4).</li>
 * <li>{@link #DEPTH}: request code, flag (1); answer code, price decimals (1), previous close (4),
 * sell prices 1 to 5 (4 each), sell amounts 1 to 5, buy prices 1 to 5, buy amounts 1 to 5.</li>
 * <li>{@link #DETAIL}: request code; answer code, name, price decimals (1), latest price (4),
 * previous close (4), limit-up price (4), limit-down price (4).</li>
 * </ul>
 * Prices are whole numbers scaled by 10 to the power of the decimals.
 */
public final class EntrustQuotePackets {

    public static final int PRICE = 5040;
    public static final int DEPTH = 5041;
    public static final int DETAIL = 5048;

    private EntrustQuotePackets() {
    }
}
