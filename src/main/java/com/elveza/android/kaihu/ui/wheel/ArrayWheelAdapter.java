package com.elveza.android.kaihu.ui.wheel;

/**
 * The items of a WheelView, from an array.
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /** The item at index, or null outside the array. */
    public T getItem(int index) {
        return index >= 0 && index < getItemsCount() ? items[index] : null;
    }
}
