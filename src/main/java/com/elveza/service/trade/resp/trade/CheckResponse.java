package com.elveza.service.trade.resp.trade;

import com.elveza.android.trade.binary.BinaryReader;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.TradeResponse;

import java.io.UnsupportedEncodingException;

/**
 * Answer of the buyable/sellable check (2003, StockHolderOrderReq): the header, then on success
 * the market (4), the most that can be bought or sold (32), the risk flag (4, "Z" asks for a risk
 * confirmation) and its text (255), the accrued interest of a bond (32), the quantity step (32, "0"
 * for the default lot) and the settlement flag (4, "1" dynamic settlement).
 */
public class CheckResponse extends TradeResponse {
    private String market;
    private String maxQuantity;
    private String riskType;
    private String riskMessage;
    private String accruedInterest;
    private String stepAmount = "0";
    private String settlementFlag;

    public CheckResponse(com.elveza.android.trade.network.TradeResponse response) {
        super(response);
    }

    @Override
    public void parse(BinaryReader reader) {
        try {
            parseHeader(reader);
            if (isSuccess()) {
                market = text(reader, 4);
                maxQuantity = text(reader, 32);
                riskType = text(reader, 4);
                riskMessage = text(reader, 255);
                accruedInterest = text(reader, 32);
                stepAmount = text(reader, 32);
                settlementFlag = text(reader, 4);
            }
            onParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String text(BinaryReader reader, int width) throws UnsupportedEncodingException {
        return TradeRule.toGbkString(reader.readFixedBytes(width)).trim();
    }

    /** A refused session: the server asks to log in again. */
    public boolean isTimeout() {
        return isTimeout(this);
    }

    static boolean isTimeout(TradeResponse response) {
        return !response.isSuccess() && response.getMessage() != null && response.getMessage().contains("超时");
    }

    public String getMarket() {
        return market;
    }

    public String getMaxQuantity() {
        return maxQuantity;
    }

    public String getRiskType() {
        return riskType;
    }

    public String getRiskMessage() {
        return riskMessage;
    }

    public String getAccruedInterest() {
        return accruedInterest;
    }

    public String getStepAmount() {
        return stepAmount;
    }

    public String getSettlementFlag() {
        return settlementFlag;
    }
}
