/*
 * Parses a header, then a count and that many short stock-holder records. Each record carries only
 * code, market and khqx, 32+4+32 = 68 bytes. The raw count is kept for describe.
 */
package com.elveza.service.trade.response;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.protocol.BaseTradeResponse;

import java.util.ArrayList;
import java.util.List;

public class StockHolderListResponse extends BaseTradeResponse {
    private int count;
    private List<StockHolder> holders = new ArrayList<>();

    public StockHolderListResponse(com.elveza.android.trade.network.TradeResponse response) {
        readFrom(response);
    }

    @Override
    public void parse(BinaryReader binaryReader) {
        try {
            parseHeader(binaryReader);

            // Stored as read, so describe shows the wire count even if parsing stops partway
            // through the list.
            count = binaryReader.readInt();

            // A zero or negative count reads no records.
            if(count>0){
                for(int i = 0 ;i<count;i++){
                    StockHolder holder = new StockHolder();
                    holder.setGddm(TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim());
                    holder.setMarket(TradeRule.toGbkString(binaryReader.readFixedBytes(4)).trim());
                    // The third field goes to khqx, not to dwc as in the longer 136-byte records
                    // elsewhere.
                    holder.setKhqx(TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim());
                    holders.add(holder);
                }
            }

            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<StockHolder> getHolders() {
        return holders;
    }

    @Override
    public String describe() {
        return super.describe() + ",mCount=" + count;
    }
}
