package com.elveza.service.trade.bean.credit;

import java.io.Serializable;

/**
 * A margin-account statement row; dwc is the cursor the next page starts from.
 */
public class CreditBill implements Serializable {
    public String wtrq;
    public String qsrq;
    public String cjsj;
    public String zqdm;
    public String zqmc;
    public String gddm;
    public String htbh;
    public String mmlb;
    public String ywsm;
    public String cjjg;
    public String cjsl;
    public String cjje;
    public String fsje;
    public String sxf;
    public String yhs;
    public String ghf;
    public String jsxf;
    public String hbdm;
    public String dwc;
}
