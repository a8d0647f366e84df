/*
 * Writes the credit holdings query as one binary packet. After the header and blank branch, the
 * three filter values fixed at construction are padded into their widths. Then the length is set
 * and afterWrite runs. buildPacket only delegates to build.
 */
package com.elveza.service.trade.request.credit;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 信用持仓查询 (1205): the header, the blank branch (10), the shareholder (32), the market (4) and
 * the stock code (32); blank fields ask for every holding.
 */
public class QueryHoldingsRequest extends AbstractTradeReq {
    public static final int REQUEST_CODE = 1205;
    private final String stockHolder;
    private final String market;
    private final String stockCode;

    public QueryHoldingsRequest(String stockHolder, String market, String stockCode) {
        this.requestCode = REQUEST_CODE;
        this.stockHolder = stockHolder;
        this.market = market;
        this.stockCode = stockCode;
    }

    public BinaryWriter build() {
        BinaryWriter bw = new BinaryWriter(REQUEST_CODE);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            bw.writeBytes(TradeRule.fillBytes(32, stockHolder));
            bw.writeBytes(TradeRule.fillBytes(4, market));
            bw.writeBytes(TradeRule.fillBytes(32, stockCode));
            // The length is taken from the whole buffer, so it must be set after the last field is
            // written. The body after the header is 10 + 32 + 4 + 32 = 78 bytes.
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }

    @Override
    public BinaryWriter buildPacket() {
        return build();
    }
}
