/*
 * Builds order request 2003 for one stock with name, trade type, price and quantity, followed by a
 * count and a list of market and holder code pairs. The five-argument constructor leaves
 * useGivenHolder false, so buildPacket reads the pairs from the current user's holder list in
 * UserInfo. The seven-argument constructor supplies exactly one pair itself. getRequestInfo reads
 * the UserInfo list whichever constructor was used.
 */
package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class StockHolderOrderReq extends AbstractTradeReq {
    private String holderCode;
    private String market;
    public String price;
    private int quantity;
    /**
     * Selects the holder source in buildPacket: true sends the single market and holderCode given,
     * false sends the user's holder list.
     */
    private boolean useGivenHolder;
    private String stockCode;
    private String stockName;
    public String tradeType;

    /**
     * market and holderCode stay null here, and buildPacket reads them only when useGivenHolder is
     * true.
     */
    public StockHolderOrderReq(String zqdm, String mZqmc, String mJylb, String mMatchPrice, int mScbs) {
        this.requestCode = 2003;
        this.stockCode = zqdm;
        this.stockName = mZqmc;
        this.tradeType = mJylb;
        this.price = mMatchPrice;
        this.quantity = mScbs;
        this.useGivenHolder = false;
    }

    public StockHolderOrderReq(String zqdm, String mZqmc, String mJylb, String mMatchPrice, int mScbs, String market, String gddm) {
        this.requestCode = 2003;
        this.stockCode = zqdm;
        this.stockName = mZqmc;
        this.tradeType = mJylb;
        this.price = mMatchPrice;
        this.quantity = mScbs;
        this.useGivenHolder = true;
        this.market = market;
        this.holderCode = gddm;
    }

    @Override
    public BinaryWriter buildPacket() {
        BinaryWriter writer = new BinaryWriter(this.requestCode);
        try {
            byte[] part2 = TradeRule.fillBytes(10, "");
            byte[] byte_zqdm = TradeRule.fillBytes(32, this.stockCode);
            // The stock name is encoded as GB2312, while the other fields use the fillBytes
            // default encoding.
            byte[] byte_zqmc = TradeRule.fillBytes(32, this.stockName, "GB2312");
            byte[] byte_jylb = TradeRule.fillBytes(4, this.tradeType);
            byte[] byte_market_price = TradeRule.fillBytes(32, this.price);
            writer.writeBytes(getHeader());
            writer.writeBytes(part2);
            writer.writeBytes(byte_zqdm);
            writer.writeBytes(byte_zqmc);
            // Price is written before the trade type, the reverse of the constructor's argument
            // order.
            writer.writeBytes(byte_market_price);
            writer.writeBytes(byte_jylb);
            // Quantity is written with writeShort, while the holder count below uses writeInt.
            writer.writeShort(this.quantity);
            if (this.useGivenHolder) {
                // A count of 1 comes before the single given pair, so this branch has the same
                // count-then-pairs shape as the list branch.
                writer.writeInt(1);
                byte[] byte_market = TradeRule.fillBytes(4, this.market);
                byte[] byte_gddm = TradeRule.fillBytes(32, this.holderCode);
                writer.writeBytes(byte_market);
                writer.writeBytes(byte_gddm);
            } else {
                // getUser() is dereferenced directly, so a user must be present in UserInfo when
                // useGivenHolder is false.
                List<StockHolder> gddmList = UserInfo.getInstance().getUser().getmHolderList();

                int size;
                // A null list is sent as a count of 0 with no pairs; a list of three holders
                // writes 3, then market and code for each holder in list order.
                if (gddmList != null) {
                    size = gddmList.size();
                } else {
                    size = 0;
                }
                writer.writeInt(size);
                for (int i = 0; i < size; i++) {
                    byte[] part5 = TradeRule.fillBytes(4, gddmList.get(i).getMarket());
                    byte[] part7 = TradeRule.fillBytes(32, gddmList.get(i).getGddm());
                    writer.writeBytes(part5);
                    writer.writeBytes(part7);
                }
            }
            // The length counts every byte written, header included, so it follows the last write.
            setLength(writer.toByteArray().length);
            afterWrite();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return writer;
    }

    @Override
    public String getRequestInfo() {
        String str = super.getRequestInfo() + ",zqdm= " + this.stockCode + ",zqmc= " + this.stockName + ",mJylb32= " + this.tradeType + ",mWtjg32= " + this.price;
        List<StockHolder> holderList = UserInfo.getInstance().getUser().getmHolderList();
        // The count shown is 0 when the list is null.
        str = str + ",count=" + (holderList != null ? holderList.size() : 0);
        if (holderList != null) {
            for (StockHolder holder : holderList) {
                str = str + "----item:" + holder.toString();
            }
        }
        return str;
    }
}
