package com.elveza.service.trade.req.session;

import com.elveza.android.trade.packet.TradeRequest2;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * Request of type 0x70 whose body is only the token.
 */
public class MessageRequest extends AbstractTradeReq
{
    @Override
    public TradeRequest2 buildRequest()
    {
        TradeRequest2 request = new TradeRequest2(0x70);
        try
        {
            request.writeBytes(encodeHeader());
            // A null token becomes empty text before padding. The token goes in the header and is
            // repeated here in a 64-byte field.
            token = token == null ? "" : token;
            byte[] bToken = TradeRule.fillBytes(64, token);
            request.writeBytes(bToken);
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
        sb.append(super.describe());
        return sb.toString();
    }

    public MessageRequest()
    {
        super();
        messageType = 0x70;
    }
}
