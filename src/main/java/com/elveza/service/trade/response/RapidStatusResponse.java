/*
 * Parses the rapid-trading status reply. After the common header come title, message, status, the
 * cssj number, six reserve fields and a counted list of stock-holder records, all as fixed-width
 * GBK fields. Any exception other than a bad cssj number is printed, and onParsed is then skipped.
 */
package com.elveza.service.trade.response;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.protocol.BaseTradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速交易状态响应
 */

public class RapidStatusResponse extends BaseTradeResponse {
    private String title;
    private String rapidMsg;
    private String rapidStatus;
    /**
     * Parsed from text; it stays 0 when the text is not a number.
     */
    private int cssj;
    private String reserver1;
    private String reserver2;
    private String reserver3;
    private String reserver4;
    private String reserver5;
    private String reserver6;
    /**
     * Initialised before the constructor calls readFrom, so parsing can add to it.
     */
    private List<StockHolder> holders = new ArrayList<>();

    public RapidStatusResponse(com.elveza.android.trade.network.TradeResponse tradeResponse) {
        readFrom(tradeResponse);
    }

    public int getCssj() {
        return cssj;
    }

    @Override
    public void parse(BinaryReader binaryReader) {
        try {
            parseHeader(binaryReader);
            // The widths after the header are 64, 128, 4 and 32 for cssj, then 4, 10, 32, 32, 64
            // and 64 for the reserves, so 434 bytes precede the holder count.
            title = TradeRule.toGbkString(binaryReader.readFixedBytes(64)).trim();
            rapidMsg = TradeRule.toGbkString(binaryReader.readFixedBytes(128)).trim();
            rapidStatus = TradeRule.toGbkString(binaryReader.readFixedBytes(4)).trim();

            // cssj arrives as 32 bytes of GBK text; a blank or non-numeric value leaves cssj at its
            // default and parsing continues with the reserve fields and holders.
            String cssjText = TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim();
            try {
                // For example, "  30  " trims to "30" and gives 30; "abc" throws and leaves 0.
                cssj = Integer.valueOf(cssjText);
            } catch (NumberFormatException cssjException) {
                // cssj keeps its default value
            }
            // Reading continues here even when cssj failed, keeping the reader aligned with the
            // fixed layout.
            reserver1 = TradeRule.toGbkString(binaryReader.readFixedBytes(4)).trim();
            reserver2 = TradeRule.toGbkString(binaryReader.readFixedBytes(10)).trim();
            reserver3 = TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim();
            reserver4 = TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim();
            reserver5 = TradeRule.toGbkString(binaryReader.readFixedBytes(64)).trim();
            reserver6 = TradeRule.toGbkString(binaryReader.readFixedBytes(64)).trim();

            // Each holder record is 136 bytes: 32, 4, 32, 32, 4 and 32. A count of zero or less
            // adds none.
            int count = binaryReader.readInt();
            for (int i = 0; i < count; i++) {
                StockHolder holder = new StockHolder();
                holder.setGddm(TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim()); //股东代码
                holder.setMarket(TradeRule.toGbkString(binaryReader.readFixedBytes(4)).trim());
                holder.setDwc(TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim());
                holder.setGdxh(TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim());
                holder.setMoneyType(TradeRule.toGbkString(binaryReader.readFixedBytes(4)).trim());
                holder.setKhqx(TradeRule.toGbkString(binaryReader.readFixedBytes(32)).trim());
                holders.add(holder);
            }

            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String describe() {
        // The title is not included in this description.
        return super.describe() + ",mRapidMsg=" + rapidMsg + ",mRapidStatus=" + rapidStatus + ",mCssj=" + cssj
                + ",mReserver1=" + reserver1 + ",mReserver2=" + reserver2 + ",mReserver3=" + reserver3
                + ",mReserver4=" + reserver4 + ",mReserver5=" + reserver5 + ",mReserver6=" + reserver6
                + ",mCount= " + holders.size();
    }

    public String getTitle() {
        return title;
    }

    public List<StockHolder> getHolders() {
        return holders;
    }

    public String getReserver1() {
        return reserver1;
    }
}
