/*
 * Data holder for a family asset-detail module: one AssetBean plus a list of FamilyAssetBean
 * entries. Both are set and read through plain accessors with no checks, so either may be null,
 * and managerID returns null for every instance.
 */
package com.elveza.android.fund.funduser.activity.Bean.family;

import com.elveza.android.fund.util.family.FundBaseFamilyModule;
import com.elveza.android.fund.util.family.FundFamilyMain;

import java.util.List;

public class FundFamilyAssetsDetailModule extends FundBaseFamilyModule {

    private FundFamilyMain.AssetBean Asset;
    private List<FundFamilyMain.FamilyAssetBean> FamilyAsset;

    public FundFamilyMain.AssetBean getAsset() {
        return Asset;
    }

    public void setAsset(FundFamilyMain.AssetBean asset) {
        Asset = asset;
    }

    public List<FundFamilyMain.FamilyAssetBean> getFamilyAsset() {
        return FamilyAsset;
    }

    public void setFamilyAsset(List<FundFamilyMain.FamilyAssetBean> familyAsset) {
        FamilyAsset = familyAsset;
    }

    public String managerID() {
        return null;
    }
}
