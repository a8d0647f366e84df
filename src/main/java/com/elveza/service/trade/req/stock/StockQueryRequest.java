/*
 * Builds a query packet in which only the money type and stock code vary. All other body fields
 * are empty strings or zero ints in a fixed order. After the inherited header the body is: empty
 * 10, empty 4, empty 32, int 0, money type 4, int 0, stock code 32, empty 32, int 0, empty 4.
 */
package com.elveza.service.trade.req.stock;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * Queries by stock code and money type. requestCode is always 0x7e0.
 */
public class StockQueryRequest extends AbstractTradeReq
{
    public StockQueryRequest(String stockCode, String market, String moneyType)
    {
        super();
        this.stockCode = stockCode;
        this.market = market;
        this.moneyType = moneyType;
        requestCode = 0x7e0;
    }

    @Override
    public BinaryWriter buildPacket()
    {
        BinaryWriter request = new BinaryWriter(requestCode);
        try
        {
            // All seven arrays are built before anything is written, so a failure in any fillBytes
            // call leaves the writer empty apart from its construction.
            byte[] bTag = TradeRule.fillBytes(10, "");
            byte[] bstrJylb = TradeRule.fillBytes(4, "");
            byte[] brevs = TradeRule.fillBytes(32, "");
            byte[] bmoneyType = TradeRule.fillBytes(4, moneyType);
            byte[] bzqdm = TradeRule.fillBytes(32, stockCode);
            byte[] bgdgc = TradeRule.fillBytes(32, "");
            byte[] strJyws = TradeRule.fillBytes(4, "");
            // 包头和包体数据组合
            request.writeBytes(getHeader());
            request.writeBytes(bTag);
            request.writeBytes(bstrJylb);
            request.writeBytes(brevs);
            // The zero ints sit at fixed places between the text fields. Removing or moving one
            // shifts every later offset.
            request.writeInt(0);
            request.writeBytes(bmoneyType);
            request.writeInt(0);
            request.writeBytes(bzqdm);
            request.writeBytes(bgdgc);
            request.writeInt(0);
            request.writeBytes(strJyws);
            // setLength comes after the trailing empty 4-byte field, so the length covers the full
            // body.
            setLength(request.toByteArray().length);
            afterWrite();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public String getRequestInfo()
    {
        StringBuilder sb = new StringBuilder();
        // Logs only the stock code and the money type.
        sb.append(super.getRequestInfo()).append(",zqdm=").append(stockCode).append(",moneyType=").append(moneyType);
        return sb.toString();
    }

    private String stockCode;

    private String market;

    private String moneyType;


}
