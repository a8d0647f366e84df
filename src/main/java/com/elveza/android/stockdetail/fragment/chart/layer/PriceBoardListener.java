package com.elveza.android.stockdetail.fragment.chart.layer;

import com.elveza.android.stockdetail.bean.PriceBoardData;

/**
 * Receives price board events: display type change, selection by index or by time, page visibility
 * and the convertible bond link.
 */
public interface PriceBoardListener {
    void onDisplayTypeChanged(PriceBoardData.DisplayType type);

    void onIndexSelected(int index);

    void onTimeSelected(long time);

    void onPageShow();

    void onPageHide();

    void onConvertibleBondClick();
}
