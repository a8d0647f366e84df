/*
 * Parses a trade packet into a session reply in a single pass over fixed-width fields, then a
 * counted list of stock-holder records. Unlike the other responses here, it does not extend
 * BaseTradeResponse and reads no separate header. The constructor runs readFrom straight away, so
 * every field is set once construction returns.
 */
package com.elveza.service.trade.response;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.common.TradeRule;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MessageResponse {
    private final String tag = getClass().getSimpleName();
    protected byte status;
    protected String message;
    private String sessionId;
    private String accountNo;
    private String systemParams1;
    private String systemParams2;
    private String systemParams3;
    private String systemParamsEx;
    private byte rtnCode;
    private String randomCode;
    private String extraA;
    private String extraB;
    private String extra;
    /**
     * Initialised before the constructor body runs, so parseBody can add to it during
     * construction.
     */
    private List<StockHolder> holders = new ArrayList<>();

    public MessageResponse(com.elveza.android.trade.network.TradeResponse response){
        readFrom(response);
    }

    public List<StockHolder> getHolders() {
        return holders;
    }

    public byte getStatus(){
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Success is judged by rtnCode being 0, not by status.
     */
    public boolean isSuccess(){
        return this.rtnCode == 0;
    }

    public String getExtraB() {
        return extraB;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public String getMessage(){
        return message;
    }

    public byte getRtnCode() {
        return rtnCode;
    }

    public String getExtraA() {
        return extraA;
    }

    public String getSystemParams1() {
        return systemParams1;
    }

    public void readFrom(com.elveza.android.trade.network.TradeResponse response) {
        // Fetches the packet for the response's own message id and parses it, then closes the
        // reader.
        byte[] buffer = response.getPacket(response.getMsgId());
        BinaryReader reader = new BinaryReader(buffer);
        parseBody(reader);
        reader.closeStreams();
    }

    /**
     * 按固定长度依次读取各字段，随后读取股东明细
     * @param buffer
     */
    public void parseBody(BinaryReader buffer) {
        try {
            // The fixed prefix is 255+1+20+32+4×64+1+64+64+10+32 = 735 bytes before the holder
            // count. Any width change shifts every later field.
            this.message = TradeRule.toGbkString(buffer.readFixedBytes(255)).trim();
            this.status = (byte) buffer.readByte();

            sessionId = TradeRule.toGbkString(buffer.readFixedBytes(20)).trim();
            accountNo =TradeRule.toGbkString(buffer.readFixedBytes(32)).trim();

            this.systemParams1 = TradeRule.toGbkString(buffer.readFixedBytes(64)).trim();
            this.systemParams2 = TradeRule.toGbkString(buffer.readFixedBytes(64)).trim();
            this.systemParams3 = TradeRule.toGbkString(buffer.readFixedBytes(64)).trim();
            this.systemParamsEx = TradeRule.toGbkString(buffer.readFixedBytes(64)).trim();
            this.rtnCode = (byte) buffer.readByte();
            this.extraA = TradeRule.toGbkString(buffer.readFixedBytes(64)).trim();
            this.extraB = TradeRule.toGbkString(buffer.readFixedBytes(64)).trim();
            this.randomCode = TradeRule.toGbkString(buffer.readFixedBytes(10)).trim();
            this.extra = TradeRule.toGbkString(buffer.readFixedBytes(32)).trim();
            // Each holder record that follows is 32+4+32+32+4+32 = 136 bytes; a count of zero or
            // less leaves holders empty.
            int len = buffer.readInt();

            for (int i = 0; i < len; i++) {
                StockHolder holder = new StockHolder();
                holder.setGddm(TradeRule.toGbkString(buffer.readFixedBytes(32)).trim()); //股东代码
                holder.setMarket(TradeRule.toGbkString(buffer.readFixedBytes(4)).trim());
                holder.setDwc(TradeRule.toGbkString(buffer.readFixedBytes(32)).trim());
                holder.setGdxh(TradeRule.toGbkString(buffer.readFixedBytes(32)).trim());
                holder.setMoneyType(TradeRule.toGbkString(buffer.readFixedBytes(4)).trim());
                holder.setKhqx(TradeRule.toGbkString(buffer.readFixedBytes(32)).trim());
                holders.add(holder);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Runs even after an encoding failure, logging whatever fields were set by then.
        logFields();
    }

    private void logFields(){
        Logger2.log(tag, "mMessage=" + message + ",mStatus=" + status +
                ",mSystemParams1=" + systemParams1 +
                ",mSystemParams2=" + systemParams2 + ",mSystemParams3=" + systemParams3 +
                ",mSystemParamsEx=" + systemParamsEx + ",mRtnCode=" + rtnCode + ",mRandomCode=" + randomCode
                + ",mCount= " + holders.size());
    }
}
