/*
 * Builds a request that identifies a stock by market, entrustProp, ms, code and name, written in
 * that order after the inherited header and an empty 10-byte field. The constructor only stores
 * its five arguments; all encoding happens when buildPacket runs. getRequestInfo logs just the
 * code and the name.
 */
package com.elveza.service.trade.req.stock;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.AbstractTradeReq;

import java.io.UnsupportedEncodingException;

public class StockNameRequest extends AbstractTradeReq
{
    public StockNameRequest(String stockCode, String stockName, String market, String entrustProp, String ms)
    {
        super();
        requestCode = 0x13AA;
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.market = market;
        this.entrustProp = entrustProp;
        this.ms = ms;
    }

    @Override
    public BinaryWriter buildPacket()
    {
        BinaryWriter request = new BinaryWriter(requestCode);
        try
        {
            // An empty string fills the leading 10-byte field, as in the other stock requests.
            byte[] btag = TradeRule.fillBytes(10, "");
            byte[] bmarket = TradeRule.fillBytes(4, market);
            byte[] bentrustProp = TradeRule.fillBytes(4, entrustProp);
            // market, entrustProp and ms each take 4 bytes and go out right after that leading
            // field.
            byte[] bms = TradeRule.fillBytes(4, ms);
            byte[] bzqdm = TradeRule.fillBytes(32, stockCode);
            // The name is the only field encoded as GB2312. The three 4-byte fields and the code
            // use the default form.
            byte[] bzqmc = TradeRule.fillBytes(32, this.stockName, "GB2312");
            // 包头和包体数据组合
            request.writeBytes(getHeader());
            request.writeBytes(btag);
            request.writeBytes(bmarket);
            request.writeBytes(bentrustProp);
            request.writeBytes(bms);
            request.writeBytes(bzqdm);
            request.writeBytes(bzqmc);
            // setLength follows the last write, so the length includes the name.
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
        sb.append(super.getRequestInfo()).append(",zqdm= ").append(stockCode).append(",zqmc= ").append(stockName);
        return sb.toString();
    }

    private String stockCode;

    private String stockName;

    private String market;

    private String entrustProp;

    private String ms;
}
