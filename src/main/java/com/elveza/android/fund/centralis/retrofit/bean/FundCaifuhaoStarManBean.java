/*
 * Holds one getCaifuhaoStarMan response: one FundCaifuhaostarManItemEx and a list of
 * FundCaifuhaostarManItemData. Either is null when unset. The fields are package-private, so
 * classes in this package can skip the accessors.
 */
package com.elveza.android.fund.centralis.retrofit.bean;

import java.io.Serializable;
import java.util.List;

public class FundCaifuhaoStarManBean implements Serializable {
    FundCaifuhaostarManItemEx Expansion;
    List<FundCaifuhaostarManItemData> Datas;

    public FundCaifuhaostarManItemEx getExpansion() {
        return Expansion;
    }

    public void setExpansion(FundCaifuhaostarManItemEx expansion) {
        Expansion = expansion;
    }

    public List<FundCaifuhaostarManItemData> getDatas() {
        return Datas;
    }

    public void setDatas(List<FundCaifuhaostarManItemData> datas) {
        Datas = datas;
    }
}
