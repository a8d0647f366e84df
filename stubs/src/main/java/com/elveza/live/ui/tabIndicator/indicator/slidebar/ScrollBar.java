/* Stand-in for the tab-indicator library (see Indicator): the bar that marks the selected tab. */
package com.elveza.live.ui.tabIndicator.indicator.slidebar;

import android.graphics.drawable.Drawable;

public interface ScrollBar {
    enum Gravity {
        TOP, CENTENT, BOTTOM
    }

    Gravity getGravity();

    Drawable getDrawable();
}
