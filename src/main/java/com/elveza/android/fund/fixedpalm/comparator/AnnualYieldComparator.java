/*
 * Sorts FixedFundChooseData items by annual sort value, highest first; compare casts both
 * arguments, so other types throw ClassCastException.
 */
package com.elveza.android.fund.fixedpalm.comparator;

import com.elveza.android.fund.bean.fundtrade.FixedFundChooseData;

import java.util.Comparator;

/**
 * 按年化收益从高到低排序
 */
public class AnnualYieldComparator implements Comparator {
    @Override
    public int compare(Object o, Object t1) {
        return compareAnnualYield((FixedFundChooseData)o,(FixedFundChooseData)t1);
    }

    public int compareAnnualYield(FixedFundChooseData o1,FixedFundChooseData o2) {
        // Returns -1 when the first value is larger, so 5.2 against 3.1 puts 5.2 first, and equal
        // values give 0.
        if (o1.getAnnualXDDoubleSort() > o2.getAnnualXDDoubleSort()) {
            return -1;
        } else if (o1.getAnnualXDDoubleSort() < o2.getAnnualXDDoubleSort()) {
            return 1;
        } else {
            return 0;
        }
    }
}
