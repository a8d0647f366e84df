package com.elveza.android.fund.ui.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * An adapter whose rows a SwipeMenuListView can swipe open: it says which rows take a menu and
 * updates a row's menu buttons before the row is shown.
 */
public abstract class BaseSwipeMenuAdapter extends BaseAdapter {

    /** Whether the row at this position can be swiped open; every row by default. */
    public boolean isSwipeable(int position) {
        return true;
    }

    /** Sets up the menu of the row at this position before it is shown; nothing by default. */
    public void updateMenuButton(SwipeMenuView menu, int position) {
    }
}
