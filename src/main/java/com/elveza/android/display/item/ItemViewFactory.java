/*
 * Maps each item to an int view type and each view type to the binder that renders it.
 */
package com.elveza.android.display.item;

public interface ItemViewFactory<E> {

    ItemViewBinder<E> onCreateItemViewAdapter(int viewType);

    int getViewType(E item, int position);
}
