package com.elveza.emlive.sdk.cash.model;

import java.math.BigDecimal;

/** One withdrawal of the user's cash history: its amount, when it was asked for, and its state. */
public class GetCashHistoryItem {
    private BigDecimal amount = BigDecimal.ZERO;
    private String createTime;
    private String stateText;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStateText() {
        return stateText;
    }
}
