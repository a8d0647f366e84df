package com.elveza.android.porfolio.ui;

/** Told which tab (0-based) of a PortfolioTabView the user picked. */
public interface OnTabChangeListener {

    void onTabChange(int index);
}
