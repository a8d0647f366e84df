package com.elveza.emlive.sdk.cash.model;

/** The signed-in user's balance at the cash service: the virtual currency that may be exchanged. */
public class CurrentCashInfo {
    private int availableVirtualCynum;

    public int getAvailableVirtualCynum() {
        return availableVirtualCynum;
    }
}
