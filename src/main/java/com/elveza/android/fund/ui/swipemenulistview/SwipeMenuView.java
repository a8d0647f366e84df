/*
 * Lays out a SwipeMenu's item views in a row, each at its item width and full height. Each view
 * gets a click listener with its index fixed when it is added. MenuAdapter updates the position at
 * each bind. SwipeMenuLayout uses getMenuWidth for both the menu's frame and the open limit.
 */
package com.elveza.android.fund.ui.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The buttons of one row's swipe menu side by side; a tap on a button reports the row's adapter
 * position and the button's index.
 */
public class SwipeMenuView extends LinearLayout {

    interface OnItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private final SwipeMenu menu;
    private OnItemClickListener listener;
    private int position;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        this.menu = menu;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            // A final copy of the index, so each click listener reports its own button.
            final int index = i;
            SwipeMenuItem item = menu.getMenuItem(i);
            View view = item.getView();
            // addView refuses a view that already has a parent, so an item view placed elsewhere
            // is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, so one set after construction
                    // still gets the tap.
                    if (listener != null) {
                        listener.onItemClick(SwipeMenuView.this, SwipeMenuView.this.menu, index);
                    }
                }
            });
        }
    }

    public SwipeMenuItem getItem(int index) {
        return menu.getMenuItem(index);
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    /** The sum of the buttons' widths. */
    public int getMenuWidth() {
        // Items of 120 and 90 give 210. A menu with no items gives 0, and setOffset then keeps the
        // row closed.
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
