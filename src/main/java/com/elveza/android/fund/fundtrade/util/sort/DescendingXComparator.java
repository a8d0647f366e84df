/*
 * Orders FundBaseInfo objects by getIncomeDouble, largest first. compare casts both raw arguments,
 * so any other type throws ClassCastException, and then delegates to compareDescendingByX.
 */
package com.elveza.android.fund.fundtrade.util.sort;

import com.elveza.android.fund.fundtrade.bean.FundBaseInfo;

import java.util.Comparator;

public class DescendingXComparator implements Comparator {
    public int compare(Object arg0, Object arg1) { // 降序
        FundBaseInfo infoA = (FundBaseInfo)arg0;
        FundBaseInfo infoB = (FundBaseInfo)arg1;
        return compareDescendingByX(infoA, infoB);
    }

    public int compareDescendingByX(FundBaseInfo infoA, FundBaseInfo infoB) {
        // A smaller first income returns 1, so it sorts after. For example, -0.3 vs 2.0 returns 1,
        // putting 2.0 first. Equal or NaN values return 0.
        if (infoA.getIncomeDouble() < infoB.getIncomeDouble()) {
            return 1;
        } else if (infoA.getIncomeDouble() > infoB.getIncomeDouble()) {
            return -1;
        } else {
            return 0;
        }
    }
}
