/*
 * Stores an adapter and the index of one current item, and shows that item's text as its own text.
 * setViewAdapter applies the adapter's sp text size and moves to item 0. scrollTo tells every
 * scrolling listener that scrolling started, changes the item, then tells each that it finished,
 * so listeners reading getCurrentItem in the finishing call see the new index.
 */
package com.elveza.live.ui.picker.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.elveza.live.ui.picker.lib.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items (ArrayWheelAdapter) with one current item, which it shows; moving to another
 * item by scrolling tells the scrolling listeners.
 */
public class WheelView extends TextView {
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean drawShadows = true;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, adapter.getTextSize());
        // Each new adapter starts at its first item.
        setCurrentItem(0);
    }

    public void setCurrentItem(int index) {
        // With no adapter or no items, both the index and the shown text stay as they were.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Out-of-range indexes are clamped: with 7 items, 10 becomes 6 and -3 becomes 0.
        currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        setText(adapter.getItemText(currentItem));
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Scrolls to the item index, telling the scrolling listeners. */
    public void scrollTo(int index) {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        // The listeners are called even when the index equals the current item or is clamped.
        setCurrentItem(index);
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
    }
}
