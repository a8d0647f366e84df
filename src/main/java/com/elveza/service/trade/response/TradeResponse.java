package com.elveza.service.trade.response;

import com.elveza.service.trade.protocol.BaseTradeResponse;

import java.util.List;

/**
 * A parsed answer of the trade socket that knows which message it answers (the lists branch on
 * getMsgId()). The packet is the one of that message id in the socket answer.
 */
public abstract class TradeResponse extends BaseTradeResponse {
    protected int msgId;

    protected TradeResponse(com.elveza.android.trade.network.TradeResponse response) {
        msgId = response.getMsgId();
        readFrom(response);
    }

    public int getMsgId() {
        return msgId;
    }

    /** The rows of a list answer; null for an answer without rows. */
    public List<?> getDataList() {
        return null;
    }
}
