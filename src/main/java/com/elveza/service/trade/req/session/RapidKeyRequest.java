/*
 * Builds a packet that carries the given mac string as rapidKey, together with the user's branch
 * code, user id and notice. The constructor reads user id, phone, notice and timeout from the
 * parameter map and derives the branch code from the user id. No password is read here.
 */
package com.elveza.service.trade.req.session;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class RapidKeyRequest extends AbstractTradeReq
{
    public RapidKeyRequest(Map<ParamsKey, String> params,  String mac)
    {
        super();
        requestCode = 0xA4;
        userId = params.get(ParamsKey.UserId);
        branchCode = TradeRule.getBranchCode(userId);
        phone = params.get(ParamsKey.Sjhm);
        notice = params.get(ParamsKey.Yjxx);
        // Integer.valueOf throws NumberFormatException when the Timeout entry is missing or not
        // numeric.
        timeout = Integer.valueOf(params.get(ParamsKey.Timeout));
        rapidKey = mac;
    }

    @Override
    public BinaryWriter buildPacket()
    {
        BinaryWriter request = new BinaryWriter(requestCode);
        try
        {
            // Body order after the header: branch code 10, user id 32, notice 128, rapid key 64
            // bytes.
            byte[] bybdm = TradeRule.fillBytes(10, branchCode);  
            byte[] bUserId = TradeRule.fillBytes(32, userId);     
            byte[] bNotice32Byte = TradeRule.fillBytes(128, notice);      
            byte[] bRapidKeyByte = TradeRule.fillBytes(64, rapidKey);
            request.writeBytes(getHeader());
            request.writeBytes(bybdm);
            request.writeBytes(bUserId);
            request.writeBytes(bNotice32Byte);
            request.writeBytes(bRapidKeyByte);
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
        // The notice and the rapid key are logged as given.
        sb.append(super.getRequestInfo()).append(",mYybdm32=").append(branchCode).append(",mUserId32=").append(userId).append(",mYjxx32=").append(notice).append(",mRapidKey=").append(rapidKey);
        return sb.toString();
    }

    private String rapidKey;
}
