package com.elveza.android.fund.fundmarket.bean.detail;

import java.io.Serializable;

/**
 * Serializable row of four String fields describing one fund held by another fund. The accessors
 * do no parsing, so ratios and growth values stay text and any formatting or arithmetic is left to
 * the caller.
 */
public class FundDetailFofbean implements Serializable
{

    private String TZJJDM;  //投资基金代码
    private String TZJJMC;  //投资基金名称
    private String ZJZBL;  //占基金净值比例
    private String RZDF;  //日增长率
    public String getTZJJDM()
    {
        return TZJJDM;
    }
    public void setTZJJDM( String tZJJDM )
    {
        TZJJDM = tZJJDM;
    }
    public String getTZJJMC()
    {
        return TZJJMC;
    }
    public void setTZJJMC( String tZJJMC )
    {
        TZJJMC = tZJJMC;
    }
    public String getZJZBL()
    {
        return ZJZBL;
    }
    public void setZJZBL( String zJZBL )
    {
        ZJZBL = zJZBL;
    }
    public String getRZDF()
    {
        return RZDF;
    }
    public void setRZDF( String rZDF )
    {
        RZDF = rZDF;
    }
    
    
}
