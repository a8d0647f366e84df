/*
 * Orders FundBaseInfo objects by getNetValueDouble, highest first. compare casts both raw
 * arguments, so any other type throws ClassCastException, and then delegates to
 * compareDescendingByV.
 */
package com.elveza.android.fund.fundtrade.util.sort;

import com.elveza.android.fund.fundtrade.bean.FundBaseInfo;

import java.util.Comparator;

public class DescendingVComparator implements Comparator {
    public int compare(Object arg0, Object arg1) { // 降序
        FundBaseInfo infoA = (FundBaseInfo)arg0;
        FundBaseInfo infoB = (FundBaseInfo)arg1;
        return compareDescendingByV(infoA, infoB);
    }

    public int compareDescendingByV(FundBaseInfo infoA, FundBaseInfo infoB) {
        // The signs are reversed for descending order. For example, 1.2 vs 1.5 returns 1, so 1.5
        // sorts first. If either value is NaN, both tests fail and 0 is returned.
        if (infoA.getNetValueDouble() < infoB.getNetValueDouble()) {
            return 1;
        } else if (infoA.getNetValueDouble() > infoB.getNetValueDouble()) {
            return -1;
        } else {
            return 0;
        }
    }
}
