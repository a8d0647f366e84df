/*
 * Parses the stock-holder reply, reading the body only when the header parsed by the base class
 * reports success. The body is account name, remark, rapid key, bzxx and a reserve field, followed
 * by a counted list of 136-byte holder records. onParsed runs in both cases, so a failed reply
 * leaves null strings and an empty list.
 */
package com.elveza.service.trade.response;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.protocol.BaseTradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 股东信息
 */
public class StockHolderResponse extends BaseTradeResponse {
    private String accountName;
    private String remark;
    private String rapidKey;
    private String bzxx;
    private String reserve;
    private List<StockHolder> holders = new ArrayList<>();

    public StockHolderResponse(com.elveza.android.trade.network.TradeResponse tradeResponse) {
        readFrom(tradeResponse);
    }

    @Override
    public void parse(BinaryReader binaryReader) {
        try {
            parseHeader(binaryReader);
            // On a failed header the rest of the packet is not read at all.
            if (isSuccess()) {
                // The widths are 32, 64, 64, 64 and 10, so 234 bytes precede the holder count.
                accountName = TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim();
                remark = TradeRule.toGbkString(binaryReader.readFixedBytes(64)).trim();
                rapidKey = TradeRule.toGbkString(binaryReader.readFixedBytes(64)).trim();
                bzxx = TradeRule.toGbkString(binaryReader.readFixedBytes(64)).trim();
                reserve = TradeRule.toGbkString(binaryReader.readFixedBytes(10)).trim();

                // Each record is 32+4+32+32+4+32 = 136 bytes, in the same order as the other full
                // holder readers.
                int count = binaryReader.readInt();
                for (int i = 0; i < count; i++) {
                    StockHolder holder = new StockHolder();
                    holder.setGddm(TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim());
                    holder.setMarket(TradeRule.toGbkString(binaryReader.readFixedBytes(4)).trim());
                    holder.setDwc(TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim());
                    holder.setGdxh(TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim());
                    holder.setMoneyType(TradeRule.toGbkString(binaryReader.readFixedBytes(4)).trim()); //货币
                    holder.setKhqx(TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim());
                    holders.add(holder);
                }
            }

            // Called after a failed header too, so any later steps see empty holder data rather
            // than no call.
            onParsed();
        } catch (Exception e) {
            // Exceptions are only printed, and onParsed is skipped; holders keeps any records
            // added before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public String describe() {
        return super.describe() + ",mRapidKey=" + rapidKey + ",mBzxx=" + bzxx + ",mCount= " + holders.size();
    }

    public String getRemark() {
        return remark;
    }

    public List<StockHolder> getHolders() {
        return holders;
    }

    public String getRapidKey() {
        return rapidKey;
    }

    public String getReserve() {
        return reserve;
    }
}
