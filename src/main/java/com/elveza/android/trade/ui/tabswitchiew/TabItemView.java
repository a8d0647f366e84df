package com.elveza.android.trade.ui.tabswitchiew;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title view of one tab (layout trade_tab_switch_item), coloured by TabSwitchView when its
 * tab is or is not the selected one.
 */
public class TabItemView extends TextView {

    public TabItemView(Context context) {
        super(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
