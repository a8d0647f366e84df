/*
 * Sends one integer as text. After the inherited header, the body is the branch code (10 bytes)
 * and the value's decimal string (32 bytes).
 */
package com.elveza.service.trade.req.session;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 传入参数是一个整型的请求 参数以String的方式写入
 */
public class IntValueRequest extends AbstractTradeReq
{
    public IntValueRequest(int value)
    {
        super();
        requestCode = 0x72;
        this.value = value;
    }

    @Override
    public BinaryWriter buildPacket()
    {
        // The literal 0x72 is the same code the constructor stores in requestCode.
        BinaryWriter request = new BinaryWriter(0x72);
        try
        {
            byte[] btag = TradeRule.fillBytes(10, branchCode);
            // For example, a value of -15 is written as the three characters "-15".
            byte[] bvalue = TradeRule.fillBytes(32, String.valueOf(value));
            request.writeBytes(getHeader());
            request.writeBytes(btag);
            request.writeBytes(bvalue);
            // setLength runs after the last write, so the count includes the value field.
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

    private int value;
}
