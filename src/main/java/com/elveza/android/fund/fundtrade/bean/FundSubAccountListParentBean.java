/*
 * Groups a support flag with a list of sub-account beans as public fields that are read and
 * written directly, without accessors.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.bean.FundSubAccountListBean;

import java.io.Serializable;
import java.util.List;

public class FundSubAccountListParentBean implements Serializable{
    public boolean IsFundSupport;
    public List<FundSubAccountListBean> SubAccounts;
}
