package com.elveza.android.fund.cashpalm.bean;

import com.elveza.android.fund.bean.fundtrade.ListTip;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of a cash withdrawal: its serial number and kind, the related funds, the amount, and
 * the tips, remark and help link shown on the result page.
 */
public class FundCashWithdrawResultBean implements Serializable {

    private String BusinSerialNo;
    private String BusinType;
    private List<String> RelaFund;
    private String Amount;
    private String RemarkDesc;
    private String HelpUrl;
    private List<ListTip> ListTips;

    public String getBusinSerialNo() {
        return BusinSerialNo;
    }

    public String getBusinType() {
        return BusinType;
    }

    public List<String> getRelaFund() {
        return RelaFund;
    }

    public String getAmount() {
        return Amount;
    }

    public String getRemarkDesc() {
        return RemarkDesc;
    }

    public String getHelpUrl() {
        return HelpUrl;
    }

    public List<ListTip> getListTips() {
        return ListTips;
    }
}
