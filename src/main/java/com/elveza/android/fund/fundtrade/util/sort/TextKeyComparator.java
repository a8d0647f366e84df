/*
 * Orders FundBaseInfo objects by fund name in ascending order. compare casts the raw arguments and
 * delegates to compareByTextKey.
 */
package com.elveza.android.fund.fundtrade.util.sort;

import com.elveza.android.fund.fundtrade.bean.FundBaseInfo;

import java.util.Comparator;

public class TextKeyComparator implements Comparator {
    public int compare(Object arg0, Object arg1) {
        FundBaseInfo infoA = (FundBaseInfo)arg0;
        FundBaseInfo infoB = (FundBaseInfo)arg1;
        return compareByTextKey(infoA, infoB);
    }

    public int compareByTextKey(FundBaseInfo infoA, FundBaseInfo infoB) {
        // String.compareTo is case-sensitive and compares UTF-16 code units. It throws
        // NullPointerException if either name is null.
        return infoA.getFundName().compareTo(infoB.getFundName());
    }
}
