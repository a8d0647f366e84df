/*
 * Orders RPfDetailInfo rows by their daily yield-rate string through MoneyCalculator.compare, with
 * the operand order set by the direction flag.
 */
package com.elveza.android.porfolio.common;

import android.text.TextUtils;

import com.elveza.service.portfolio.bean.RPfDetailInfo;

import java.util.Comparator;

/**
 * 收益率（日）排序用的比较器
 */
public class YkRateDayComparator implements Comparator {

    private boolean ascending = true;

    @Override
    public int compare(Object at, Object bt) {
        // Arguments of another type throw ClassCastException here, outside the try.
        return compareYkRateDay((RPfDetailInfo) at,
                (RPfDetailInfo) bt);
    }

    /**
     * 按收益率（日）比较大小的构造函数
     *
     * @param isAscending 是否升序排列
     */
    public YkRateDayComparator(boolean isAscending) {
        ascending = isAscending;
    }

    /**
     * 按收益率（日）比较大小，出错时返回-1
     */
    public int compareYkRateDay(RPfDetailInfo a, RPfDetailInfo b) {
        // Starts at -1, so a null row or a failing MoneyCalculator call leaves that value, unlike
        // NetValueComparator, which returns 0.
        int iComareResult = -1;

        try {
            String strYkRateDayA = a.getYkRateDay();
            String strYkRateDayB = b.getYkRateDay();
            // Empty or null rates count as 0.0000.
            if (TextUtils.isEmpty(strYkRateDayA)) {
                strYkRateDayA = "0.0000";
            }
            if (TextUtils.isEmpty(strYkRateDayB)) {
                strYkRateDayB = "0.0000";
            }

            // True passes b's rate first and false passes a's, so the flag swaps the operands
            // rather than negating a result.
            if (ascending) {
                iComareResult = MoneyCalculator.compare(
                        strYkRateDayB, strYkRateDayA
                );
            } else {
                iComareResult = MoneyCalculator.compare(
                        strYkRateDayA, strYkRateDayB
                );
            }

        } catch (Exception ex) {
        }

        return iComareResult;
    }

}
