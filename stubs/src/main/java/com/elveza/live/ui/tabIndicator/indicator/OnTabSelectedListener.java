/* Stand-in for the tab-indicator library (see Indicator): told the previous and the new tab. */
package com.elveza.live.ui.tabIndicator.indicator;

public interface OnTabSelectedListener {
    void onTabSelected(int indicate, int current);
}
