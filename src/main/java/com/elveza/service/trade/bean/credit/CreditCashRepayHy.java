package com.elveza.service.trade.bean.credit;

import java.io.Serializable;

/**
 * One open margin contract (合约) that cash repayment lists: stock name and code, due date (dqrq),
 * the unpaid total (whze), principal (whbj) and fee (whxf), the financed amount and quantity
 * (rzje, rzsl), the lent quantity (rqsl) and the quantity still to return (yhzqsl). type picks
 * the row: 0 a financing contract, 1 a securities-lending one, 2 a summary of the totals.
 */
public class CreditCashRepayHy implements Serializable {
    public int type;
    public String name;
    public String code;
    public String dqrq;
    public String whze;
    public String whbj;
    public String whxf;
    public String rzje;
    public String rzsl;
    public String rqsl;
    public String yhzqsl;
}
