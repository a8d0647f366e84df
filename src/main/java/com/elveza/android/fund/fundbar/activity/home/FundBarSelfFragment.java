package com.elveza.android.fund.fundbar.activity.home;

import com.elveza.android.fund.fundbar.activity.FundBarListFragment;

import java.util.Hashtable;

/**
 * The post list of the user's own funds (FundBarSelfListActivity): the comma-separated fund codes
 * go with every page request.
 */
public class FundBarSelfFragment extends FundBarListFragment {
    private String fundCodes;

    public FundBarSelfFragment() {
        setCategoryId("CommunitySelfFundList");
    }

    public void setFundCodes(String fundCodes) {
        this.fundCodes = fundCodes;
    }

    @Override
    public Hashtable<String, String> buildParams(int pageIndex) {
        Hashtable<String, String> params = super.buildParams(pageIndex);
        if (fundCodes != null) {
            params.put("FCodes", fundCodes);
        }
        return params;
    }
}
