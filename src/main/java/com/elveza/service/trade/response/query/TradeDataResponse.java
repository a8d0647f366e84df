package com.elveza.service.trade.response.query;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.response.TradeResponse;

/**
 * Answer of message 319 as the funds page reads it: only whether it succeeded (the header); the
 * page sends no 319 itself and shows none of its rows.
 */
public class TradeDataResponse extends TradeResponse {

    public TradeDataResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
