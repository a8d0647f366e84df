/*
 * Parses a trading-status reply: after a successful header, a count and that many 66-byte records,
 * read with the platform charset. Only the 2-byte flag of the last record is kept for
 * getTradingFlag, which returns null when the header fails or the count is zero.
 */
package com.elveza.service.trade.response;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.protocol.BaseTradeResponse;

public class TradeStatusResponse extends BaseTradeResponse {
    private final String tag = getClass().getSimpleName();
    private String mSfyx;

    public TradeStatusResponse(com.elveza.android.trade.network.TradeResponse tradeResponse) {
        readFrom(tradeResponse);
    }

    @Override
    public void parse(BinaryReader binaryReader) {
        try {
            parseHeader(binaryReader);
            if (isSuccess()) {
                int count = binaryReader.readInt();
                for (int i = 0; i < count; i++) {
                    mSfyx = new String(binaryReader.readFixedBytes(2)).trim();
                    // Both 32-byte fields must be read, even though only the first is logged, so
                    // that the next record starts at the right byte.
                    String sysj = new String(binaryReader.readFixedBytes(32)).trim();
                    String sdsj = new String(binaryReader.readFixedBytes(32)).trim();
                    Logger2.log(tag, "sfyx=" + mSfyx + ",sysj=" + sysj);
                }
            }

            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTradingFlag() {
        return mSfyx;
    }
}
