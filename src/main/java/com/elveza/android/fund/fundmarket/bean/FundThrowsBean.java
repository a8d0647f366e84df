package com.elveza.android.fund.fundmarket.bean;

import android.content.Context;

import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

/**
 * Extends FundBaseBean with a BUY flag, several string fields and a fund type string that getType
 * fills on demand. getType asks FundUserManager for a name keyed by the inherited getFCODE() only
 * when the stored type is empty, stores the answer and returns it, so later calls reuse it. All
 * other members are plain field accessors with no checks.
 */
public class FundThrowsBean extends FundBaseBean
{
    private boolean BUY;
    private String FSRQ;
    private String DWJZ;
    private String DTY;
    private String DTTWY;
    private String DTTRY;
    private String DTFY;
    private String DTZT;
    /**
     * Cache behind getType; setmFundType can preset it, and a non-empty preset makes getType skip
     * the lookup entirely.
     */
    private String mFundType;

    
    /**
     * The Context is used only when the cached type is empty. Whatever the lookup returns is kept,
     * and if DisplayFormatUtil still counts it as empty, the next call queries FundUserManager
     * again.
     */
    @Override
    public String getType( Context context )
    {
        if(DisplayFormatUtil.isEmptyValue( mFundType ))
        {
            // The inherited fund code is the lookup key, and the result overwrites mFundType
            // before being returned, so the value returned is always the one now stored.
            mFundType = FundUserManager.queryFundName( context, getFCODE() );
        }
        
        return mFundType;
    }

    public boolean isBUY()
    {
        return BUY;
    }

    public void setBUY( boolean bUY )
    {
        this.BUY = bUY;
    }

    public String getFSRQ()
    {
        return FSRQ;
    }

    public void setFSRQ( String fSRQ )
    {
        this.FSRQ = fSRQ;
    }

    public String getDWJZ()
    {
        return DWJZ;
    }

    public void setDWJZ( String dWJZ )
    {
        this.DWJZ = dWJZ;
    }

    public String getDTY()
    {
        return DTY;
    }

    public void setDTY( String dTY )
    {
        this.DTY = dTY;
    }

    public String getDTTWY()
    {
        return DTTWY;
    }

    public void setDTTWY( String dTTWY )
    {
        this.DTTWY = dTTWY;
    }

    public String getDTTRY()
    {
        return DTTRY;
    }

    public void setDTTRY( String dTTRY )
    {
        this.DTTRY = dTTRY;
    }

    public String getDTFY()
    {
        return DTFY;
    }

    public void setDTFY( String dTFY )
    {
        this.DTFY = dTFY;
    }

    public String getDTZT()
    {
        return DTZT;
    }

    public void setDTZT( String dTZT )
    {
        this.DTZT = dTZT;
    }

    public String getmFundType()
    {
        return mFundType;
    }

    public void setmFundType( String mFundType )
    {
        this.mFundType = mFundType;
    }
}
