package com.elveza.service.trade.response.password;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.protocol.BaseTradeResponse;

/**
 * Answer of the password change (101): the header only; its message is what the page shows.
 */
public class PasswordModifyResponse extends BaseTradeResponse {

    public PasswordModifyResponse(com.elveza.android.trade.network.TradeResponse tradeResponse) {
        readFrom(tradeResponse);
    }

    @Override
    public void parse(BinaryReader binaryReader) {
        try {
            parseHeader(binaryReader);
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
