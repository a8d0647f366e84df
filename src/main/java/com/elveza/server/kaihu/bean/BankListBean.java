package com.elveza.server.kaihu.bean;

/**
 * A bank of a bank list shown in the opening's dialogs: its name, logo and extra mark.
 */
public class BankListBean {
    public String mBankName;
    public String mIconUrl;
    public String mExtraIconUrl;
}
