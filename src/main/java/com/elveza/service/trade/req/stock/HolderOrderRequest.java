/*
 * Builds a stock order packet that names the stock, price, trade type and quantity, followed by a
 * counted list of holder entries, each a market plus a holder code. The five-argument constructor
 * leaves useCustomHolder false, so buildPacket copies every holder of the current UserInfo user.
 * The seven-argument constructor sets it true and sends exactly the market and code it was given.
 * The holder list is read when buildPacket runs, not when the request is created, so changes to
 * the user's holders in between reach the packet.
 */
package com.elveza.service.trade.req.stock;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

public class HolderOrderRequest extends AbstractTradeReq
{

    public HolderOrderRequest(String stockCode, String stockName, String jylb32, String wtjg32, int gpsl)
    {
        super();
        requestCode = 0x7d3;
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.tradeType = jylb32;
        this.entrustPrice = wtjg32;
        this.quantity = gpsl;
        this.useCustomHolder = false;
    }

    /**
     * Pins the packet to one holder: market and gddm become the only entry sent.
     */
    public HolderOrderRequest(String stockCode, String stockName, String jylb32, String wtjg32, int gpsl, String market, String gddm)
    {
        super();
        requestCode = 0x7d3;
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.tradeType = jylb32;
        this.entrustPrice = wtjg32;
        this.quantity = gpsl;
        this.useCustomHolder = true;
        this.holderMarket = market;
        this.holderCode = gddm;
    }

    @Override
    public BinaryWriter buildPacket()
    {
        BinaryWriter request = new BinaryWriter(requestCode);
        try
        {
            // An empty string fills the leading 10-byte field.
            byte[] btag = TradeRule.fillBytes(10, "");
            byte[] bzqdm = TradeRule.fillBytes(32, stockCode);
            // Only the stock name uses the GB2312 overload. The other text fields use the
            // two-argument form.
            byte[] bzqmc = TradeRule.fillBytes(32, stockName, "GB2312");
            byte[] bwtjg32 = TradeRule.fillBytes(32, entrustPrice);
            byte[] bjylb32 = TradeRule.fillBytes(4, tradeType);
            // 包头和包体数据组合
            request.writeBytes(getHeader());
            request.writeBytes(btag);
            request.writeBytes(bzqdm);
            request.writeBytes(bzqmc);
            request.writeBytes(bwtjg32);
            request.writeBytes(bjylb32);
            // Quantity follows the 4-byte trade type and comes before the holder count.
            request.writeShort(quantity);

            if (!useCustomHolder)
            {
                List<StockHolder> holders = UserInfo.getInstance().getUser().getmHolderList();
                // A null list is sent as count 0 with no entries. For example, two holders give
                // count 2 followed by two 4+32-byte pairs, 72 bytes in all.
                int size = holders != null ? holders.size() : 0;
                request.writeInt(size);
                for (int i = 0; i < size; i++)
                {
                    byte[] bgddm_market = TradeRule.fillBytes(4, holders.get(i).getMarket());
                    byte[] bgddm32 = TradeRule.fillBytes(32, holders.get(i).getGddm());
                    request.writeBytes(bgddm_market);
                    request.writeBytes(bgddm32);
                }
            }
            // 自定义股东
            else
            {
                // The count is fixed at 1 to match the single pair that follows.
                request.writeInt(1);
                byte[] bgddm_market = TradeRule.fillBytes(4, holderMarket);
                byte[] bgddm32 = TradeRule.fillBytes(32, holderCode);
                request.writeBytes(bgddm_market);
                request.writeBytes(bgddm32);
            }
            // The length is taken after the holder entries, so it covers the whole variable-size
            // list.
            setLength(request.toByteArray().length);
            afterWrite();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public String getRequestInfo()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.getRequestInfo()).append(",zqdm= ").append(stockCode).append(",zqmc= ").append(stockName).append(",mJylb32= ").append(tradeType).append(",mWtjg32= ").append(entrustPrice);
        
        // Holders are read from UserInfo here, as in the default build path. A null list prints
        // count=0 and no items.
        List<StockHolder> holders = UserInfo.getInstance().getUser().getmHolderList();
        int size = holders != null ? holders.size() : 0;
        sb.append(",count=").append(size);
        if (holders != null)
        {
            Iterator<StockHolder> it = holders.iterator();
            while (it.hasNext())
            {
                sb.append("----item:").append(it.next().toString());
            }
        }
        return sb.toString();
    }

    private String stockCode;

    private String stockName;

    /**
     * tradeType and entrustPrice are public and are read only at build time, so changing them
     * before buildPacket changes the packet.
     */
    public String tradeType;

    public String entrustPrice;

    private int quantity;

    // 自定义交易所和股东代码
    private boolean useCustomHolder;

    /**
     * holderMarket and holderCode are used only when useCustomHolder is true.
     */
    private String holderMarket;

    private String holderCode;
}
