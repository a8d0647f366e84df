package com.elveza.android.porfolio.util;

import android.text.TextUtils;

import com.elveza.service.portfolio.bean.Portfolio;

import java.util.Comparator;

/**
 * Orders portfolios by the net value (JZ), ascending or descending; an empty or unreadable value counts as 0.
 */
public class ValueComparator implements Comparator<Portfolio> {

    private final boolean ascending;

    public ValueComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Portfolio a, Portfolio b) {
        int result = Double.compare(valueOf(a.getJZ()), valueOf(b.getJZ()));
        return ascending ? result : -result;
    }

    private static double valueOf(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
