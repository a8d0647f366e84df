package com.elveza.android.fund.fundmarket.bean.detail;

import java.io.Serializable;

/**
 * 货币基金-货币管理
 * 
 * */
public class FundMoneyManagement implements Serializable {

    private FundMMAssetBean FundMMAsset;
    private FundMMDistributeBean FundMMDistribute;

    public FundMMAssetBean getFundMMAsset() {
        return FundMMAsset;
    }

    public void setFundMMAsset(FundMMAssetBean fundMMAsset) {
        FundMMAsset = fundMMAsset;
    }

    public FundMMDistributeBean getFundMMDistribute() {
        return FundMMDistribute;
    }

    public void setFundMMDistribute(FundMMDistributeBean fundMMDistribute) {
        FundMMDistribute = fundMMDistribute;
    }

}
