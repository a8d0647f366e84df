/*
 * Stand-in for the tab-indicator library renamed into the app's package (not served): a strip of
 * tabs under a pager, with a bar under the selected tab and text that grows when selected.
 */
package com.elveza.live.ui.tabIndicator.indicator;

import com.elveza.live.ui.tabIndicator.indicator.slidebar.ScrollBar;
import com.elveza.live.ui.tabIndicator.indicator.transition.OnTransitionTextListener;

/** The strip of tabs: a view that shows one tab a page and marks the current one. */
public interface Indicator {
    void setScrollBar(ScrollBar bar);

    void setOnTransitionListener(OnTransitionTextListener listener);

    /** Fills the strip with one tab view a page of the adapter. */
    void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter);

    void setCurrentItem(int item);

    void setOnItemSelectListener(OnTabSelectedListener listener);
}
