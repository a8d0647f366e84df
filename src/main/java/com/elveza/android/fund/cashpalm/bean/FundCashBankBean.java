/*
 * One bank card entry, stored as four plain strings; FundCashHomeBean reads a list of these under
 * the HqbBankCards key.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;

public class FundCashBankBean implements Serializable {
    private String BankCode;
    private String Desc;
    private String Type;
    private String Share;


    public String getShare() {
        return Share;
    }

    public void setShare(String share) {
        Share = share;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
