package com.elveza.service.trade.common;

/**
 * The entrust modes of an A-share order, as the trade protocol codes them: each constant's text is
 * its own code letter ("B" the limit order, "a".."e" and "q" the market orders; "S" and "f".."j",
 * "r" their aliases in the change-entrust form; HK_B and HK_S the HK Connect buy and sell).
 */
public enum EntrustMode {
    B, S, a, b, c, d, e, f, g, h, i, j, q, r,
    /** Buy and sell of a Hong Kong stock through the A-share account (HK Connect). */
    HK_B, HK_S;

    public String getText() {
        return name();
    }
}
