/*
 * Builds a packet made of the inherited header followed by the token in a 64-byte field.
 * getRequestInfo adds nothing beyond the base text.
 */
package com.elveza.service.trade.req.session;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class MessageRequest extends AbstractTradeReq
{
    @Override
    public BinaryWriter buildPacket()
    {
        // 0x70 matches the requestCode set in the constructor.
        BinaryWriter request = new BinaryWriter(0x70);
        try
        {
            request.writeBytes(getHeader());
            // token is inherited. A null is replaced with "" and written back to the field before
            // it is encoded.
            token = token == null ? "" : token;
            byte[] bToken = TradeRule.fillBytes(64, token);
            request.writeBytes(bToken);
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
        sb.append(super.getRequestInfo());
        return sb.toString();
    }

    public MessageRequest()
    {
        super();
        requestCode = 0x70;
    }
}
