/*
 * Holds a fixed array of items and a text size in sp, which WheelView reads when the adapter is
 * set.
 */
package com.elveza.live.ui.picker.lib.adapters;

import android.content.Context;

/** The items of a WheelView, each shown as its toString(), in textSize sp. */
public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;
    /**
     * Default size 18 sp; a change after the adapter is set is not applied to the wheel.
     */
    private int textSize = 18;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        // An index outside the array or a null element gives null text instead of an exception.
        return index >= 0 && index < items.length && items[index] != null ? items[index].toString() : null;
    }
}
