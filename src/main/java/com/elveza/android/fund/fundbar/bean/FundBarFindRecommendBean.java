/*
 * Pairs a DisplayLocation with a list of FundBarHotModuleBean modules and gives it value equality
 * over both fields, with hashCode based only on DisplayLocation.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 基金吧 发现推荐
 */
public class FundBarFindRecommendBean implements Serializable {

    public int DisplayLocation;
    public List<FundBarHotModuleBean> Modules;

    /**
     * A null Modules on both sides is a match and on one side a mismatch. Otherwise sizes must
     * agree and items must match pairwise in order, then DisplayLocation decides. Example:
     * location 1 with [a, b] equals location 1 with [a', b'] when a.equals(a') and b.equals(b'),
     * but the same lists at location 2 give false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        FundBarFindRecommendBean fundBarFindRecommendBean = (FundBarFindRecommendBean) obj;
        boolean fundCodeExpandEqual = DisplayLocation == fundBarFindRecommendBean.DisplayLocation;
        if (Modules == null) {
            return fundCodeExpandEqual && fundBarFindRecommendBean.Modules == null;
        } else if (fundBarFindRecommendBean.Modules == null) {
            return false;
        }

        if (Modules.size() != fundBarFindRecommendBean.Modules.size()) {
            return false;
        }

        for (int hotModuleIndex = 0; hotModuleIndex < Modules.size(); hotModuleIndex++) {
            boolean hotModuleCodeAndExpandEqual = Modules.get(hotModuleIndex).equals(
                    fundBarFindRecommendBean.Modules.get(hotModuleIndex));
            if (!hotModuleCodeAndExpandEqual) {
                return false;
            }
        }

        return fundCodeExpandEqual;
    }

    /**
     * Beans that are equal share DisplayLocation, so they share this hash.
     */
    @Override
    public int hashCode() {
        return DisplayLocation;
    }
}
