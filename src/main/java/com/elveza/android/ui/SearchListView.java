/*
 * A ListView that calls a listener when a touch is released over no list item or when the touch is
 * cancelled. Touches are always passed on to normal ListView handling afterwards, so item clicks
 * and scrolling keep working.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 点击无数据区域或触摸取消时回调监听器的ListView
 *
 */
public class SearchListView extends ListView {

    private OnClickNoDateAreaListener noDateAreaListener;

    public SearchListView(Context context) {
        // Both shorter constructors chain to the three-argument one with a null attribute set and
        // style 0.
        this(context, null);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setOnClickNoDateAreaListener(OnClickNoDateAreaListener listener) {
        noDateAreaListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction without masking matches ACTION_UP and ACTION_CANCEL for the primary pointer
        // only.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // pointToPosition returns -1 when the release point lies over no item, such as the
                // empty area below the last row.
                if (pointToPosition((int) ev.getX(), (int) ev.getY()) == -1) {
                    if (noDateAreaListener != null) {
                        noDateAreaListener.onClickNoDateArea();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel fires the listener whatever the touch position.
                if (noDateAreaListener != null) {
                    noDateAreaListener.onClickNoDateArea();
                }
                break;
        }
        // The listener runs before the ListView sees the event, and the event is still handled
        // normally.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnClickNoDateAreaListener {
        public void onClickNoDateArea();
    }
}
