/*
 * Builds the fixed-width packet that moves money between the bank and the securities account. The
 * constructor fixes the message id and stores the six text values. buildPacket writes them between
 * the inherited header and trailer, records the total length, then calls afterWrite; build only
 * forwards to buildPacket.
 */
package com.elveza.service.trade.req.bank;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 银证转账 (401): header, 10 blank bytes, the direction (4 bytes: "1" bank to securities, "2"
 * securities to bank), bank code (32), money type (4), amount (32), fund password (64) and bank
 * password (64), then the trailer. The answer is the plain status header.
 */
public class BankTransferRequest extends AbstractTradeReq {
    /**
     * These are the values a caller passes as direction; they go out as text in the 4-byte
     * direction slot.
     */
    public static final String BANK_TO_STOCK = "1";
    public static final String STOCK_TO_BANK = "2";

    private String direction;
    private String bankCode;
    private String moneyType;
    private String amount;
    private String fundPassword;
    private String bankPassword;

    public BankTransferRequest(String direction, String bankCode, String moneyType, String amount,
                               String fundPassword, String bankPassword) {
        this.direction = direction;
        this.bankCode = bankCode;
        this.moneyType = moneyType;
        this.amount = amount;
        this.fundPassword = fundPassword;
        this.bankPassword = bankPassword;
        this.requestCode = 401;
    }

    public BinaryWriter build() {
        return buildPacket();
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter bw = new BinaryWriter(requestCode);
        try {
            bw.writeBytes(getHeader());
            bw.writeBytes(TradeRule.fillBytes(10, ""));
            // The body between header and trailer is 10+4+32+4+32+64+64 = 210 bytes, and every
            // slot has a fixed position, so changing one width shifts all later fields.
            bw.writeBytes(TradeRule.fillBytes(4, direction));
            bw.writeBytes(TradeRule.fillBytes(32, bankCode));
            bw.writeBytes(TradeRule.fillBytes(4, moneyType));
            bw.writeBytes(TradeRule.fillBytes(32, amount));
            bw.writeBytes(TradeRule.fillBytes(64, fundPassword));
            bw.writeBytes(TradeRule.fillBytes(64, bankPassword));
            bw.writeBytes(getTrailer());
            // The length is taken after the trailer, so it covers the whole packet. If fillBytes
            // throws, this step and afterWrite are skipped and the partly written writer is
            // returned.
            setLength(bw.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bw;
    }
}
