package com.elveza.android.fund.fundmarket.bean.detail;

import java.io.Serializable;

/**
 * 货币基金-各类资产份额占比明细
 * */
public class FundMMDistributeBean implements Serializable
{

    /**
     * Text with no format check; nothing links it to the band values below.
     */
    private String REPORTDATE;//更新时间
    /**
     * The first band breaks the naming pattern of the later ones: it has no T prefix, and its
     * negative share is BPCTNV33 rather than a D-named field. Any code that builds band field
     * names from a pattern must special-case it.
     */
    private String APCTNC30;//正28天每天资产份额占比
    private String R397FIBA30;//正28天平均剩余存续期
    private String BPCTNV33;//负28天每天资产份额占比
    private String R397FIBD30;//负28天平均剩余存续期
    /**
     * In names such as T60APCTNV30 the two numbers bracket the band given in the field comment, 29
     * to 59 days here. The same number pair repeats across the band's four fields, with A marking
     * the positive side and D the negative.
     */
    private String T60APCTNV30;//正29天～59天每天资产份额占比
    private String T60R397FIBA30;//正29天～59天平均剩余存续期
    private String T60DPCTNV30;//负29天～59天每天资产份额占比
    private String T60R397FIBD30;//负29天～59天平均剩余存续期
    private String T90APCTNV60;//正60天～89天每天资产份额占比
    private String T90R397FIBA60;//正60天～89天平均剩余存续期
    private String T90DPCTNV60;//负60天～89天每天资产份额占比
    private String T90R397FIBD60;//负60天～89天平均剩余存续期
    private String T180APCTNV90;//正90天～179天每天资产份额占比
    private String T180R397FIBA90;//正90天～179天平均剩余存续期
    private String T180DPCTNV90;//负90天～179天每天资产份额占比
    private String T180R397FIBD90;//负90天～179天平均剩余存续期
    private String T397APCTNV180;//正180天～397天每天资产份额占比
    /**
     * This term field and T1397R397FIBD180 begin with T1397, while the share fields of the same
     * band begin with T397, so a name built from the share-field pattern will not match them.
     */
    private String T1397R397FIBA180;//正180天～397天平均剩余存续期
    private String T397DPCTNV180;//负180天～397天每天资产份额占比
    private String T1397R397FIBD180;//负180天～397天平均剩余存续期
    /**
     * This and DEPOSITPCTNV sit outside the bands: they are period daily averages, not tied to any
     * term range.
     */
    private String ASSETPCTNV;//期内日均基金资产净值占比
    private String DEPOSITPCTNV;//期内日均基金存款占基金资产净值比

    public String getREPORTDATE()
    {
        return REPORTDATE;
    }

    public void setREPORTDATE( String rEPORTDATE )
    {
        REPORTDATE = rEPORTDATE;
    }

    public String getAPCTNC30()
    {
        return APCTNC30;
    }

    public void setAPCTNC30( String aPCTNC30 )
    {
        APCTNC30 = aPCTNC30;
    }

    public String getR397FIBA30()
    {
        return R397FIBA30;
    }

    /**
     * Each setter assigns without this because the lowercase parameter, here r397fiba30, differs
     * in case from the field, and Java names are case-sensitive. A parameter spelled exactly like
     * its field would shadow it and make the assignment a no-op.
     */
    public void setR397FIBA30( String r397fiba30 )
    {
        R397FIBA30 = r397fiba30;
    }

    public String getBPCTNV33()
    {
        return BPCTNV33;
    }

    public void setBPCTNV33( String bPCTNV33 )
    {
        BPCTNV33 = bPCTNV33;
    }

    public String getR397FIBD30()
    {
        return R397FIBD30;
    }

    public void setR397FIBD30( String r397fibd30 )
    {
        R397FIBD30 = r397fibd30;
    }

    public String getT60APCTNV30()
    {
        return T60APCTNV30;
    }

    public void setT60APCTNV30( String t60apctnv30 )
    {
        T60APCTNV30 = t60apctnv30;
    }

    public String getT60R397FIBA30()
    {
        return T60R397FIBA30;
    }

    public void setT60R397FIBA30( String t60r397fiba30 )
    {
        T60R397FIBA30 = t60r397fiba30;
    }

    public String getT60DPCTNV30()
    {
        return T60DPCTNV30;
    }

    public void setT60DPCTNV30( String t60dpctnv30 )
    {
        T60DPCTNV30 = t60dpctnv30;
    }

    public String getT60R397FIBD30()
    {
        return T60R397FIBD30;
    }

    public void setT60R397FIBD30( String t60r397fibd30 )
    {
        T60R397FIBD30 = t60r397fibd30;
    }

    public String getT90APCTNV60()
    {
        return T90APCTNV60;
    }

    public void setT90APCTNV60( String t90apctnv60 )
    {
        T90APCTNV60 = t90apctnv60;
    }

    public String getT90R397FIBA60()
    {
        return T90R397FIBA60;
    }

    public void setT90R397FIBA60( String t90r397fiba60 )
    {
        T90R397FIBA60 = t90r397fiba60;
    }

    public String getT90DPCTNV60()
    {
        return T90DPCTNV60;
    }

    public void setT90DPCTNV60( String t90dpctnv60 )
    {
        T90DPCTNV60 = t90dpctnv60;
    }

    public String getT90R397FIBD60()
    {
        return T90R397FIBD60;
    }

    public void setT90R397FIBD60( String t90r397fibd60 )
    {
        T90R397FIBD60 = t90r397fibd60;
    }

    public String getT180APCTNV90()
    {
        return T180APCTNV90;
    }

    public void setT180APCTNV90( String t180apctnv90 )
    {
        T180APCTNV90 = t180apctnv90;
    }

    public String getT180R397FIBA90()
    {
        return T180R397FIBA90;
    }

    public void setT180R397FIBA90( String t180r397fiba90 )
    {
        T180R397FIBA90 = t180r397fiba90;
    }

    public String getT180DPCTNV90()
    {
        return T180DPCTNV90;
    }

    public void setT180DPCTNV90( String t180dpctnv90 )
    {
        T180DPCTNV90 = t180dpctnv90;
    }

    public String getT180R397FIBD90()
    {
        return T180R397FIBD90;
    }

    public void setT180R397FIBD90( String t180r397fibd90 )
    {
        T180R397FIBD90 = t180r397fibd90;
    }

    public String getT397APCTNV180()
    {
        return T397APCTNV180;
    }

    public void setT397APCTNV180( String t397apctnv180 )
    {
        T397APCTNV180 = t397apctnv180;
    }

    public String getT1397R397FIBA180()
    {
        return T1397R397FIBA180;
    }

    public void setT1397R397FIBA180( String t1397r397fiba180 )
    {
        T1397R397FIBA180 = t1397r397fiba180;
    }

    public String getT397DPCTNV180()
    {
        return T397DPCTNV180;
    }

    public void setT397DPCTNV180( String t397dpctnv180 )
    {
        T397DPCTNV180 = t397dpctnv180;
    }

    public String getT1397R397FIBD180()
    {
        return T1397R397FIBD180;
    }

    public void setT1397R397FIBD180( String t1397r397fibd180 )
    {
        T1397R397FIBD180 = t1397r397fibd180;
    }

    public String getASSETPCTNV()
    {
        return ASSETPCTNV;
    }

    public void setASSETPCTNV( String aSSETPCTNV )
    {
        ASSETPCTNV = aSSETPCTNV;
    }

    public String getDEPOSITPCTNV()
    {
        return DEPOSITPCTNV;
    }

    public void setDEPOSITPCTNV( String dEPOSITPCTNV )
    {
        DEPOSITPCTNV = dEPOSITPCTNV;
    }

}
