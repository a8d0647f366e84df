/*
 * Wraps a user risk string and the list of transferable funds in one Serializable object, with a
 * toString that prints both.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;
import java.util.List;

public class FundTransferableRetrofitBean implements  Serializable{
    private String UserRisk;
    /**
     * Package-private and without an initializer, so it is null until set; toString prints each
     * element through FundTransferable.toString.
     */
    List<FundTransferable> TransferableFunds;

    public String getUserRisk() {
        return UserRisk;
    }

    public void setUserRisk(String userRisk) {
        UserRisk = userRisk;
    }

    public List<FundTransferable> getTransferableFunds() {
        return TransferableFunds;
    }

    public void setTransferableFunds(List<FundTransferable> transferableFunds) {
        TransferableFunds = transferableFunds;
    }

    @Override
    public String toString() {
        return "FundTransferableRetrofitBean{" +
                "UserRisk='" + UserRisk + '\'' +
                ", TransferableFunds=" + TransferableFunds +
                '}';
    }
}
