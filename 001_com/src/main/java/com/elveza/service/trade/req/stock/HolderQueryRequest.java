package com.elveza.service.trade.req.stock;

import com.elveza.android.trade.packet.TradeRequest2;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * Queries holders for one stock code. The type is 0x259.
 */
public class HolderQueryRequest extends AbstractTradeReq
{
    public HolderQueryRequest(String stockCode)
    {
        super();
        this.stockCode = stockCode;
        messageType = 0x259;
    }

    @Override
    public TradeRequest2 buildRequest()
    {
        TradeRequest2 request = new TradeRequest2(0x259);
        try
        {
            byte[] btag = TradeRule.fillBytes(10, "");
            // These are fixed values, not taken from the constructor. The stock code is the only
            // variable field.
            byte[] bjjlx = TradeRule.fillBytes(32, "52");
            byte[] bremarks1 = TradeRule.fillBytes(32, "000710");
            byte[] bzqdm = TradeRule.fillBytes(32, stockCode);
            request.writeBytes(encodeHeader());
            request.writeBytes(btag);
            request.writeBytes(bjjlx);
            request.writeBytes(bremarks1);
            request.writeInt(10);
            request.writeBytes(bzqdm);
            // This is set after the last write so the length covers the header and the body.
            setLength(request.toBytes().length);
            logRequest();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public String describe()
    {
        StringBuilder sb = new StringBuilder();
        // Logs only the common fields, not the stock code.
        sb.append(super.describe());
        return sb.toString();
    }

    private String stockCode;
}
