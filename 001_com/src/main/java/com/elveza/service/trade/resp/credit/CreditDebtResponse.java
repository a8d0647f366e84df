package com.elveza.service.trade.resp.credit;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

/**
 * Answer of the stock debt query (2113, CreditDebtQueryReq): the header, then on success the
 * count (int) and for each debt the stock code (32), its name (32) and the quantity still to
 * return (32).
 */
public class CreditDebtResponse extends TradeResponse {
    private String stockCode;
    private String stockName;
    private String quantity;

    public CreditDebtResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            if (isSuccess()) {
                int count = reader.readInt();
                if (count > 0) {
                    stockCode = TradeRule.toGbkString(reader.readFixedBytes(32)).trim();
                    stockName = TradeRule.toGbkString(reader.readFixedBytes(32)).trim();
                    quantity = TradeRule.toGbkString(reader.readFixedBytes(32)).trim();
                }
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    /** The shares still to return; null when the account owes none of the stock. */
    public String getQuantity() {
        return quantity;
    }
}
