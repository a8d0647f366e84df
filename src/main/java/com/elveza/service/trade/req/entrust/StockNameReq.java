/*
 * Builds request 5034 carrying three short codes, a stock code and a stock name. All fields are
 * encoded first, then written after the header and blank field in the order market, second code,
 * third code, stock code, name. The total length is set before afterWrite. getRequestInfo shows
 * only the stock code and name.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class StockNameReq extends AbstractTradeReq {

    private String marketCode;
    private String secondCode;
    private String stockCode;
    private String stockName;
    private String thirdCode;

    public StockNameReq(String zqdm, String mZqmc, String mMarket, String mZqdl, String mZqly) {
        requestCode = 5034;
        stockCode = zqdm;
        stockName = mZqmc;
        marketCode = mMarket;
        secondCode = mZqdl;
        thirdCode = mZqly;
    }

    @Override
    public BinaryWriter buildPacket() {
        // The writer takes requestCode, which the constructor always sets to 5034.
        BinaryWriter writer = new BinaryWriter(requestCode);
        try {
            byte[] part2 = TradeRule.fillBytes(10, "");
            byte[] part3 = TradeRule.fillBytes(4, marketCode);
            byte[] part4 = TradeRule.fillBytes(4, secondCode);
            byte[] part5 = TradeRule.fillBytes(4, thirdCode);
            byte[] part6 = TradeRule.fillBytes(32, stockCode);
            // Only the name is encoded as GB2312; the codes use the fillBytes default encoding.
            byte[] part7 = TradeRule.fillBytes(32, stockName, "GB2312");
            writer.writeBytes(getHeader());
            writer.writeBytes(part2);
            writer.writeBytes(part3);
            writer.writeBytes(part4);
            writer.writeBytes(part5);
            writer.writeBytes(part6);
            writer.writeBytes(part7);
            setLength(writer.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return writer;
    }

    @Override
    public String getRequestInfo() {
        return super.getRequestInfo() + ",zqdm= " + stockCode + ",zqmc= " + stockName;
    }
}
