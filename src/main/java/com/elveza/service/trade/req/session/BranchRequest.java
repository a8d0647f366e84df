/*
 * Builds the branch request packet: the inherited header from getHeader, followed by the branch
 * code in a 10-byte field. getRequestInfo adds the same branch code to the base log text.
 */
package com.elveza.service.trade.req.session;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class BranchRequest extends AbstractTradeReq
{
    public BranchRequest()
    {
        super();
        // This code is also the type given to the BinaryWriter in buildPacket.
        requestCode = 0x7DE;
    }

    @Override
    public BinaryWriter buildPacket()
    {
        BinaryWriter request = new BinaryWriter(requestCode);
        try
        {
            request.writeBytes(getHeader());
            byte[] branch = TradeRule.fillBytes(10, branchCode);
            request.writeBytes(branch);
            // The value passed to setLength counts the header plus the branch code, so this call
            // must follow the last write.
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
        sb.append(super.getRequestInfo()).append(",mYybdm32=").append(branchCode);
        return sb.toString();

    }
}
