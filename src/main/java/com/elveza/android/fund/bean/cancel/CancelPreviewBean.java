package com.elveza.android.fund.bean.cancel;

import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmCancelBean;

import java.io.Serializable;

/**
 * The order chosen for cancelling, handed from screen to screen of the index-fund cancel chain.
 */
public class CancelPreviewBean implements Serializable {
    /** Intent extra key under which the cancel screens pass their bean on. */
    public static final String EXTRA_INFO = "cancel_info";

    private String serialNo, confirmDate, confirmWorkday, confirmType, fundCode, fundName, bankCardName, amount, share,
            dealDate, largeRedeemHandle, status;

    /** The chosen revocable order; its predicted day is the day the money comes back. */
    public CancelPreviewBean(FundIndexPalmCancelBean order) {
        serialNo = order.getSerialNo();
        confirmDate = order.getAppTime();
        confirmWorkday = order.getWorkday();
        confirmType = order.getBusinType();
        fundCode = order.getFundCode();
        fundName = order.getFundName();
        bankCardName = (order.getBankName() + " " + order.getBankCardNo()).trim();
        amount = order.getAppAmount();
        share = order.getAppVol();
        dealDate = order.getPredictedDay();
        largeRedeemHandle = order.getLargeRedemptionFlag();
        status = order.getAppState();
    }

    public String getSerialNo() { return serialNo; }
    public String getConfirmDate() { return confirmDate; }
    public String getConfirmWorkday() { return confirmWorkday; }
    public String getConfirmType() { return confirmType; }
    public String getFundCode() { return fundCode; }
    public String getFundName() { return fundName; }
    /** Fund name and code, as the confirm row shows them. */
    public String getConfirmName() { return fundName + "(" + fundCode + ")"; }
    public String getBankCardName() { return bankCardName; }
    public String getAmount() { return amount; }
    public String getShare() { return share; }
    public String getDealDate() { return dealDate; }
    public String getLargeRedeemHandle() { return largeRedeemHandle; }
    public String getStatus() { return status; }
}
