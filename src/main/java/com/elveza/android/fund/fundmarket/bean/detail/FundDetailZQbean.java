package com.elveza.android.fund.fundmarket.bean.detail;

import java.io.Serializable;

/**
 * Serializable row of three String fields for one holding, with plain accessors. The net-value
 * share stays text, so any arithmetic on it needs parsing first.
 */
public class FundDetailZQbean implements Serializable
{

    private String ZQDM;   //债券代码
    private String ZQMC;   //债券名称
    private String ZJZBL;  //占基金净值比例
    public String getZQDM()
    {
        return ZQDM;
    }
    public void setZQDM( String zQDM )
    {
        ZQDM = zQDM;
    }
    public String getZQMC()
    {
        return ZQMC;
    }
    public void setZQMC( String zQMC )
    {
        ZQMC = zQMC;
    }
    public String getZJZBL()
    {
        return ZJZBL;
    }
    public void setZJZBL( String zJZBL )
    {
        ZJZBL = zJZBL;
    }
    
}
