/*
 * Reads a header followed by a count and that many 4-byte flag entries. Each entry overwrites
 * mFlag, so getFlag returns the last entry, or null when the count is zero or below.
 */
package com.elveza.service.trade.response;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.protocol.BaseTradeResponse;

/**
 *  标识
 */
public class FlagResponse extends BaseTradeResponse {
    private final String tag = getClass().getSimpleName();
    private String mFlag;

    public FlagResponse(com.elveza.android.trade.network.TradeResponse tradeResponse) {
        readFrom(tradeResponse);
    }

    @Override
    public void parse(BinaryReader binaryReader) {
        try {
            parseHeader(binaryReader);
            int count = binaryReader.readInt();
            for (int i = 0; i < count; i++) {
                // Decoded with the platform default charset rather than GBK as elsewhere. Every
                // entry is logged, but only the last one is kept.
                mFlag = new String(binaryReader.readFixedBytes(4)).trim();
                Logger2.log(tag, "flag=" + mFlag);
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFlag() {
        return mFlag;
    }
}
