package com.elveza.server.kaihu.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An account number granted after opening.
 */
public class GainedAccount {
    /** The fund account number; the same key the fund-code message request sends. */
    @SerializedName("fundCode")
    private String mFundCode;
    @SerializedName("custName")
    private String mCustName;

    public String getmFundCode() {
        return mFundCode;
    }

    public String getmCustName() {
        return mCustName;
    }
}
