package com.elveza.emlive.sdk.cash.model;

import java.math.BigDecimal;

/**
 * The signed-in user's balance at the cash service: the virtual currency held, the part that may
 * be exchanged or withdrawn, the part in withdrawal, all ever received, the sum withdrawn so far,
 * and whether a withdrawal account is bound.
 */
public class CurrentCashInfo {
    private int availableVirtualCynum;
    private BigDecimal virtualcyNum = BigDecimal.ZERO;
    private int currentVirtualCynum;
    private int receiveVirtualCynum;
    private BigDecimal cashHistoryAmount = BigDecimal.ZERO;
    private boolean bindAli;

    public int getAvailableVirtualCynum() {
        return availableVirtualCynum;
    }

    public BigDecimal getVirtualcyNum() {
        return virtualcyNum;
    }

    public int getCurrentVirtualCynum() {
        return currentVirtualCynum;
    }

    public int getReceiveVirtualCynum() {
        return receiveVirtualCynum;
    }

    public BigDecimal getCashHistoryAmount() {
        return cashHistoryAmount;
    }

    public boolean isBindAli() {
        return bindAli;
    }

    public void setBindAli(boolean bindAli) {
        this.bindAli = bindAli;
    }
}
