/*
 * Builds a per-stock request from a caller-chosen request code, stock code, market, dwc, position
 * and money type. After the inherited header the body is an empty 10-byte field, stock code 32,
 * market 4, dwc 32, position as an int, then money type 4. getRequestInfo logs all five values.
 */
package com.elveza.service.trade.req.stock;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class StockOrderRequest extends AbstractTradeReq
{

    public StockOrderRequest(short requestCode, String stockCode, String market, String dwc, int position, String moneyType)
    {
        super();
        // The short argument widens into the inherited int requestCode field, where it is stored.
        this.requestCode = requestCode;
        this.stockCode = stockCode;
        this.market = market;
        this.dwc = dwc;
        this.position = position;
        this.moneyType = moneyType;
    }

    @Override
    public BinaryWriter buildPacket()
    {
        // The packet type is the literal 0x12f, whatever requestCode holds.
        BinaryWriter request = new BinaryWriter(0x12f);
        try
        {
            byte[] btag = TradeRule.fillBytes(10, "");
            byte[] bzqdm = TradeRule.fillBytes(32, stockCode);
            byte[] bmarket = TradeRule.fillBytes(4, market);
            byte[] bdwc = TradeRule.fillBytes(32, dwc);
            byte[] bmoneyType = TradeRule.fillBytes(4, moneyType);
            // 包头和包体数据组合
            request.writeBytes(getHeader());
            request.writeBytes(btag);
            request.writeBytes(bzqdm);
            request.writeBytes(bmarket);
            request.writeBytes(bdwc);
            // position goes out as a raw int between dwc and the money type, unlike the text
            // fields around it.
            request.writeInt(position);
            request.writeBytes(bmoneyType);
            // The length is measured after the money type, the last field written.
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
        sb.append(super.getRequestInfo()).append(",zqdm=").append(stockCode).append(",market=").append(market).append(",dwc=").append(dwc).append(",position=").append(position).append(",moneyType=")
                .append(moneyType);
        return sb.toString();
    }

    private String stockCode;
    private String market;
    private String dwc;
    private int position;
    private String moneyType;
}
