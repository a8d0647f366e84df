package com.elveza.service.bean;

/**
 * The bullish and bearish votes of a stock after the caller's vote: TapeZ the bullish (看涨) count,
 * TapeD the bearish (看跌) count.
 */
public class BullishBearishWrite {
    private int TapeZ;
    private int TapeD;

    public int getTapeZ() {
        return TapeZ;
    }

    public int getTapeD() {
        return TapeD;
    }
}
