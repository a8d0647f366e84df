/*
 * Serialises the login form into a raw body for message 2002. The constructor only stores the
 * nineteen values, and build writes them in the same order into a new writer. Unlike the
 * AbstractTradeReq packets, no header, trailer or length is added here, so the result is just the
 * body. Each call to build produces a fresh writer, so the same object can be built again.
 */
package com.elveza.service.trade.req.login;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.network.ProtocolCodes;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;

/**
 * The A-share account login (message 2002), built from what LoginPresenter passes, in the order it
 * passes it. The body is fixed-width like the other trade requests (GBK text, zero-padded; ints
 * low byte first): client type (int), mobile secret 64, device id 64, exchange rate 32, new and
 * old time 32 each, validate 32, account 32, password 64, session 20, branch type (int), branch
 * code 32, reserve 32, password type 16, verification code 16, mac-auth flag (byte), mac 64,
 * net id 64, reserve (int). The whole body rides DES-encrypted (TradeRequest).
 */
public class LoginRequest {
    /**
     * All fields are final and set once; their widths and order on the wire come from build, not
     * from these declarations.
     */
    private final int clientType;
    private final String mobileSecret;
    private final String deviceId;
    private final String exchangeRate;
    private final String newTime;
    private final String oldTime;
    private final String validate;
    private final String account;
    private final String password;
    private final String session;
    private final int branchType;
    private final String branchCode;
    private final String reserve;
    private final String passType;
    private final String verCode;
    private final byte macAuth;
    private final String mac;
    private final String netId;
    private final int reserveInt;

    public LoginRequest(int clientType, String mobileSecret, String deviceId, String exchangeRate, String newTime,
                        String oldTime, String validate, String account, String password, String session,
                        int branchType, String branchCode, String reserve, String passType, String verCode,
                        byte macAuth, String mac, String netId, int reserveInt) {
        this.clientType = clientType;
        this.mobileSecret = mobileSecret;
        this.deviceId = deviceId;
        this.exchangeRate = exchangeRate;
        this.newTime = newTime;
        this.oldTime = oldTime;
        this.validate = validate;
        this.account = account;
        this.password = password;
        this.session = session;
        this.branchType = branchType;
        this.branchCode = branchCode;
        this.reserve = reserve;
        this.passType = passType;
        this.verCode = verCode;
        this.macAuth = macAuth;
        this.mac = mac;
        this.netId = netId;
        this.reserveInt = reserveInt;
    }

    public BinaryWriter build() {
        // The message id comes from the shared protocol constants rather than a requestCode field,
        // since this class has no base class that holds one.
        BinaryWriter writer = new BinaryWriter(ProtocolCodes.CODE_2002);
        try {
            // The text slots add up to 64+64+32+32+32+32+32+64+20+32+32+16+16+64+64 = 596 bytes,
            // with three ints and one byte among them; changing any width moves every later field.
            writer.writeInt(clientType);
            writer.writeBytes(TradeRule.fillBytes(64, mobileSecret));
            writer.writeBytes(TradeRule.fillBytes(64, deviceId));
            writer.writeBytes(TradeRule.fillBytes(32, exchangeRate));
            writer.writeBytes(TradeRule.fillBytes(32, newTime));
            writer.writeBytes(TradeRule.fillBytes(32, oldTime));
            writer.writeBytes(TradeRule.fillBytes(32, validate));
            writer.writeBytes(TradeRule.fillBytes(32, account));
            writer.writeBytes(TradeRule.fillBytes(64, password));
            writer.writeBytes(TradeRule.fillBytes(20, session));
            writer.writeInt(branchType);
            writer.writeBytes(TradeRule.fillBytes(32, branchCode));
            writer.writeBytes(TradeRule.fillBytes(32, reserve));
            writer.writeBytes(TradeRule.fillBytes(16, passType));
            writer.writeBytes(TradeRule.fillBytes(16, verCode));
            // The mac-auth flag is the only single-byte field and is written raw, without padding.
            writer.writeByte(macAuth);
            writer.writeBytes(TradeRule.fillBytes(64, mac));
            writer.writeBytes(TradeRule.fillBytes(64, netId));
            writer.writeInt(reserveInt);
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the remaining fields are skipped, and the partly filled
            // writer is still returned below.
            e.printStackTrace();
        }
        // This runs after the catch, so it logs even when encoding failed; only the account,
        // client type and password type go into the log.
        Logger2.log("LoginRequest", "account=" + account + ",clientType=" + clientType + ",passType=" + passType);
        return writer;
    }
}
