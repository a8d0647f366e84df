/*
 * Orders RPfDetailInfo rows by their net value string through MoneyCalculator.compare, with the
 * operand order picked by the flag given at construction.
 */
package com.elveza.android.porfolio.common;

import android.text.TextUtils;

import com.elveza.service.portfolio.bean.RPfDetailInfo;

import java.util.Comparator;

/**
 * 净值排序用比较器
 */
public class NetValueComparator implements Comparator {

    private boolean ascending = true;

    @Override
    public int compare(Object at, Object bt) {
        // An argument of another type throws ClassCastException here, outside the try.
        return compareNetValue((RPfDetailInfo) at,
                (RPfDetailInfo) bt);
    }

    public NetValueComparator(boolean isAscending) {
        ascending = isAscending;
    }


    public int compareNetValue(RPfDetailInfo a, RPfDetailInfo b) {
        int iComareResult = 0;

        try {
            String strJzA = a.getJZ();
            String strJzB = b.getJZ();
            // An empty or null value is treated as 0.0000, so rows without a net value sort
            // together with zero-valued rows.
            if (TextUtils.isEmpty(strJzA)) {
                strJzA = "0.0000";
            }

            if (TextUtils.isEmpty(strJzB)) {
                strJzB = "0.0000";
            }

            // True passes b's value first and false passes a's, so the flag swaps the operands
            // rather than negating a result.
            if (ascending) {
                iComareResult = MoneyCalculator.compare(
                        strJzB, strJzA
                );
            } else {
                iComareResult = MoneyCalculator.compare(
                        strJzA, strJzB
                );
            }
        } catch (Exception ex) {
            // A null row or a failing comparison counts as equal.
            iComareResult = 0;
        }

        return iComareResult;
    }
}
