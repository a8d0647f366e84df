/*
 * Builds a holder query for one stock. After the inherited header it writes an empty 10-byte
 * field, two constant text fields of 32 bytes, the int 10, and the stock code in 32 bytes.
 */
package com.elveza.service.trade.req.stock;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class HolderQueryRequest extends AbstractTradeReq
{
    public HolderQueryRequest(String stockCode)
    {
        super();
        this.stockCode = stockCode;
        requestCode = 0x259;
    }

    @Override
    public BinaryWriter buildPacket()
    {
        // The literal 0x259 matches the requestCode set in the constructor.
        BinaryWriter request = new BinaryWriter(0x259);
        try
        {
            byte[] btag = TradeRule.fillBytes(10, "");
            byte[] bjjlx = TradeRule.fillBytes(32, "52");
            byte[] bremarks1 = TradeRule.fillBytes(32, "000710");
            byte[] bzqdm = TradeRule.fillBytes(32, stockCode);
            request.writeBytes(getHeader());
            request.writeBytes(btag);
            request.writeBytes(bjjlx);
            request.writeBytes(bremarks1);
            // This int sits between the second constant field and the stock code. The stock code's
            // offset depends on keeping this order.
            request.writeInt(10);
            request.writeBytes(bzqdm);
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
        // The log text carries only the base info; stockCode is not appended.
        sb.append(super.getRequestInfo());
        return sb.toString();
    }

    private String stockCode;
}
