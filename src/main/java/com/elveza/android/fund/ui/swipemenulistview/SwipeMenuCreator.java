package com.elveza.android.fund.ui.swipemenulistview;

/** Fills the menu that a swiped row of a SwipeMenuListView shows. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
