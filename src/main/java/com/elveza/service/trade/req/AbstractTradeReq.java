package com.elveza.service.trade.req;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.io.UnsupportedEncodingException;

/**
 * Base of the A-share trade requests. A packet is the header (the session id in 20 bytes and the
 * user id in 32, both GBK and zero-padded, the same widths the login answer gives them), the
 * request's own body, and for the query requests a trailer (the 10-byte random code of the
 * login). The packet type is requestCode unless a request writes another.
 */
public abstract class AbstractTradeReq {
    protected int requestCode;
    /** The packet's length, set by the request after its last write. */
    protected int length;

    protected String userId;
    protected String branchCode;
    protected String phone;
    protected String notice;
    protected int timeout;
    protected String zqdm;
    protected String gddm;

    public abstract BinaryWriter buildPacket();

    public int getType() {
        return requestCode;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /** The session id and user id of the current account; a request's own userId wins. */
    public byte[] getHeader() throws UnsupportedEncodingException {
        User user = UserInfo.getInstance().getUser();
        String sessionId = user != null ? user.getSessionId() : null;
        String id = userId != null ? userId : (user != null ? user.getUserId() : null);
        byte[] header = new byte[20 + 32];
        System.arraycopy(TradeRule.fillBytes(20, sessionId), 0, header, 0, 20);
        System.arraycopy(TradeRule.fillBytes(32, id), 0, header, 20, 32);
        return header;
    }

    /** The random code the login gave the current account, 10 bytes (blank when none). */
    public byte[] getTrailer() throws UnsupportedEncodingException {
        User user = UserInfo.getInstance().getUser();
        return TradeRule.fillBytes(10, user != null ? user.getmRandomCode() : null);
    }

    public void afterWrite() {
        Logger2.log(getClass().getSimpleName(), getRequestInfo());
    }

    public String getRequestInfo() {
        return "type=" + requestCode + ",length=" + length;
    }
}
