package com.elveza.android.fund.ui;

/**
 * Hears which button of a NavigateBarNoAnim was tapped (its index from 0).
 */
public interface NavigateClickListener {
    void onNavigateClick(int index);
}
