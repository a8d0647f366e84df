/*
 * Builds a device registration packet from the caller's parameter map. The constructor reads user
 * id, password, phone, notice and timeout from the map and derives the branch code from the user
 * id. buildPacket writes the header, branch code, a "Z" tag, user id, a Base64-encoded device id
 * and the timeout as text, then records the total length.
 */
package com.elveza.service.trade.req.session;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.util.codec.Base64Encoder;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class DeviceRegisterRequest extends AbstractTradeReq
{
    public DeviceRegisterRequest(Map<ParamsKey, String> params)
    {
        super();
        requestCode = 0xA3;
        userId = params.get(ParamsKey.UserId);
        branchCode = TradeRule.getBranchCode(userId);
        password = params.get(ParamsKey.Jymm);
        phone = params.get(ParamsKey.Sjhm);
        notice = params.get(ParamsKey.Yjxx);
        // Integer.valueOf throws NumberFormatException if the Timeout entry is missing or is not a
        // decimal number, so construction fails before any packet exists.
        timeout = Integer.valueOf(params.get(ParamsKey.Timeout));
    }
    @Override
    public BinaryWriter buildPacket()
    {
        BinaryWriter request = new BinaryWriter(requestCode);
        try
        {
            byte[] bybdm = TradeRule.fillBytes(10, branchCode);
            byte[] btag = TradeRule.fillBytes(32,"Z");
            byte[] bUserId = TradeRule.fillBytes(32, userId);
            byte[] bDeviceId = null;
            request.writeBytes(getHeader());
            request.writeBytes(bybdm);   
            request.writeBytes(btag);
            request.writeBytes(bUserId);
            // The device id is fetched again on every build and kept in the field. getRequestInfo
            // therefore shows null for it until buildPacket has run.
            deviceId = DeviceIdentifier.getDeviceId(AppContext.get());
            deviceId = Base64Encoder.encode(deviceId.getBytes());
            bDeviceId = TradeRule.fillBytes(128, deviceId);
            request.writeBytes(bDeviceId);
            // Timeout goes out as decimal text in a 32-byte field, not as an int. For example, 30
            // becomes "30".
            byte[] bTimeout = TradeRule.fillBytes(32, String.valueOf(timeout));
            request.writeBytes(bTimeout);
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
        sb.append(super.getRequestInfo()).append(",mYybdm32=").append(branchCode).append(",mUser_id_lx2=Z").append(",mUserId32=").append(userId).append(",mSbh=").append(deviceId);
        return sb.toString();
    }

    private String deviceId;
}
