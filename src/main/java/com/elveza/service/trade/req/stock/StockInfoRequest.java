/*
 * Builds a stock information request whose body is branch code (10 bytes), stock code (32) and
 * market (8), written after the inherited header. getRequestInfo logs the stock code and the
 * market.
 */
package com.elveza.service.trade.req.stock;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class StockInfoRequest extends AbstractTradeReq
{
    public StockInfoRequest(String stockCode, String market)
    {
        super();
        this.stockCode = stockCode;
        this.market = market;
        requestCode = 0x16D;
    }

    @Override
    public BinaryWriter buildPacket()
    {
        BinaryWriter request = new BinaryWriter(requestCode);
        try
        {
            // branchCode is the inherited field; this class never assigns it.
            byte[] bdate = TradeRule.fillBytes(10, branchCode);
            byte[] bgpdm = TradeRule.fillBytes(32, stockCode);
            // The market gets 8 bytes here, while the order and name requests give it 4.
            byte[] bgpzt = TradeRule.fillBytes(8, market);
            request.writeBytes(getHeader());
            request.writeBytes(bdate);
            request.writeBytes(bgpdm);
            request.writeBytes(bgpzt);
            // The length is taken after the market field, so it covers the whole body.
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
        sb.append(super.getRequestInfo()).append(",mStockCode=").append(stockCode).append(",mMarket=").append(market);

        return sb.toString();
    }

    private String stockCode;

    private String market;


}
