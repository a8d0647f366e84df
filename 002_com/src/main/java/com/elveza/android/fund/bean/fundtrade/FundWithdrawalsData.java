package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

public class FundWithdrawalsData implements Serializable {
    private String appAmount;
    private String appSheetSerialNo;
    private String appStateType;
    private String appVol;
    private String businType;
    private String fundCode;
    private String fundName;

    public String getAppAmount() {
        return appAmount;
    }

    public String getAppSheetSerialNo() {
        return appSheetSerialNo;
    }

    public String getAppStateType() {
        return appStateType;
    }

    public String getAppVol() {
        return appVol;
    }

    public String getBusinType() {
        return businType;
    }

    public String getFundCode() {
        return fundCode;
    }

    public String getFundName() {
        return fundName;
    }

}
