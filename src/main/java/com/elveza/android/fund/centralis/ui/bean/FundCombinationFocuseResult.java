package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHttpResultCommonBean;

import java.util.List;

/**
 * The reply to the hot combinations' follow query: one FundCombinationFocuseBean for each
 * combination asked about, in the order asked (FundHandlerCombinationResult is the reply to one
 * follow or unfollow).
 */
public class FundCombinationFocuseResult extends FundHttpResultCommonBean {

    private List<FundCombinationFocuseBean> data;

    public List<FundCombinationFocuseBean> getData() {
        return data;
    }
}
