package com.elveza.android.fund.ui.swipemenulistview;

import android.content.Context;
import android.view.View;

/** One button of a swipe menu: its view and its width in pixels. */
public class SwipeMenuItem {
    private final Context context;
    private View view;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
