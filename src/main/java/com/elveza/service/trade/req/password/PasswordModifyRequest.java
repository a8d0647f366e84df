package com.elveza.service.trade.req.password;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 修改密码 (message 101): the header, the blank branch (10), the password type (int, 1 the trade
 * password, 2 the fund password), the current and the new password (64 each, the width the login
 * sends a password in), then the login's random code. The layout is this project's own.
 */
public class PasswordModifyRequest extends AbstractTradeReq {
    public static final int REQUEST_CODE = 101;
    private final int type;
    private final String oldPassword;
    private final String newPassword;

    public PasswordModifyRequest(int type, String oldPassword, String newPassword) {
        this.requestCode = REQUEST_CODE;
        this.type = type;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public BinaryWriter build() {
        return buildPacket();
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(REQUEST_CODE);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            bw.writeInt(type);
            bw.writeBytes(TradeRule.fillBytes(64, oldPassword));
            bw.writeBytes(TradeRule.fillBytes(64, newPassword));
            bw.writeBytes(getTrailer());
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }
}
